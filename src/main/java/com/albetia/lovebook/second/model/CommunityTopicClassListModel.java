/*
 * Minimal topic class entry holding only an id and a name, both Strings.
 */
package com.albetia.lovebook.second.model;

public class CommunityTopicClassListModel {

	private String  topic_class_id;
	private String  topic_class_name;
	
	
	public String getTopic_class_id() {
		return topic_class_id;
	}
	public String getTopic_class_name() {
		return topic_class_name;
	}
	public void setTopic_class_id(String topic_class_id) {
		this.topic_class_id = topic_class_id;
	}
	public void setTopic_class_name(String topic_class_name) {
		this.topic_class_name = topic_class_name;
	}
	
}
