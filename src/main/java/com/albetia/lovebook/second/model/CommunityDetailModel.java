/*
 * Topic detail that pairs the topic info with its comment list.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class CommunityDetailModel {
	@InstanceModel
	private CommunityInfoModel topic_info = new CommunityInfoModel();
	/**
	 * Both fields start non-null (a new info object and an empty list), so the getters return
	 * non-null unless a setter is passed null.
	 */
	private ArrayList<CommunityCommentListModel> topic_comment_list = new ArrayList<CommunityCommentListModel>();;

	public ArrayList<CommunityCommentListModel> getTopic_comment_list() {
		return topic_comment_list;
	}

	public CommunityInfoModel getTopic_info() {
		return topic_info;
	}

	public void setTopic_comment_list(
			ArrayList<CommunityCommentListModel> topic_comment_list) {
		this.topic_comment_list = topic_comment_list;
	}

	public void setTopic_info(CommunityInfoModel topic_info) {
		this.topic_info = topic_info;
	}

}
