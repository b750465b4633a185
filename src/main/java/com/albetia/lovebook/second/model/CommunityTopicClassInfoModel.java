/*
 * Topic class header with name, abstract, thumbnail and id, plus today's and total topic counts,
 * held as plain Strings.
 */
package com.albetia.lovebook.second.model;

public class CommunityTopicClassInfoModel {
	private String thumb_img;
	/**
	 * Both counts, today_topic_count and totle_topic_count, are Strings; they must be parsed
	 * before any arithmetic, and a null or non-numeric value makes Integer.parseInt throw.
	 */
	private String today_topic_count;
	private String topic_class_abstract;
	private String topic_class_id;
	private String topic_class_name;
	private String totle_topic_count;
	public String getThumb_img() {
		return thumb_img;
	}
	public String getToday_topic_count() {
		return today_topic_count;
	}
	public String getTopic_class_abstract() {
		return topic_class_abstract;
	}
	public String getTopic_class_id() {
		return topic_class_id;
	}
	public String getTopic_class_name() {
		return topic_class_name;
	}
	public String getTotle_topic_count() {
		return totle_topic_count;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	public void setToday_topic_count(String today_topic_count) {
		this.today_topic_count = today_topic_count;
	}
	public void setTopic_class_abstract(String topic_class_abstract) {
		this.topic_class_abstract = topic_class_abstract;
	}
	public void setTopic_class_id(String topic_class_id) {
		this.topic_class_id = topic_class_id;
	}
	public void setTopic_class_name(String topic_class_name) {
		this.topic_class_name = topic_class_name;
	}
	public void setTotle_topic_count(String totle_topic_count) {
		this.totle_topic_count = totle_topic_count;
	}
}
