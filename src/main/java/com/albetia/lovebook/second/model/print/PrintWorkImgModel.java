/*
 * Serializable record for one print work image: an id, the work it belongs to, an effect image
 * path and a local image path, plus a purchase count kept as text. Each field is a plain String
 * passed through setters, and no value is checked or converted.
 */
package com.albetia.lovebook.second.model.print;

import java.io.Serializable;

public class PrintWorkImgModel implements Serializable {

	private String id;
	private String work_id;
	private String effect_img_path;
	private String local_img_path;
	/**
	 * Held as a String, so any code doing arithmetic on the count must parse it first.
	 */
	private String buy_num;

	public String getBuy_num() {
		return buy_num;
	}

	public String getEffect_img_path() {
		return effect_img_path;
	}

	public String getId() {
		return id;
	}

	public String getLocal_img_path() {
		return local_img_path;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public void setEffect_img_path(String effect_img_path) {
		this.effect_img_path = effect_img_path;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocal_img_path(String local_img_path) {
		this.local_img_path = local_img_path;
	}

	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}

}
