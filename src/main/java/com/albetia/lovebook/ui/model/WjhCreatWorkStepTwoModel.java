package com.albetia.lovebook.ui.model;

import com.albetia.hhbaseutils.model.ImageInfo;

import java.util.ArrayList;

/**
 * Holds a directory name, one image string and a list of ImageInfo, each set on its own; nothing
 * here ties image to an entry of image_list.
 */
public class WjhCreatWorkStepTwoModel {
	private String dirName;
	private String image;
	private ArrayList<ImageInfo> image_list;

	/**
	 * @return the image_list
	 */
	public ArrayList<ImageInfo> getImage_list() {
		return image_list;
	}

	/**
	 * @return the dirName
	 */
	public String getDirName() {
		return dirName;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image_list
	 *            the image_list to set
	 */
	public void setImage_list(ArrayList<ImageInfo> image_list) {
		this.image_list = image_list;
	}

	/**
	 * @param dirName
	 *            the dirName to set
	 */
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}
}
