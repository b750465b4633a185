/*
 * Carries one diary entry's settings: an id, a time and content text, layout values for a text box
 * and a calendar, a position, a colour, a module id, and a list of WjhDiaryWorkGalleryModel items.
 * Each field has a bare getter and setter, and nothing is checked, converted or defaulted.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

/**
 * 日记作品设置模块
 */
public class WjhDiaryWorkMakeModel {
	/**
	 * Layout figures such as text_upper, text_left and text_width are Strings too, so any
	 * arithmetic needs the caller to parse them first. A field that was never set reads as null.
	 */
	private String diary_id, add_time, diary_content, module_array_id, text_upper, text_left,calendar_width,
	text_width, text_height, text_size, position, color,calendar_upper,calendar_left;
	/**
	 * The list is stored as given, and getDiary_gallery returns this same list, so adding to it
	 * changes this object's contents.
	 */
	private ArrayList<WjhDiaryWorkGalleryModel> diary_gallery;
	public String getAdd_time() {
		return add_time;
	}
	public String getCalendar_left() {
		return calendar_left;
	}
	public String getCalendar_upper() {
		return calendar_upper;
	}
	public String getCalendar_width() {
		return calendar_width;
	}
	public String getColor() {
		return color;
	}
	public String getDiary_content() {
		return diary_content;
	}
	public ArrayList<WjhDiaryWorkGalleryModel> getDiary_gallery() {
		return diary_gallery;
	}
	public String getDiary_id() {
		return diary_id;
	}
	public String getModule_array_id() {
		return module_array_id;
	}
	public String getPosition() {
		return position;
	}
	public String getText_height() {
		return text_height;
	}
	public String getText_left() {
		return text_left;
	}
	public String getText_size() {
		return text_size;
	}
	public String getText_upper() {
		return text_upper;
	}
	public String getText_width() {
		return text_width;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setCalendar_left(String calendar_left) {
		this.calendar_left = calendar_left;
	}
	public void setCalendar_upper(String calendar_upper) {
		this.calendar_upper = calendar_upper;
	}
	public void setCalendar_width(String calendar_width) {
		this.calendar_width = calendar_width;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setDiary_content(String diary_content) {
		this.diary_content = diary_content;
	}
	/**
	 * Only the reference is replaced, so passing null makes getDiary_gallery return null.
	 */
	public void setDiary_gallery(
			ArrayList<WjhDiaryWorkGalleryModel> diary_gallery) {
		this.diary_gallery = diary_gallery;
	}
	public void setDiary_id(String diary_id) {
		this.diary_id = diary_id;
	}
	public void setModule_array_id(String module_array_id) {
		this.module_array_id = module_array_id;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setText_height(String text_height) {
		this.text_height = text_height;
	}
	public void setText_left(String text_left) {
		this.text_left = text_left;
	}
	public void setText_size(String text_size) {
		this.text_size = text_size;
	}
	public void setText_upper(String text_upper) {
		this.text_upper = text_upper;
	}
	public void setText_width(String text_width) {
		this.text_width = text_width;
	}
	

	
}
