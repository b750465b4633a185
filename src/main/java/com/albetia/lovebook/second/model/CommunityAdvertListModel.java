/*
 * Community advert entry that serves both as a small/big image (HHSmallBigImageImp) and as a
 * banner item (BannerItem) by mapping the interface methods onto its own fields. Its own getters
 * and setters do no checks.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.lovebook.ui.listener.BannerItem;

public class CommunityAdvertListModel implements HHSmallBigImageImp, BannerItem{
	private String advert_id;
	private String advert_title;
	private String advert_type;
	private String big_img;
	private String key_id;
	private String link_url;
	private String thumb_img;

	public String getAdvert_id() {
		return advert_id;
	}
	public String getAdvert_title() {
		return advert_title;
	}
	public String getAdvert_type() {
		return advert_type;
	}
	
	public String getBig_img() {
		return big_img;
	}
	public String getKey_id() {
		return key_id;
	}
	public String getLink_url() {
		return link_url;
	}
	public String getThumb_img() {
		return thumb_img;
	}
	public void setAdvert_id(String advert_id) {
		this.advert_id = advert_id;
	}
	public void setAdvert_title(String advert_title) {
		this.advert_title = advert_title;
	}
	public void setAdvert_type(String advert_type) {
		this.advert_type = advert_type;
	}
	
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	/**
	 * getBigImage gives big_img, while getDefaultImage and getImage both give thumb_img, so
	 * default and banner views show the thumbnail.
	 */
	@Override
	public String getBigImage() {
		return big_img;
	}
	@Override
	public String getDefaultImage() {
		return thumb_img;
	}
	@Override
	public String getImage() {
		return thumb_img;
	}
	/**
	 * Banner id, link, type and title map to advert_id, link_url, advert_type and advert_title;
	 * key_id is reachable only through its own getter.
	 */
	@Override
	public String getId() {
		return advert_id;
	}
	@Override
	public String getLinkUrl() {
		return link_url;
	}
	@Override
	public String getType() {
		return advert_type;
	}
	@Override
	public String getTitle() {
		return advert_title;
	}
}
