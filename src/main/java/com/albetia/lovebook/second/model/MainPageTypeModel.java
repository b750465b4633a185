/*
 * Carries one icon record as three strings: an id, an image and a name. Each field starts null and
 * changes only through its setter, with nothing validated.
 */
package com.albetia.lovebook.second.model;

/**
 * 首页图标数据
 */
public class MainPageTypeModel {
	private String home_icon_id;
	private String icon_img;
	private String icon_name;
	public String getHome_icon_id() {
		return home_icon_id;
	}
	public String getIcon_img() {
		return icon_img;
	}
	public String getIcon_name() {
		return icon_name;
	}
	public void setHome_icon_id(String home_icon_id) {
		this.home_icon_id = home_icon_id;
	}
	public void setIcon_img(String icon_img) {
		this.icon_img = icon_img;
	}
	public void setIcon_name(String icon_name) {
		this.icon_name = icon_name;
	}
	
	

}
