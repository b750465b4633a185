/*
 * Result of the open city request: a hot city list and an open city list. Both start as empty
 * lists rather than null, but the setters accept null, which ChooseCityActivity checks for.
 */
package com.albetia.lovebook.second.modulecity;

import java.util.ArrayList;

public class ChengShiModel {

	private ArrayList<HotCityModel> hot_city_list=new ArrayList<HotCityModel>();
	private ArrayList<ChengShiListModel> open_city_list=new ArrayList<ChengShiListModel>();

	/**
	 * Returns the live list; ChooseCityActivity inserts a country entry into it, which changes
	 * this model too.
	 */
	public ArrayList<HotCityModel> getHot_city_list() {
		return hot_city_list;
	}

	public ArrayList<ChengShiListModel> getOpen_city_list() {
		return open_city_list;
	}

	public void setHot_city_list(ArrayList<HotCityModel> hot_city_list) {
		this.hot_city_list = hot_city_list;
	}

	public void setOpen_city_list(ArrayList<ChengShiListModel> open_city_list) {
		this.open_city_list = open_city_list;
	}

}
