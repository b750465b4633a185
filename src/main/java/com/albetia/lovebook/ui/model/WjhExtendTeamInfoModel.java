package com.albetia.lovebook.ui.model;

/**
 * Plain holder of thirteen string fields; each stays null until its setter runs, and no setter
 * checks or changes what it stores.
 */
public class WjhExtendTeamInfoModel {
	/**
	 * Fields form parallel partner and vip groups: cost, state, content url and share url. Each
	 * group is read and written on its own, so updating one never touches the other. share_title
	 * and share_content exist once, with no separate partner or vip form, and role_type, prompt
	 * and explain are likewise single.
	 */
	private String  partner_cost, prompt, partner_content_url,
			explain, vip_state, vip_content_url, vip_cost, role_type,
			share_vip_url, share_content, share_title, share_partner_url,
			partner_state;

	/**
	 * @return the explain
	 */
	public String getExplain() {
		return explain;
	}

	/**
	 * @return the partner_content_url
	 */
	public String getPartner_content_url() {
		return partner_content_url;
	}

	/**
	 * @return the partner_cost
	 */
	public String getPartner_cost() {
		return partner_cost;
	}

	/**
	 * @return the partner_state
	 */
	public String getPartner_state() {
		return partner_state;
	}

	/**
	 * @return the prompt
	 */
	public String getPrompt() {
		return prompt;
	}

	/**
	 * @return the role_type
	 */
	public String getRole_type() {
		return role_type;
	}

	/**
	 * @return the share_content
	 */
	public String getShare_content() {
		return share_content;
	}

	/**
	 * @return the share_partner_url
	 */
	public String getShare_partner_url() {
		return share_partner_url;
	}

	/**
	 * @return the share_title
	 */
	public String getShare_title() {
		return share_title;
	}

	/**
	 * @return the share_vip_url
	 */
	public String getShare_vip_url() {
		return share_vip_url;
	}

	/**
	 * @return the vip_content_url
	 */
	public String getVip_content_url() {
		return vip_content_url;
	}

	/**
	 * @return the vip_cost
	 */
	public String getVip_cost() {
		return vip_cost;
	}

	/**
	 * @return the vip_state
	 */
	public String getVip_state() {
		return vip_state;
	}

	/**
	 * @param explain
	 *            the explain to set
	 */
	public void setExplain(String explain) {
		this.explain = explain;
	}

	/**
	 * @param partner_content_url
	 *            the partner_content_url to set
	 */
	public void setPartner_content_url(String partner_content_url) {
		this.partner_content_url = partner_content_url;
	}

	/**
	 * @param partner_cost
	 *            the partner_cost to set
	 */
	public void setPartner_cost(String partner_cost) {
		this.partner_cost = partner_cost;
	}

	/**
	 * @param partner_state
	 *            the partner_state to set
	 */
	public void setPartner_state(String partner_state) {
		this.partner_state = partner_state;
	}

	/**
	 * @param prompt
	 *            the prompt to set
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/**
	 * @param role_type
	 *            the role_type to set
	 */
	public void setRole_type(String role_type) {
		this.role_type = role_type;
	}

	/**
	 * @param share_content
	 *            the share_content to set
	 */
	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	/**
	 * @param share_partner_url
	 *            the share_partner_url to set
	 */
	public void setShare_partner_url(String share_partner_url) {
		this.share_partner_url = share_partner_url;
	}

	/**
	 * @param share_title
	 *            the share_title to set
	 */
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	/**
	 * @param share_vip_url
	 *            the share_vip_url to set
	 */
	public void setShare_vip_url(String share_vip_url) {
		this.share_vip_url = share_vip_url;
	}

	/**
	 * @param vip_content_url
	 *            the vip_content_url to set
	 */
	public void setVip_content_url(String vip_content_url) {
		this.vip_content_url = vip_content_url;
	}

	/**
	 * @param vip_cost
	 *            the vip_cost to set
	 */
	public void setVip_cost(String vip_cost) {
		this.vip_cost = vip_cost;
	}

	/**
	 * @param vip_state
	 *            the vip_state to set
	 */
	public void setVip_state(String vip_state) {
		this.vip_state = vip_state;
	}

}
