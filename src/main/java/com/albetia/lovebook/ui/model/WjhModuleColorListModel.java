package com.albetia.lovebook.ui.model;

public class WjhModuleColorListModel implements WjhMoudleSettingModel {
	private String color_id, color_name;
	/**
	 * Selection state starts as "0", and isChoose and setChoose are its only accessors. The value
	 * is stored as given, so strings other than "0" are accepted.
	 */
	private String isChooseIgnore = "0";

	/**
	 * @return the color_id
	 */
	public String getColor_id() {
		return color_id;
	}

	/**
	 * @return the color_name
	 */
	public String getColor_name() {
		return color_name;
	}

	@Override
	public String getId() {
		return color_id;
	}

	@Override
	public String getName() {
		return color_name;
	}

	@Override
	public String isChoose() {
		return isChooseIgnore;
	}

	@Override
	public void setChoose(String isChoose) {
		this.isChooseIgnore = isChoose;
	}

	/**
	 * @param color_id
	 *            the color_id to set
	 */
	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}

	/**
	 * @param color_name
	 *            the color_name to set
	 */
	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}

}
