/*
 * Holds two String totals and a list of WjhDistributionOrderListModel rows, each with a bare
 * getter and setter and no checks.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

/**
 * 分销商中心订单记录实体类
 */
public class WjhDistributionOrderModel {
	/**
	 * The totals are not computed from order_list; they hold whatever was set, so they can
	 * disagree with the list's contents.
	 */
	private String total_order, total_profit;
	private ArrayList<WjhDistributionOrderListModel> order_list;

	public ArrayList<WjhDistributionOrderListModel> getOrder_list() {
		return order_list;
	}

	public String getTotal_order() {
		return total_order;
	}

	public String getTotal_profit() {
		return total_profit;
	}

	public void setOrder_list(
			ArrayList<WjhDistributionOrderListModel> order_list) {
		this.order_list = order_list;
	}

	public void setTotal_order(String total_order) {
		this.total_order = total_order;
	}

	public void setTotal_profit(String total_profit) {
		this.total_profit = total_profit;
	}

}
