/*
 * Holds a cloud album record: four String values and a list of WjhCloudAlbumListModel entries.
 * Each field has a bare getter and setter with no checks, parsing or defaults, so every field
 * stays null until it is set.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

/**
 * 云相册实体类
 */
public class WjhCloudAlbumModel {
	/**
	 * The space figures are kept as Strings, not numbers, so a caller that needs a number must
	 * parse them itself.
	 */
	private String server_time,head_img,memory_space,used_space_percent;
	private ArrayList<WjhCloudAlbumListModel> cloud_gallery_list;
	public ArrayList<WjhCloudAlbumListModel> getCloud_gallery_list() {
		return cloud_gallery_list;
	}
	public String getHead_img() {
		return head_img;
	}
	public String getMemory_space() {
		return memory_space;
	}
	public String getServer_time() {
		return server_time;
	}
	public String getUsed_space_percent() {
		return used_space_percent;
	}
	public void setCloud_gallery_list(
			ArrayList<WjhCloudAlbumListModel> cloud_gallery_list) {
		this.cloud_gallery_list = cloud_gallery_list;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	public void setMemory_space(String memory_space) {
		this.memory_space = memory_space;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	public void setUsed_space_percent(String used_space_percent) {
		this.used_space_percent = used_space_percent;
	}
	
}
