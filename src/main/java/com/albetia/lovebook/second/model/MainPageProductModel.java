/*
 * Product summary with id, name and image, plus the two flags is_vip and show_nofree, all held as
 * Strings.
 */
package com.albetia.lovebook.second.model;

public class MainPageProductModel {
	/**
	 * Both flags are plain Strings with no allowed values checked here, so callers compare them as
	 * text; a missing flag is null.
	 */
	private String is_vip;
	private String product_id;
	private String product_img;
	private String product_name;
	private String show_nofree;
	public String getIs_vip() {
		return is_vip;
	}
	public String getProduct_id() {
		return product_id;
	}
	public String getProduct_img() {
		return product_img;
	}
	public String getProduct_name() {
		return product_name;
	}
	public String getShow_nofree() {
		return show_nofree;
	}
	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public void setShow_nofree(String show_nofree) {
		this.show_nofree = show_nofree;
	}
}
