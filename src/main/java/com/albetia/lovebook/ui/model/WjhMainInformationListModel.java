package com.albetia.lovebook.ui.model;

import com.albetia.lovebook.ui.listener.BannerItem;

/**
 * Acts as a BannerItem by mapping the interface getters onto its own fields. The underscore
 * getters read those same fields, so the two views never differ.
 */
public class WjhMainInformationListModel implements BannerItem {
	private String source_img, link_url, information_detail, information_type,
			information_name, information_brief, information_id, big_img,
			thumb_img;

	/**
	 * @return the big_img
	 */
	public String getBig_img() {
		return big_img;
	}

	/**
	 * The banner id is information_id.
	 */
	@Override
	public String getId() {
		return information_id;
	}

	/**
	 * The banner image is big_img; thumb_img and source_img are never returned through BannerItem.
	 */
	@Override
	public String getImage() {
		return big_img;
	}

	/**
	 * @return the information_brief
	 */
	public String getInformation_brief() {
		return information_brief;
	}

	/**
	 * @return the information_detail
	 */
	public String getInformation_detail() {
		return information_detail;
	}

	/**
	 * @return the information_id
	 */
	public String getInformation_id() {
		return information_id;
	}

	/**
	 * @return the information_name
	 */
	public String getInformation_name() {
		return information_name;
	}

	/**
	 * @return the information_type
	 */
	public String getInformation_type() {
		return information_type;
	}

	/**
	 * Returns the same field as getLink_url.
	 */
	@Override
	public String getLinkUrl() {
		return link_url;
	}

	/**
	 * @return the link_url
	 */
	public String getLink_url() {
		return link_url;
	}

	/**
	 * @return the source_img
	 */
	public String getSource_img() {
		return source_img;
	}

	/**
	 * @return the thumb_img
	 */
	public String getThumb_img() {
		return thumb_img;
	}

	/**
	 * The banner title is information_name, not information_brief.
	 */
	@Override
	public String getTitle() {
		return information_name;
	}

	/**
	 * The banner type is information_type exactly as stored, with no mapping.
	 */
	@Override
	public String getType() {
		return information_type;
	}

	/**
	 * @param big_img
	 *            the big_img to set
	 */
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	/**
	 * @param information_brief
	 *            the information_brief to set
	 */
	public void setInformation_brief(String information_brief) {
		this.information_brief = information_brief;
	}

	/**
	 * @param information_detail
	 *            the information_detail to set
	 */
	public void setInformation_detail(String information_detail) {
		this.information_detail = information_detail;
	}

	/**
	 * @param information_id
	 *            the information_id to set
	 */
	public void setInformation_id(String information_id) {
		this.information_id = information_id;
	}

	/**
	 * @param information_name
	 *            the information_name to set
	 */
	public void setInformation_name(String information_name) {
		this.information_name = information_name;
	}

	/**
	 * @param information_type
	 *            the information_type to set
	 */
	public void setInformation_type(String information_type) {
		this.information_type = information_type;
	}

	/**
	 * @param link_url
	 *            the link_url to set
	 */
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	/**
	 * @param source_img
	 *            the source_img to set
	 */
	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

	/**
	 * @param thumb_img
	 *            the thumb_img to set
	 */
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
}
