/*
 * Topic class entry holding type, thumbnail, abstract, id and name as Strings with plain getters
 * and setters, all null until set.
 */
package com.albetia.lovebook.second.model;

public class CommunityTopicClassAllListModel {
	
	/**
	 * class_type is kept as raw text; no set of allowed values is checked here.
	 */
	private String class_type; 
	private String thumb_img;
	private String topic_class_abstract;
	private String topic_class_id;
	private String topic_class_name;
	
	
	public String getClass_type() {
		return class_type;
	}
	public String getThumb_img() {
		return thumb_img;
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
	public void setClass_type(String class_type) {
		this.class_type = class_type;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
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
	
	
}
