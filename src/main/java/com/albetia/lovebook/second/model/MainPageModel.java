/*
 * Main-page payload combining agent, city, store, points and background fields with five lists:
 * diaries, icons, information, products and topics. Every field is a plain String or ArrayList
 * with unchecked getters and setters.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

public class MainPageModel {
	
	private String agent_name;
	private String background_img;
	/**
	 * City id and name are set separately; nothing here keeps them consistent with each other.
	 */
	private String city_id;
	private String city_name;
	/**
	 * None of the lists is initialised, so each getter returns null until set and must be checked
	 * before iterating.
	 */
	private ArrayList<MainPageDiaryModel> diary_list;
	/**
	 * The icon list holds MainPageTypeModel entries.
	 */
	private ArrayList<MainPageTypeModel> icon_list;
	/**
	 * Its MainPageInformationModel items implement BannerItem, so this list can feed a banner
	 * directly.
	 */
	private ArrayList<MainPageInformationModel> information_list;
	/**
	 * points is a String; parse it before doing any arithmetic.
	 */
	private String points;
	private ArrayList<MainPageProductModel> product_list;
	/**
	 * store_id is kept as raw text, like every other id in this model.
	 */
	private String store_id;
	private ArrayList<MainPageTopicModel> topic_list;
	public String getAgent_name() {
		return agent_name;
	}
	public String getBackground_img() {
		return background_img;
	}
	public String getCity_id() {
		return city_id;
	}
	public String getCity_name() {
		return city_name;
	}
	public ArrayList<MainPageDiaryModel> getDiary_list() {
		return diary_list;
	}
	public ArrayList<MainPageTypeModel> getIcon_list() {
		return icon_list;
	}
	public ArrayList<MainPageInformationModel> getInformation_list() {
		return information_list;
	}
	public String getPoints() {
		return points;
	}
	public ArrayList<MainPageProductModel> getProduct_list() {
		return product_list;
	}
	public String getStore_id() {
		return store_id;
	}
	public ArrayList<MainPageTopicModel> getTopic_list() {
		return topic_list;
	}
	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}
	public void setBackground_img(String background_img) {
		this.background_img = background_img;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setDiary_list(ArrayList<MainPageDiaryModel> diary_list) {
		this.diary_list = diary_list;
	}
	public void setIcon_list(ArrayList<MainPageTypeModel> icon_list) {
		this.icon_list = icon_list;
	}
	public void setInformation_list(
			ArrayList<MainPageInformationModel> information_list) {
		this.information_list = information_list;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public void setProduct_list(ArrayList<MainPageProductModel> product_list) {
		this.product_list = product_list;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public void setTopic_list(ArrayList<MainPageTopicModel> topic_list) {
		this.topic_list = topic_list;
	}

	
}
