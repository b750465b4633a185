/*
 * Holds one community topic post with its author, content, video, counters, share text and the
 * current user's collect and praise flags. All scalar values are strings taken as received, so the
 * counts and 0/1 flags are not parsed here. The constructor starts the gallery as an empty list,
 * so code reading a new instance can iterate it without a null check.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

/**
 * 话题帖子实体类
 *
 */
public class CommunityInfoModel {
//	user_id	String	用户id
//	user_image	String	用户头像
//	nick_name	String	用户昵称
//	publish_time	String	发布时间
//	topic_content	String	话题内容
//	video_img	String	视频图片
//	video_url	String	视频路径
//	praise_count	String	点赞数
//	comment_count	String	评论数
//	share_url	String	分享链接
//	share_content	String	分享内容
//	share_title	String	分享标题
//	is_collect	String	是否收藏,0 是未收藏 ，1是已经收藏
//	is_praise	String	是否点赞, 0是未点赞 ，1是已经点赞
//	topic_id	String	话题id
//	topic_class_id	String	话题分类id
//	topic_class_name	String	话题分类名称
//	topic_gallery	Array	 
//	    	big_img	String	话题大图
//	    	source_img	String	话题原图
//	    	thumb_img	String	话题缩略图
	
	private String user_id, user_image, nick_name,
				publish_time, topic_content, video_img,
			video_url, praise_count, comment_count,
			share_url, share_content, share_title,
			is_collect,is_praise,topic_id,topic_class_id,
				topic_class_name;

	/**
	 * Images attached to the post, each with its own image sizes.
	 */
	private ArrayList<CommunityTopicGalleryModel> topic_gallery;

	/**
	 * Starting with an empty list means getTopic_gallery returns null only if setTopic_gallery was
	 * given null.
	 */
	public CommunityInfoModel(){
		topic_gallery = new ArrayList<>();
	}

	public String getComment_count() {
		return comment_count;
	}

	/**
	 * "0" means not collected and "1" collected, as text; callers compare strings instead of
	 * numbers.
	 */
	public String getIs_collect() {
		return is_collect;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public String getNick_name() {
		return nick_name;
	}

	/**
	 * Counts are strings as received; any arithmetic, such as adding 1 after a praise, needs
	 * parsing first.
	 */
	public String getPraise_count() {
		return praise_count;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getShare_content() {
		return share_content;
	}

	public String getShare_title() {
		return share_title;
	}

	/**
	 * Share URL, content and title travel together and are only stored here.
	 */
	public String getShare_url() {
		return share_url;
	}

	public String getTopic_class_id() {
		return topic_class_id;
	}

	public String getTopic_class_name() {
		return topic_class_name;
	}

	public String getTopic_content() {
		return topic_content;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this model's gallery.
	 */
	public ArrayList<CommunityTopicGalleryModel> getTopic_gallery() {
		return topic_gallery;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getVideo_img() {
		return video_img;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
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

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setTopic_class_id(String topic_class_id) {
		this.topic_class_id = topic_class_id;
	}

	public void setTopic_class_name(String topic_class_name) {
		this.topic_class_name = topic_class_name;
	}

	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}

	/**
	 * Replaces the list reference instead of copying items; later changes to the passed list show
	 * through this model.
	 */
	public void setTopic_gallery(ArrayList<CommunityTopicGalleryModel> topic_gallery) {
		this.topic_gallery = topic_gallery;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

}
