package com.albetia.lovebook.ui.model;

/**
 * Not a WjhMoudleSettingModel, so it has no selection state. It carries color_id and size_id
 * beside its own price_id, but nothing here checks that they match a color or page model.
 */
public class WjhModulePriceListModel {
	/**
	 * Prices and counts are all strings. Comparing or adding them needs parsing, and max_page,
	 * paper_num and the prices may be null or non-numeric.
	 */
	private String color_id, color_name, max_page, paper_num, paper_price,
			price, price_id, size_id;

	/**
	 * @return the color_id
	 */
	public String getColor_id() {
		return color_id;
	}

	/**
	 * @return the color_name
	 */
	public String getColor_name() {
		return color_name;
	}

	/**
	 * @return the max_page
	 */
	public String getMax_page() {
		return max_page;
	}

	/**
	 * @return the paper_num
	 */
	public String getPaper_num() {
		return paper_num;
	}

	/**
	 * @return the paper_price
	 */
	public String getPaper_price() {
		return paper_price;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the price_id
	 */
	public String getPrice_id() {
		return price_id;
	}

	/**
	 * @return the size_id
	 */
	public String getSize_id() {
		return size_id;
	}

	/**
	 * @param color_id
	 *            the color_id to set
	 */
	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}

	/**
	 * @param color_name
	 *            the color_name to set
	 */
	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}

	/**
	 * @param max_page
	 *            the max_page to set
	 */
	public void setMax_page(String max_page) {
		this.max_page = max_page;
	}

	/**
	 * @param paper_num
	 *            the paper_num to set
	 */
	public void setPaper_num(String paper_num) {
		this.paper_num = paper_num;
	}

	/**
	 * @param paper_price
	 *            the paper_price to set
	 */
	public void setPaper_price(String paper_price) {
		this.paper_price = paper_price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @param price_id
	 *            the price_id to set
	 */
	public void setPrice_id(String price_id) {
		this.price_id = price_id;
	}

	/**
	 * @param size_id
	 *            the size_id to set
	 */
	public void setSize_id(String size_id) {
		this.size_id = size_id;
	}

}
