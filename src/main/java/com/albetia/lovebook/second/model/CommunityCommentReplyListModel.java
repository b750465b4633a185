/*
 * Holds one reply under a community comment, the element type of CommunityCommentListModel's reply
 * list. It pairs the replying user (user_id, nick_name) with the user being replied to (puser_id,
 * pnick_name), all as plain strings.
 */
package com.albetia.lovebook.second.model;

public class CommunityCommentReplyListModel {
	//	  post_id: String 回复id
	private String post_id;

	//	  user_id: String 回复用户id
	private String user_id;

	//	  nick_name: String  回复用户昵称
	private String nick_name;

	//	  content: String  回复用户内容
	private String content;

	//	  puser_id: String 被回复用户id
	private String puser_id;

	//	  pnick_name: String 被回复用户昵称
	private String pnick_name;

	/**
	 * comment_id is the one field outside the field notes above; it is set and read like the
	 * others and stays null unless set.
	 */
	public String getComment_id() {
		return comment_id;
	}

	private String comment_id;

	public String getContent() {
		return content;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPnick_name() {
		return pnick_name;
	}

	public String getPost_id() {
		return post_id;
	}

	public String getPuser_id() {
		return puser_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setPnick_name(String pnick_name) {
		this.pnick_name = pnick_name;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public void setPuser_id(String puser_id) {
		this.puser_id = puser_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
