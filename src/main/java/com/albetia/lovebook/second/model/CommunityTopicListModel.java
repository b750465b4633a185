/*
 * One topic-class page combining its adverts, the class info header and the topic list.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class CommunityTopicListModel {
	/**
	 * Unlike the fields of CommunityDetailModel, none of these is initialised, so every getter
	 * returns null until its setter runs, and callers must check before iterating.
	 */
	private ArrayList<CommunityAdvertListModel> advert_list;
	@InstanceModel
	private CommunityTopicClassInfoModel topic_class_info;
	private ArrayList<CommunityTopicModel> topic_list;

	public ArrayList<CommunityAdvertListModel> getAdvert_list() {
		return advert_list;
	}

	public CommunityTopicClassInfoModel getTopic_class_info() {
		return topic_class_info;
	}

	public ArrayList<CommunityTopicModel> getTopic_list() {
		return topic_list;
	}

	public void setAdvert_list(
			ArrayList<CommunityAdvertListModel> advert_list) {
		this.advert_list = advert_list;
	}

	public void setTopic_class_info(
			CommunityTopicClassInfoModel topic_class_info) {
		this.topic_class_info = topic_class_info;
	}

	public void setTopic_list(ArrayList<CommunityTopicModel> topic_list) {
		this.topic_list = topic_list;
	}
	
	
}
