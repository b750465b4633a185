/*
 * Shipment tracking data: the carrier's company name, the tracking number and a list of
 * WjhLogisticsListModel entries. The list starts null, and the setter stores the caller's
 * reference, so both sides share one list.
 */
package com.albetia.lovebook.second.model.user;

import com.albetia.lovebook.ui.model.WjhLogisticsListModel;

import java.util.ArrayList;

public class UserLogisticsModel {
	private String company_name;
	private ArrayList<WjhLogisticsListModel> logistics_list;
	private String logistics_number;
	public String getCompany_name() {
		return company_name;
	}
	public ArrayList<WjhLogisticsListModel> getLogistics_list() {
		return logistics_list;
	}
	public String getLogistics_number() {
		return logistics_number;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public void setLogistics_list(ArrayList<WjhLogisticsListModel> logistics_list) {
		this.logistics_list = logistics_list;
	}
	public void setLogistics_number(String logistics_number) {
		this.logistics_number = logistics_number;
	}
	
	
}
