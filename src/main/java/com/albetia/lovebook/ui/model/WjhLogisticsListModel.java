package com.albetia.lovebook.ui.model;

/**
 * 物流信息列表实体类
 */
public class WjhLogisticsListModel {
	/**
	 * Both values are stored exactly as set with no parsing, so add_time keeps whatever text
	 * format it arrived in.
	 */
	private String present_position,add_time;

	/**
	 * @return the add_time
	 */
	public String getAdd_time() {
		return add_time;
	}

	/**
	 * @return the present_position
	 */
	public String getPresent_position() {
		return present_position;
	}

	/**
	 * @param add_time the add_time to set
	 */
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * @param present_position the present_position to set
	 */
	public void setPresent_position(String present_position) {
		this.present_position = present_position;
	}
	
}
