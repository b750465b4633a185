/*
 * Holds a partner application: one UserPartnerApplyInfoModel record, a list of its gift packages
 * and the same featured industry list type used by the promotion join model. Only the application
 * record carries the InstanceModel annotation, and both lists stay null until their setters run.
 */
package com.albetia.lovebook.second.model.user;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class UserPartnerApplyModel {
	// 申请信息
	@InstanceModel
	private UserPartnerApplyInfoModel application_info;
	// 礼包列表
	private ArrayList<UserPartnerApplyInfoGiftModel> gift_list;
	// 行业精选列表
	private ArrayList<UserStroeChangeIndustryModel> industry_list;
	/**
	 * The getters return the stored objects themselves, not copies.
	 */
	public UserPartnerApplyInfoModel getApplication_info() {
		return application_info;
	}
	public ArrayList<UserPartnerApplyInfoGiftModel> getGift_list() {
		return gift_list;
	}
	public ArrayList<UserStroeChangeIndustryModel> getIndustry_list() {
		return industry_list;
	}
	public void setApplication_info(UserPartnerApplyInfoModel application_info) {
		this.application_info = application_info;
	}
	public void setGift_list(ArrayList<UserPartnerApplyInfoGiftModel> gift_list) {
		this.gift_list = gift_list;
	}
	public void setIndustry_list(ArrayList<UserStroeChangeIndustryModel> industry_list) {
		this.industry_list = industry_list;
	}

}
