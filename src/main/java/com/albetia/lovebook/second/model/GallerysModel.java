/*
 * Holds the thumbnail, big and source image URLs of one picture and adapts them to the small and
 * big image interface.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

/**
 *	商品的图片
 *
 */
public class GallerysModel implements HHSmallBigImageImp{
//	thumb_img	String	缩略图
//	big_img	String	大图
//	source_img	String	原图
	
	private String thumb_img = "", big_img = "", source_img = "";
 
	public String getBig_img() {
		return big_img;
	}

	public String getSource_img() {
		return source_img;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	@Override
	public String getDefaultImage() {
		return thumb_img;
	}

	@Override
	public String getBigImage() {
		return source_img;
	}

}
