package com.albetia.lovebook.ui.model;

import com.albetia.lovebook.ui.listener.BriefImageItem;

import java.io.Serializable;

public class WjhModuleBindListModel implements BriefImageItem,
		WjhMoudleSettingModel,Serializable {
	private String big_img, bind_id, bind_brief, bind_name;
	/**
	 * Selection state defaults to "0" and is shared by two pairs of accessors. isChoose and
	 * getIsChooseIgnore read it, and setChoose and setIsChooseIgnore write it, so each pair sees
	 * the other's changes.
	 */
	private String isChooseIgnore = "0";

	/**
	 * @return the big_img
	 */
	public String getBig_img() {
		return big_img;
	}

	/**
	 * @return the bind_brief
	 */
	public String getBind_brief() {
		return bind_brief;
	}

	/**
	 * @return the bind_id
	 */
	public String getBind_id() {
		return bind_id;
	}

	/**
	 * @return the bind_name
	 */
	public String getBind_name() {
		return bind_name;
	}

	/**
	 * getBrief, getId, getImage and getName expose bind_brief, bind_id, big_img and bind_name
	 * under the interface names.
	 */
	@Override
	public String getBrief() {
		return bind_brief;
	}

	@Override
	public String getId() {
		return bind_id;
	}

	@Override
	public String getImage() {
		return big_img;
	}

	public String getIsChooseIgnore() {
		return isChooseIgnore;
	}

	@Override
	public String getName() {
		return bind_name;
	}

	@Override
	public String isChoose() {
		return isChooseIgnore;
	}

	/**
	 * @param big_img
	 *            the big_img to set
	 */
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	/**
	 * @param bind_brief
	 *            the bind_brief to set
	 */
	public void setBind_brief(String bind_brief) {
		this.bind_brief = bind_brief;
	}

	/**
	 * @param bind_id
	 *            the bind_id to set
	 */
	public void setBind_id(String bind_id) {
		this.bind_id = bind_id;
	}

	/**
	 * @param bind_name
	 *            the bind_name to set
	 */
	public void setBind_name(String bind_name) {
		this.bind_name = bind_name;
	}

	@Override
	public void setChoose(String isChoose) {
		this.isChooseIgnore = isChoose;
	}

	public void setIsChooseIgnore(String isChooseIgnore) {
		this.isChooseIgnore = isChooseIgnore;
	}

}
