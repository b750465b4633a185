/*
 * Callback asking isCanAdd, then adding or removing image paths.
 */
package com.albetia.lovebook.second.imp;

public interface OnImgClickListener {
	boolean isCanAdd();
	void addImg(String path);
	void removeImg(String path);
}
