/*
 * Holds one entry of a user's collected community topics as nine string fields, each with a plain
 * getter and setter. Nothing is validated or converted, and any field the data did not supply
 * stays null.
 */
package com.albetia.lovebook.second.model;

/**
 * 社区中收藏列表的实体类
 *
 */
public class CommunityCollectModel{
//	collect_id	 String	 收藏id
//	topic_id	 String	 话题id
//	topic_class_name	 String	 话题分类名称
//	topic_title	 String	 话题标题
//	content	 String	 话题内容
//	thumb_img	 String	 缩略图
//	collect_time	 String	 收藏时间
//	video_img	 String	 视频图片
//	video_url	 String	 视频路径

	
	private String collect_id;
	private String topic_id;
	private String topic_class_name;
	private String topic_title;
	private String content;
	private String thumb_img;
	/**
	 * Collection time is kept as the text received; no date parsing happens here.
	 */
	private String collect_time;
	private String video_img;
	/**
	 * The video image and URL are separate from thumb_img, so a collected topic can carry a
	 * thumbnail, a video or both.
	 */
	private String video_url;

	/**
	 * Getters return the stored string as is, and setters overwrite it with no checks; null is
	 * allowed.
	 */
	public String getCollect_id() {
		return collect_id;
	}

	public String getCollect_time() {
		return collect_time;
	}

	public String getContent() {
		return content;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public String getTopic_class_name() {
		return topic_class_name;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public String getVideo_img() {
		return video_img;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public void setCollect_time(String collect_time) {
		this.collect_time = collect_time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public void setTopic_class_name(String topic_class_name) {
		this.topic_class_name = topic_class_name;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

}
