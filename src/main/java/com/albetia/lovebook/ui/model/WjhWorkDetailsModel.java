/*
 * Serializable bean for one page of a work. It holds ids for the page, its work and its module
 * array, a page order, background and effect image strings, and three lists for the text, image
 * and calendar modules placed on the page. A page is edited by adding entries to the lists its
 * getters return, because those getters return the live lists.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.hhbaseutils.imp.Ignore;

import java.io.Serializable;
import java.util.ArrayList;

public class WjhWorkDetailsModel implements Serializable
{

	private String work_details_id;

	private String work_id;

	private String page_order;

	private String module_array_id;

	private String background;

	private String effect_img;

	@Ignore
	private String is_choose = "0";

	/**
	 * The module lists start empty, so their getters return non-null lists unless a setter has
	 * stored null; setters replace the list reference without copying it.
	 */
	private ArrayList<WjhWorkTextModuleModel> text_module_list = new ArrayList<>();

	private ArrayList<WjhWorkImgModuleModel> img_module_list = new ArrayList<>();

	private ArrayList<WjhWorkCalModuleModel> cal_module_list = new ArrayList<>();

	public String getBackground()
	{
		return background;
	}

	public ArrayList<WjhWorkCalModuleModel> getCal_module_list()
	{
		return cal_module_list;
	}

	public String getEffect_img()
	{
		return effect_img;
	}

	public ArrayList<WjhWorkImgModuleModel> getImg_module_list()
	{
		return img_module_list;
	}

	public String getIs_choose()
	{
		return is_choose;
	}

	public String getModule_array_id()
	{
		return module_array_id;
	}

	public String getPage_order()
	{
		return page_order;
	}

	public ArrayList<WjhWorkTextModuleModel> getText_module_list()
	{
		return text_module_list;
	}

	public String getWork_details_id()
	{
		return work_details_id;
	}

	public String getWork_id()
	{
		return work_id;
	}

	public void setBackground(String background)
	{
		this.background = background;
	}

	public void setCal_module_list(ArrayList<WjhWorkCalModuleModel> cal_module_list)
	{
		this.cal_module_list = cal_module_list;
	}

	public void setEffect_img(String effect_img)
	{
		this.effect_img = effect_img;
	}

	public void setImg_module_list(ArrayList<WjhWorkImgModuleModel> img_module_list)
	{
		this.img_module_list = img_module_list;
	}

	public void setIs_choose(String is_choose)
	{
		this.is_choose = is_choose;
	}

	public void setModule_array_id(String module_array_id)
	{
		this.module_array_id = module_array_id;
	}

	public void setPage_order(String page_order)
	{
		this.page_order = page_order;
	}

	public void setText_module_list(ArrayList<WjhWorkTextModuleModel> text_module_list)
	{
		this.text_module_list = text_module_list;
	}

	public void setWork_details_id(String work_details_id)
	{
		this.work_details_id = work_details_id;
	}

	public void setWork_id(String work_id)
	{
		this.work_id = work_id;
	}
}
