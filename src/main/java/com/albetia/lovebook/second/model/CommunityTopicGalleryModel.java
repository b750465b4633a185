/*
 * Topic picture with id, big, source and thumb image URLs, exposed to image views through
 * HHSmallBigImageImp.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

public class CommunityTopicGalleryModel implements HHSmallBigImageImp{

	private String gallery_id;
	private String topic_big_img;
	private String topic_source_img;
	private String topic_thumb_img;
	public String getGallery_id() {
		return gallery_id;
	}
	public String getTopic_big_img() {
		return topic_big_img;
	}
	public String getTopic_source_img() {
		return topic_source_img;
	}
	public String getTopic_thumb_img() {
		return topic_thumb_img;
	}
	public void setGallery_id(String gallery_id) {
		this.gallery_id = gallery_id;
	}
	public void setTopic_big_img(String topic_big_img) {
		this.topic_big_img = topic_big_img;
	}
	public void setTopic_source_img(String topic_source_img) {
		this.topic_source_img = topic_source_img;
	}
	public void setTopic_thumb_img(String topic_thumb_img) {
		this.topic_thumb_img = topic_thumb_img;
	}
	@Override
	public String getBigImage() {
		return topic_big_img;
	}
	/**
	 * getBigImage gives topic_big_img and this gives topic_thumb_img; gallery_id and
	 * topic_source_img are reachable only through their own getters.
	 */
	@Override
	public String getDefaultImage() {
		return topic_thumb_img;
	}
	
	
}
