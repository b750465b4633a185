/*
 * Describes one image module with five String fields: an id, an image value and three position
 * values for picture, text and calendar. Each is reached through a plain getter and setter with no
 * parsing.
 */
package com.albetia.lovebook.ui.model;

/**
 * 获取的图片模块实体类
 */
public class WjhImageModuleModel {
	/**
	 * This class never interprets the position values, so using a position means parsing the raw
	 * String.
	 */
	private String module_array_img, module_array_id, picture_position,
			text_position, calendar_position;

	public String getCalendar_position() {
		return calendar_position;
	}

	public String getModule_array_id() {
		return module_array_id;
	}

	public String getModule_array_img() {
		return module_array_img;
	}

	public String getPicture_position() {
		return picture_position;
	}

	public String getText_position() {
		return text_position;
	}

	public void setCalendar_position(String calendar_position) {
		this.calendar_position = calendar_position;
	}

	public void setModule_array_id(String module_array_id) {
		this.module_array_id = module_array_id;
	}

	public void setModule_array_img(String module_array_img) {
		this.module_array_img = module_array_img;
	}

	public void setPicture_position(String picture_position) {
		this.picture_position = picture_position;
	}

	public void setText_position(String text_position) {
		this.text_position = text_position;
	}

}
