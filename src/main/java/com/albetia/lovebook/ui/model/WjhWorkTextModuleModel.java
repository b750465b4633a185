/*
 * Serializable bean for a text block on a work page: its content, upper and left offsets, width,
 * height, text size, color and text position, all held as Strings, plus the id of the page it
 * belongs to. Numeric values are neither parsed nor checked here, so callers must convert them.
 */
package com.albetia.lovebook.ui.model;

import java.io.Serializable;

public class WjhWorkTextModuleModel implements Serializable
{
	private String work_details_id;
	private String content;
	private String upper;
	private String left;
	private String width;
	private String height;
	private String text_size;
	private String color;
	private String text_position;

	public WjhWorkTextModuleModel()
	{
	}

	/**
	 * Fills every field except work_details_id, which stays null until setWork_details_id is
	 * called. All eight parameters are Strings, so swapping two of them, such as upper and left,
	 * still compiles; keep the order content, upper, left, width, height, text_size, color,
	 * text_position.
	 */
	public WjhWorkTextModuleModel(String content, String upper, String left, String width, String height, String text_size, String color, String text_position)
	{
		this.content = content;
		this.upper = upper;
		this.left = left;
		this.width = width;
		this.height = height;
		this.text_size = text_size;
		this.color = color;
		this.text_position = text_position;
	}

	public String getColor()
	{
		return color;
	}

	public String getContent()
	{
		return content;
	}

	public String getHeight()
	{
		return height;
	}

	public String getLeft()
	{
		return left;
	}

	public String getText_position()
	{
		return text_position;
	}

	public String getText_size()
	{
		return text_size;
	}

	public String getUpper()
	{
		return upper;
	}

	public String getWidth()
	{
		return width;
	}

	public String getWork_details_id()
	{
		return work_details_id;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setHeight(String height)
	{
		this.height = height;
	}

	public void setLeft(String left)
	{
		this.left = left;
	}

	public void setText_position(String text_position)
	{
		this.text_position = text_position;
	}

	public void setText_size(String text_size)
	{
		this.text_size = text_size;
	}

	public void setUpper(String upper)
	{
		this.upper = upper;
	}

	public void setWidth(String width)
	{
		this.width = width;
	}

	public void setWork_details_id(String work_details_id)
	{
		this.work_details_id = work_details_id;
	}
}
