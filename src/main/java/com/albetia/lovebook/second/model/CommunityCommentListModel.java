package com.albetia.lovebook.second.model;

import java.util.ArrayList;

/**
 * 社区中点击评论后，跳中的页面数据
 *
 */
public class CommunityCommentListModel {
//	comment_id: String 评论id
//	user_id: String 用户id
//	nick_name: String  用户昵称
//	user_image: String 用户头像
//	add_time: String 评论时间
//	content: String 评论内容
//	praise_count: String 点赞数
//	comment_count: String 评论数
//	is_praise: String 是否点赞，不点赞为 0, 点赞为1.
//	comment_gallery: Array
//	    	big_img: String 评论大图
//	    	source_img: String 评论原图
//			thumb_img: String 话题缩略图
//	    	
//	comment_reply_list: Array
//		  post_id: String 回复id
//		  user_id: String 回复用户id
//		  nick_name: String  回复用户昵称
//		  content: String  回复用户内容
//		  puser_id: String 被回复用户id
//		  pnick_name: String 被回复用户昵称

	private String comment_id;
	private String user_id;
	private String nick_name;
	private String user_image;
	private String add_time;
	private String content;
	private String praise_count;
	private String comment_count;
	private String is_praise;
	private ArrayList<CommunityCommentGalleryModel> comment_gallery;
	private ArrayList<CommunityCommentReplyListModel> comment_reply_list;

	public CommunityCommentListModel(){
		comment_gallery = new ArrayList<CommunityCommentGalleryModel>();
		comment_reply_list = new ArrayList<CommunityCommentReplyListModel>();
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getComment_count() {
		return comment_count;
	}

	public ArrayList<CommunityCommentGalleryModel> getComment_gallery() {
		return comment_gallery;
	}

	public String getComment_id() {
		return comment_id;
	}

	public ArrayList<CommunityCommentReplyListModel> getComment_reply_list() {
		return comment_reply_list;
	}

	public String getContent() {
		return content;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public void setComment_gallery(ArrayList<CommunityCommentGalleryModel> comment_gallery) {
		this.comment_gallery = comment_gallery;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setComment_reply_list(ArrayList<CommunityCommentReplyListModel> comment_reply_list) {
		this.comment_reply_list = comment_reply_list;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

}
