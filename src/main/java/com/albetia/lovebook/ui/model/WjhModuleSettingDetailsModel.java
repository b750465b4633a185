/*
 * Bean for a module's setting options: a cover flag held as a String, plus seven lists, one each
 * for the binding, color, cover, page, paper, price and size option models. It has no constructor
 * logic and nothing beyond plain getters and setters, so every field is null until a setter, or
 * whatever fills the bean, assigns it.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

public class WjhModuleSettingDetailsModel
{
	/**
	 * Kept as text rather than a boolean, so callers compare string values themselves; it stays
	 * null if never set.
	 */
	private String is_cover;

	private ArrayList<WjhModuleBindListModel> module_bind_list;

	private ArrayList<WjhModuleColorListModel> module_color_list;

	private ArrayList<WjhModuleCoverListModel> module_cover_list;

	private ArrayList<WjhModulePageListModel> module_page_list;

	private ArrayList<WjhModulePaperListModel> module_paper_list;

	private ArrayList<WjhModulePriceListModel> module_price_list;

	private ArrayList<WjhModuleSizeListModel> module_size_list;

	public String getIs_cover()
	{
		return is_cover;
	}

	/**
	 * Each list getter returns the stored ArrayList itself, so adding or removing entries through
	 * it changes this bean's state.
	 */
	public ArrayList<WjhModuleBindListModel> getModule_bind_list()
	{
		return module_bind_list;
	}

	public ArrayList<WjhModuleColorListModel> getModule_color_list()
	{
		return module_color_list;
	}

	public ArrayList<WjhModuleCoverListModel> getModule_cover_list()
	{
		return module_cover_list;
	}

	public ArrayList<WjhModulePageListModel> getModule_page_list()
	{
		return module_page_list;
	}

	public ArrayList<WjhModulePaperListModel> getModule_paper_list()
	{
		return module_paper_list;
	}

	public ArrayList<WjhModulePriceListModel> getModule_price_list()
	{
		return module_price_list;
	}

	public ArrayList<WjhModuleSizeListModel> getModule_size_list()
	{
		return module_size_list;
	}

	public void setIs_cover(String is_cover)
	{
		this.is_cover = is_cover;
	}

	/**
	 * List setters keep the caller's list by reference rather than copying it, and they accept
	 * null.
	 */
	public void setModule_bind_list(ArrayList<WjhModuleBindListModel> module_bind_list)
	{
		this.module_bind_list = module_bind_list;
	}

	public void setModule_color_list(ArrayList<WjhModuleColorListModel> module_color_list)
	{
		this.module_color_list = module_color_list;
	}

	public void setModule_cover_list(ArrayList<WjhModuleCoverListModel> module_cover_list)
	{
		this.module_cover_list = module_cover_list;
	}

	public void setModule_page_list(ArrayList<WjhModulePageListModel> module_page_list)
	{
		this.module_page_list = module_page_list;
	}

	public void setModule_paper_list(ArrayList<WjhModulePaperListModel> module_paper_list)
	{
		this.module_paper_list = module_paper_list;
	}

	public void setModule_price_list(ArrayList<WjhModulePriceListModel> module_price_list)
	{
		this.module_price_list = module_price_list;
	}

	public void setModule_size_list(ArrayList<WjhModuleSizeListModel> module_size_list)
	{
		this.module_size_list = module_size_list;
	}
}
