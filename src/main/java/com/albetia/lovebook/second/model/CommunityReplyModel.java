/*
 * Holds one reply as shown in a user's reply list. It combines the reply itself (author, content,
 * time, praise flag) with the post it belongs to (title, publisher, content, thumbnail, ids) and a
 * nested list of reply lines. Fields are declared between the accessors, and the constructor
 * starts that nested list empty.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

public class CommunityReplyModel {
	// comment_id:String 评论ID
	private String comment_id;

	//user_id:String 回复用户ID
	private String user_id;

	//user_image:String 回复用户头像
	private String user_image;

	//comment_nick_name:String 用户昵称
	private String comment_nick_name;

	//content:String 回复内容
	private String content;

	//publish_time:String 回复发布时间
	private String publish_time;

	/**
	 * The getter comes before the field it reads; Java does not depend on that order. Values are
	 * "0" for not praised and "1" for praised.
	 */
	public String getIs_praise() {
		return is_praise;
	}

	//is_praise: String 是否点赞，不点赞为0，点赞为1
	private String is_praise;

	//title:String 贴子标题
	private String title;

	//publish_user_name:String 发布用户名字
	private String publish_user_name;

	//topic_content:String 贴子内容
	private String topic_content;

	//thumb_img:String 贴子缩略图
	private String thumb_img;

	//topic_id:String 贴子ID
	private String topic_id;

	//post_id:String 贴子ID
	private String post_id;

	/**
	 * post_id is stored next to topic_id; each is set and read through its own pair of accessors.
	 */
	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this model's replies.
	 */
	public ArrayList<CommunityReplyListModel> getComment_list() {
		return comment_list;
	}

	/**
	 * Replaces the list reference; passing null undoes the empty list the constructor set.
	 */
	public void setComment_list(ArrayList<CommunityReplyListModel> comment_list) {
		this.comment_list = comment_list;
	}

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

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getPublish_user_name() {
		return publish_user_name;
	}

	public void setPublish_user_name(String publish_user_name) {
		this.publish_user_name = publish_user_name;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	/**
	 * Declared after the accessors that use it; initialised by the constructor below.
	 */
	private ArrayList<CommunityReplyListModel> comment_list;

	/**
	 * An empty list at the start means a reply with no nested lines still gives an iterable
	 * comment_list.
	 */
	public CommunityReplyModel(){
		comment_list = new ArrayList<>();
	}


}
