/*
 * Serializable bean that places a calendar block on a work page by date, upper and left offsets
 * and width, all kept as Strings, plus the id of the page it belongs to.
 */
package com.albetia.lovebook.ui.model;

import java.io.Serializable;

public class WjhWorkCalModuleModel implements Serializable
{
	private String work_details_id;
	private String cal_date;
	private String cal_upper;
	private String cal_left;
	private String cal_width;

	public WjhWorkCalModuleModel()
	{
	}

	/**
	 * Leaves work_details_id null, so callers must set it afterwards with setWork_details_id. The
	 * argument order is date, upper, left, width; all four are Strings, so the compiler cannot
	 * catch a swap.
	 */
	public WjhWorkCalModuleModel(String cal_date, String cal_upper, String cal_left, String cal_width)
	{
		this.cal_date = cal_date;
		this.cal_upper = cal_upper;
		this.cal_left = cal_left;
		this.cal_width = cal_width;
	}

	public String getCal_date()
	{
		return cal_date;
	}

	public String getCal_left()
	{
		return cal_left;
	}

	public String getCal_upper()
	{
		return cal_upper;
	}

	public String getCal_width()
	{
		return cal_width;
	}

	public String getWork_details_id()
	{
		return work_details_id;
	}

	public void setCal_date(String cal_date)
	{
		this.cal_date = cal_date;
	}

	public void setCal_left(String cal_left)
	{
		this.cal_left = cal_left;
	}

	public void setCal_upper(String cal_upper)
	{
		this.cal_upper = cal_upper;
	}

	public void setCal_width(String cal_width)
	{
		this.cal_width = cal_width;
	}

	public void setWork_details_id(String work_details_id)
	{
		this.work_details_id = work_details_id;
	}
}
