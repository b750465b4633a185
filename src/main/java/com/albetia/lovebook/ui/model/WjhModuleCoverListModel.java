package com.albetia.lovebook.ui.model;

import com.albetia.lovebook.ui.listener.BriefImageItem;

import java.io.Serializable;

/**
 * Implements Serializable, so every field must stay serializable; all of them are strings,
 * including the selection state.
 */
public class WjhModuleCoverListModel implements BriefImageItem,
		WjhMoudleSettingModel,Serializable {
	private String big_img, module_cover_id, module_cover_brief,
			module_cover_name;
	/**
	 * Starts as "0". Only setChoose changes it and only isChoose reads it; there is no separate
	 * getter as the bind model has.
	 */
	private String isChooseIgnore = "0";

	/**
	 * @return the big_img
	 */
	public String getBig_img() {
		return big_img;
	}

	/**
	 * The interface getters map onto module_cover_brief, module_cover_id, big_img and
	 * module_cover_name. getName and getModule_cover_name return the same field.
	 */
	@Override
	public String getBrief() {
		return module_cover_brief;
	}

	@Override
	public String getId() {
		return module_cover_id;
	}

	@Override
	public String getImage() {
		return big_img;
	}

	/**
	 * @return the module_cover_brief
	 */
	public String getModule_cover_brief() {
		return module_cover_brief;
	}

	/**
	 * @return the module_cover_id
	 */
	public String getModule_cover_id() {
		return module_cover_id;
	}

	/**
	 * @return the module_cover_name
	 */
	public String getModule_cover_name() {
		return module_cover_name;
	}

	@Override
	public String getName() {
		return module_cover_name;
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

	@Override
	public void setChoose(String isChoose) {
		this.isChooseIgnore = isChoose;
	}

	/**
	 * @param module_cover_brief
	 *            the module_cover_brief to set
	 */
	public void setModule_cover_brief(String module_cover_brief) {
		this.module_cover_brief = module_cover_brief;
	}

	/**
	 * @param module_cover_id
	 *            the module_cover_id to set
	 */
	public void setModule_cover_id(String module_cover_id) {
		this.module_cover_id = module_cover_id;
	}

	/**
	 * @param module_cover_name
	 *            the module_cover_name to set
	 */
	public void setModule_cover_name(String module_cover_name) {
		this.module_cover_name = module_cover_name;
	}

}
