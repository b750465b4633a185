/*
 * Holds an AR advert's id, advert image, link URL and watermark image as plain Strings, read and
 * written through getters and setters that do no checks, so any field stays null until it is set.
 */
package com.albetia.lovebook.second.model;

public class ArAdvertModel {

	private String advert_img;
	private String ar_advert_id;
	private String link_url;
	private String watermark_img;
	public String getAdvert_img() {
		return advert_img;
	}
	public String getAr_advert_id() {
		return ar_advert_id;
	}
	public String getLink_url() {
		return link_url;
	}
	public String getWatermark_img() {
		return watermark_img;
	}
	public void setAdvert_img(String advert_img) {
		this.advert_img = advert_img;
	}
	public void setAr_advert_id(String ar_advert_id) {
		this.ar_advert_id = ar_advert_id;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public void setWatermark_img(String watermark_img) {
		this.watermark_img = watermark_img;
	}
}
