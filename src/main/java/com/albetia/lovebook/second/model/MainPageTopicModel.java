/*
 * Holds one topic entry as six string fields, each read and written only through its plain getter
 * and setter, with no checks, defaults or conversion.
 */
package com.albetia.lovebook.second.model;

/**
 * 秀恩爱数据
 */

public class MainPageTopicModel {
	private String topic_class_name;
	private String topic_content;
	private String topic_id;
	private String topic_img;
	/**
	 * topic_img, video_img and video_url are separate fields, and nothing here ties them together,
	 * so a caller must set each one itself; any it skips stays null.
	 */
	private String video_img;
	private String video_url;
	public String getTopic_class_name() {
		return topic_class_name;
	}
	public String getTopic_content() {
		return topic_content;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public String getTopic_img() {
		return topic_img;
	}
	public String getVideo_img() {
		return video_img;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setTopic_class_name(String topic_class_name) {
		this.topic_class_name = topic_class_name;
	}
	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public void setTopic_img(String topic_img) {
		this.topic_img = topic_img;
	}
	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	
}
