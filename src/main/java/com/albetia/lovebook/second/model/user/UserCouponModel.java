/*
 * Carries one coupon a user holds, with every value kept as a String exactly as it was set. That
 * covers the amount, the class and its display name, the coupon id and name, the validity window
 * and two fee limits. It also holds the separate key_id and store_id. Nothing here parses, checks
 * or relates the values, so readers must convert amounts, fee limits and times themselves.
 */
package com.albetia.lovebook.second.model.user;

public class UserCouponModel {
	
	/**
	 * Text, not a number; convert before comparing it with the fee limits or adding it to a total.
	 */
	private String coupon_amount;
	private String coupon_class;
	private String coupon_class_name;
	private String coupon_id;
	private String coupon_name;
	/**
	 * The start and end times are plain strings with no format fixed by this class, so any date
	 * comparison depends on the caller parsing them.
	 */
	private String end_time;
	private String give_limit_fees;
	/**
	 * key_id is a separate field from coupon_id, and nothing here ties one value to the other.
	 */
	private String key_id;
	private String start_time;
	private String store_id;
	private String use_limit_fees;
	public String getCoupon_amount() {
		return coupon_amount;
	}
	public String getCoupon_class() {
		return coupon_class;
	}
	public String getCoupon_class_name() {
		return coupon_class_name;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public String getCoupon_name() {
		return coupon_name;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getGive_limit_fees() {
		return give_limit_fees;
	}
	public String getKey_id() {
		return key_id;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getStore_id() {
		return store_id;
	}
	public String getUse_limit_fees() {
		return use_limit_fees;
	}
	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}
	public void setCoupon_class(String coupon_class) {
		this.coupon_class = coupon_class;
	}
	public void setCoupon_class_name(String coupon_class_name) {
		this.coupon_class_name = coupon_class_name;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public void setGive_limit_fees(String give_limit_fees) {
		this.give_limit_fees = give_limit_fees;
	}
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public void setUse_limit_fees(String use_limit_fees) {
		this.use_limit_fees = use_limit_fees;
	}
}
