/*
 * Bean for one row of a works list: order id, work name and type, page value, thumbnail image,
 * price and bought quantity, all stored as Strings exactly as assigned. Numbers such as the price
 * and buy_num are not parsed here, so any arithmetic or formatting is left to the caller.
 */
package com.albetia.lovebook.ui.model;

public class WorkListModel
{

	private String buy_num;
	private String order_id;
	private String page;
	private String thumb_img;
	private String work_price;
	private String works_name;
	private String works_type;

	public String getBuy_num()
	{
		return buy_num;
	}

	public String getOrder_id()
	{
		return order_id;
	}

	public String getPage()
	{
		return page;
	}

	public String getThumb_img()
	{
		return thumb_img;
	}

	public String getWork_price()
	{
		return work_price;
	}

	public String getWorks_name()
	{
		return works_name;
	}

	public String getWorks_type()
	{
		return works_type;
	}

	public void setBuy_num(String buy_num)
	{
		this.buy_num = buy_num;
	}

	public void setOrder_id(String order_id)
	{
		this.order_id = order_id;
	}

	public void setPage(String page)
	{
		this.page = page;
	}

	public void setThumb_img(String thumb_img)
	{
		this.thumb_img = thumb_img;
	}

	public void setWork_price(String work_price)
	{
		this.work_price = work_price;
	}

	public void setWorks_name(String works_name)
	{
		this.works_name = works_name;
	}

	public void setWorks_type(String works_type)
	{
		this.works_type = works_type;
	}

}
