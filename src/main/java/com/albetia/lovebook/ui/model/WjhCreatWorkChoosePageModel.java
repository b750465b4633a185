/*
 * Pairs a list of colour entries with a list of page entries behind plain getters and setters.
 * Both lists start null and are stored and returned by reference, not copied.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

/**
 * 创建作品 选择页码 页面 选择颜色跟页码的实体类
 */
public class WjhCreatWorkChoosePageModel {
	/**
	 * Stays null until setColor_list is called.
	 */
	private ArrayList<WjhCreatWorkChoosePageColorModel> color_list;
	private ArrayList<WjhCreatWorkChoosePageNumModel> page_list;
	public ArrayList<WjhCreatWorkChoosePageColorModel> getColor_list() {
		return color_list;
	}
	public ArrayList<WjhCreatWorkChoosePageNumModel> getPage_list() {
		return page_list;
	}
	public void setColor_list(
			ArrayList<WjhCreatWorkChoosePageColorModel> color_list) {
		this.color_list = color_list;
	}
	public void setPage_list(ArrayList<WjhCreatWorkChoosePageNumModel> page_list) {
		this.page_list = page_list;
	}
	
}
