/*
 * Bean for one diary entry: its id, the owner's user id, the text content, one image string, and
 * the time it was added, split into a year field and an hour field.
 */
package com.albetia.lovebook.ui.model;

public class WjhPhotoTextDiaryModel
{
	private String diary_id;
	private String user_id;
	/**
	 * Both time parts are plain Strings and are not parsed here, so their format is whatever the
	 * source supplies.
	 */
	private String add_time_year;
	private String add_time_hour;
	private String diary_content;
	private String diary_image;

	public String getDiary_id()
	{
		return diary_id;
	}

	public void setDiary_id(String diary_id)
	{
		this.diary_id = diary_id;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getAdd_time_year()
	{
		return add_time_year;
	}

	public void setAdd_time_year(String add_time_year)
	{
		this.add_time_year = add_time_year;
	}

	public String getAdd_time_hour()
	{
		return add_time_hour;
	}

	public void setAdd_time_hour(String add_time_hour)
	{
		this.add_time_hour = add_time_hour;
	}

	public String getDiary_content()
	{
		return diary_content;
	}

	public void setDiary_content(String diary_content)
	{
		this.diary_content = diary_content;
	}

	public String getDiary_image()
	{
		return diary_image;
	}

	public void setDiary_image(String diary_image)
	{
		this.diary_image = diary_image;
	}
}
