/*
 * Main-page information item holding name, brief, detail, type, link and three image URLs, exposed
 * as a BannerItem.
 */
package com.albetia.lovebook.second.model;

import com.albetia.lovebook.ui.listener.BannerItem;

public class MainPageInformationModel implements BannerItem{
	
	/**
	 * Of the three image fields only big_img feeds the banner; source_img and thumb_img are
	 * reachable only through their own getters.
	 */
	private String big_img;
	private String information_brief;
	private String information_detail;
	private String information_id;
	private String information_name;
 	private String information_type;
 	private String link_url;
 	private String source_img;
 	private String thumb_img;
	public String getBig_img() {
		return big_img;
	}
	public String getInformation_brief() {
		return information_brief;
	}
	public String getInformation_detail() {
		return information_detail;
	}
	public String getInformation_id() {
		return information_id;
	}
	public String getInformation_name() {
		return information_name;
	}
	public String getInformation_type() {
		return information_type;
	}
	public String getLink_url() {
		return link_url;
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
	public void setInformation_brief(String information_brief) {
		this.information_brief = information_brief;
	}
	public void setInformation_detail(String information_detail) {
		this.information_detail = information_detail;
	}
	public void setInformation_id(String information_id) {
		this.information_id = information_id;
	}
	public void setInformation_name(String information_name) {
		this.information_name = information_name;
	}
	public void setInformation_type(String information_type) {
		this.information_type = information_type;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	/**
	 * The banner image is big_img, not thumb_img, so a banner shows the large picture.
	 */
	@Override
	public String getImage() {
		return big_img;
	}
	/**
	 * The banner title, id, link and type map to information_name, information_id, link_url and
	 * information_type; information_brief and information_detail are not part of the banner.
	 */
	@Override
	public String getTitle() {
		return information_name;
	}
	@Override
	public String getId() {
		return information_id;
	}
	@Override
	public String getLinkUrl() {
		return link_url;
	}
	@Override
	public String getType() {
		return information_type;
	}


	
	

}
