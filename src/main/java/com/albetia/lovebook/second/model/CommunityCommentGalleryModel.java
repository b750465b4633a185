/*
 * Serializable comment picture with big, source and thumb image URLs, exposed to image views
 * through HHSmallBigImageImp.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

public class CommunityCommentGalleryModel implements HHSmallBigImageImp,Serializable{

	private String comment_big_img;
	private String comment_gallery_id;
	private String comment_source_img;
	private String comment_thumb_img;
	public String getComment_big_img() {
		return comment_big_img;
	}
	public String getComment_gallery_id() {
		return comment_gallery_id;
	}
	public String getComment_source_img() {
		return comment_source_img;
	}
	public String getComment_thumb_img() {
		return comment_thumb_img;
	}
	public void setComment_big_img(String comment_big_img) {
		this.comment_big_img = comment_big_img;
	}
	public void setComment_gallery_id(String comment_gallery_id) {
		this.comment_gallery_id = comment_gallery_id;
	}
	public void setComment_source_img(String comment_source_img) {
		this.comment_source_img = comment_source_img;
	}
	public void setComment_thumb_img(String comment_thumb_img) {
		this.comment_thumb_img = comment_thumb_img;
	}
	@Override
	public String getBigImage() {
		return comment_big_img;
	}
	/**
	 * Returns comment_big_img, the same as getBigImage, so neither interface method uses
	 * comment_thumb_img or comment_source_img; those are reachable only through their own getters.
	 */
	@Override
	public String getDefaultImage() {
		return comment_big_img;
	}
	
	
	
}
