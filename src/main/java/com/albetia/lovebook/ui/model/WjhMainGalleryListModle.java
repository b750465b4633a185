package com.albetia.lovebook.ui.model;

/**
 * The class name is spelled Modle, and WjhMainModel refers to it by that spelling, so a rename
 * must change both.
 */
public class WjhMainGalleryListModle {
	private String big_img, gallery_id, gallery_type;

	/**
	 * @return the big_img
	 */
	public String getBig_img() {
		return big_img;
	}

	/**
	 * @return the gallery_id
	 */
	public String getGallery_id() {
		return gallery_id;
	}

	/**
	 * @return the gallery_type
	 */
	public String getGallery_type() {
		return gallery_type;
	}

	/**
	 * @param big_img
	 *            the big_img to set
	 */
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	/**
	 * @param gallery_id
	 *            the gallery_id to set
	 */
	public void setGallery_id(String gallery_id) {
		this.gallery_id = gallery_id;
	}

	/**
	 * @param gallery_type
	 *            the gallery_type to set
	 */
	public void setGallery_type(String gallery_type) {
		this.gallery_type = gallery_type;
	}
}
