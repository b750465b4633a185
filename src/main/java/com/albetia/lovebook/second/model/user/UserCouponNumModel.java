/*
 * Holds three coupon counts (expired, unused and used), each as a String, so readers parse them
 * before use. Nothing here checks that they are numbers.
 */
package com.albetia.lovebook.second.model.user;

public class UserCouponNumModel {
	private String expired;
	private String un_used_num;
	private String used_num;
	public String getExpired() {
		return expired;
	}
	public String getUn_used_num() {
		return un_used_num;
	}
	public String getUsed_num() {
		return used_num;
	}
	public void setExpired(String expired) {
		this.expired = expired;
	}
	public void setUn_used_num(String un_used_num) {
		this.un_used_num = un_used_num;
	}
	public void setUsed_num(String used_num) {
		this.used_num = used_num;
	}
}
