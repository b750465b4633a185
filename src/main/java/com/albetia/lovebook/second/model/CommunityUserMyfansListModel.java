/*
 * Holds one user row of a fans list: id, nickname, avatar image, follow flag and signature, all as
 * strings with plain accessors.
 */
package com.albetia.lovebook.second.model;

/**
 * 用户头像、昵称、是否关注、签名
 *
 */
public class CommunityUserMyfansListModel {

	/**
	 * is_follow is kept as received text; nothing here turns it into a boolean.
	 */
	private String user_id,nick_name,head_img,is_follow,signature;

	public String getHead_img() {
		return head_img;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getSignature() {
		return signature;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
