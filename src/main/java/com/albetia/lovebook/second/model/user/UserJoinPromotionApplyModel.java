/*
 * Groups the data for a promotion join application: one application record held as a
 * WjhBeVipModel, plus two lists of gift packages and featured industries. Only the application
 * record carries the InstanceModel annotation. The two lists have no initial value, so they stay
 * null until set.
 */
package com.albetia.lovebook.second.model.user;

import com.albetia.hhbaseutils.imp.InstanceModel;
import com.albetia.lovebook.ui.model.WjhBeVipModel;

import java.util.ArrayList;

public class UserJoinPromotionApplyModel {
	// 申请信息
	@InstanceModel
	private WjhBeVipModel application_info;

	// 礼包列表
	private ArrayList<UserJoinPromotionGiftModel> gift_list;
	// 行业精选列表
	private ArrayList<UserStroeChangeIndustryModel> industry_list;
	/**
	 * Returns the stored references as they are, so a caller changing a list changes it here too.
	 */
	public WjhBeVipModel getApplication_info() {
		return application_info;
	}
	public ArrayList<UserJoinPromotionGiftModel> getGift_list() {
		return gift_list;
	}
	public ArrayList<UserStroeChangeIndustryModel> getIndustry_list() {
		return industry_list;
	}
	public void setApplication_info(WjhBeVipModel application_info) {
		this.application_info = application_info;
	}
	public void setGift_list(ArrayList<UserJoinPromotionGiftModel> gift_list) {
		this.gift_list = gift_list;
	}
	public void setIndustry_list(ArrayList<UserStroeChangeIndustryModel> industry_list) {
		this.industry_list = industry_list;
	}
	
	
}
