/*
 * Holds one reply line inside a reply thread, the element type of CommunityReplyModel's
 * comment_list. It pairs the replying user with the user being replied to, both as ids and
 * nicknames.
 */
package com.albetia.lovebook.second.model;

//puser_id:String 回复给的哪个用户的ID
//pcomment_nick_name:String 回复给的哪个用户的昵称
//comment_nick_name:String 回复用户的昵称
//content:String 回复的内容
//comment_id: String 回复id
//user_id: String 回复用户id
public class CommunityReplyListModel {

	/**
	 * All six values are plain strings declared together; any the data does not supply stay null.
	 * The p-prefixed ones describe the user being replied to.
	 */
	private String puser_id,pcomment_nick_name,comment_nick_name,content,comment_id,user_id;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_nick_name() {
		return comment_nick_name;
	}

	public void setComment_nick_name(String comment_nick_name) {
		this.comment_nick_name = comment_nick_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPcomment_nick_name() {
		return pcomment_nick_name;
	}

	public void setPcomment_nick_name(String pcomment_nick_name) {
		this.pcomment_nick_name = pcomment_nick_name;
	}

	public String getPuser_id() {
		return puser_id;
	}

	public void setPuser_id(String puser_id) {
		this.puser_id = puser_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
