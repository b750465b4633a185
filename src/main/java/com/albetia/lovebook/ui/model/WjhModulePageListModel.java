package com.albetia.lovebook.ui.model;

public class WjhModulePageListModel implements WjhMoudleSettingModel {
	private String page_size,size_id,paper_id,page_id;
	/**
	 * Selection state starts as "0"; only isChoose and setChoose read or write it.
	 */
	private String isChooseIgnore = "0";
	/**
	 * The interface id is page_id; size_id and paper_id are reachable only through their own
	 * getters.
	 */
	@Override
	public String getId() {
		return page_id;
	}

	/**
	 * The interface name is page_size, so getName returns the size string, not an id.
	 */
	@Override
	public String getName() {
		return page_size;
	}

	/**
	 * @return the page_id
	 */
	public String getPage_id() {
		return page_id;
	}

	/**
	 * @return the page_size
	 */
	public String getPage_size() {
		return page_size;
	}

	/**
	 * @return the paper_id
	 */
	public String getPaper_id() {
		return paper_id;
	}

	/**
	 * @return the size_id
	 */
	public String getSize_id() {
		return size_id;
	}

	@Override
	public String isChoose() {
		return isChooseIgnore;
	}

	@Override
	public void setChoose(String isChoose) {
		this.isChooseIgnore = isChoose;
	}

	/**
	 * @param page_id the page_id to set
	 */
	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	/**
	 * @param page_size the page_size to set
	 */
	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}

	/**
	 * @param paper_id the paper_id to set
	 */
	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}

	/**
	 * @param size_id the size_id to set
	 */
	public void setSize_id(String size_id) {
		this.size_id = size_id;
	}

}
