package com.albetia.lovebook.ui.model;

/**
 * Plain holder of nine string fields, all null until set.
 */
public class WjhInfoModel {
	/**
	 * is_show_top and is_push are strings, not booleans, so they are compared as text. An unset
	 * one is null and must be checked before methods are called on it. link_url is stored as
	 * given, with no check of its form.
	 */
	private String information_type, information_brief, thumb_img,
			is_show_top, is_push, information_id, user_id, link_url,
			information_name;
	/**
	 * @return the information_brief
	 */
	public String getInformation_brief() {
		return information_brief;
	}
	/**
	 * @return the information_id
	 */
	public String getInformation_id() {
		return information_id;
	}
	/**
	 * @return the information_name
	 */
	public String getInformation_name() {
		return information_name;
	}
	/**
	 * @return the information_type
	 */
	public String getInformation_type() {
		return information_type;
	}
	/**
	 * @return the is_push
	 */
	public String getIs_push() {
		return is_push;
	}
	
	/**
	 * @return the is_show_top
	 */
	public String getIs_show_top() {
		return is_show_top;
	}
	/**
	 * @return the link_url
	 */
	public String getLink_url() {
		return link_url;
	}
	/**
	 * @return the thumb_img
	 */
	public String getThumb_img() {
		return thumb_img;
	}
	/**
	 * @return the user_id
	 */
	public String getUser_id() {
		return user_id;
	}
	/**
	 * @param information_brief the information_brief to set
	 */
	public void setInformation_brief(String information_brief) {
		this.information_brief = information_brief;
	}
	/**
	 * @param information_id the information_id to set
	 */
	public void setInformation_id(String information_id) {
		this.information_id = information_id;
	}
	/**
	 * @param information_name the information_name to set
	 */
	public void setInformation_name(String information_name) {
		this.information_name = information_name;
	}
	/**
	 * @param information_type the information_type to set
	 */
	public void setInformation_type(String information_type) {
		this.information_type = information_type;
	}
	/**
	 * @param is_push the is_push to set
	 */
	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}
	/**
	 * @param is_show_top the is_show_top to set
	 */
	public void setIs_show_top(String is_show_top) {
		this.is_show_top = is_show_top;
	}
	/**
	 * @param link_url the link_url to set
	 */
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	/**
	 * @param thumb_img the thumb_img to set
	 */
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	/**
	 * @param user_id the user_id to set
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
