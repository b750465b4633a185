/*
 * Bundles store data of one type, UserStoreModel: a single store record plus a plain store list
 * and a recommended store list. Only the single record carries the InstanceModel annotation, and
 * both lists remain null until set.
 */
package com.albetia.lovebook.second.model.user;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class UserStoreAllModel 
{
	/**
	 * Separate from store_list even though both hold UserStoreModel, so each list keeps its own
	 * items.
	 */
	private ArrayList<UserStoreModel> recommend_store_list;
	@InstanceModel
	private UserStoreModel store_info;
	private ArrayList<UserStoreModel> store_list;
	public ArrayList<UserStoreModel> getRecommend_store_list() {
		return recommend_store_list;
	}
	public UserStoreModel getStore_info() {
		return store_info;
	}
	public ArrayList<UserStoreModel> getStore_list() {
		return store_list;
	}
	public void setRecommend_store_list(ArrayList<UserStoreModel> recommend_store_list) {
		this.recommend_store_list = recommend_store_list;
	}
	public void setStore_info(UserStoreModel store_info) {
		this.store_info = store_info;
	}
	public void setStore_list(ArrayList<UserStoreModel> store_list) {
		this.store_list = store_list;
	}

}
