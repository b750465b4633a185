package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

/**
 * 主页实体类
 */
public class WjhMainModel {
	/**
	 * points is a string, so display or arithmetic must parse it and allow for null.
	 */
	private String agent_name,points;
	/**
	 * Both lists start null and are returned by reference, not copied. gallery_list uses the
	 * WjhMainGalleryListModle spelling.
	 */
	private ArrayList<WjhMainGalleryListModle> gallery_list;
	private ArrayList<WjhMainInformationListModel> information_list;
	/**
	 * @return the agent_name
	 */
	public String getAgent_name() {
		return agent_name;
	}
	/**
	 * @return the gallery_list
	 */
	public ArrayList<WjhMainGalleryListModle> getGallery_list() {
		return gallery_list;
	}
	/**
	 * @return the information_list
	 */
	public ArrayList<WjhMainInformationListModel> getInformation_list() {
		return information_list;
	}
	/**
	 * @return the points
	 */
	public String getPoints() {
		return points;
	}
	/**
	 * @param agent_name the agent_name to set
	 */
	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}
	/**
	 * @param gallery_list the gallery_list to set
	 */
	public void setGallery_list(ArrayList<WjhMainGalleryListModle> gallery_list) {
		this.gallery_list = gallery_list;
	}
	/**
	 * @param information_list the information_list to set
	 */
	public void setInformation_list(
			ArrayList<WjhMainInformationListModel> information_list) {
		this.information_list = information_list;
	}
	/**
	 * @param points the points to set
	 */
	public void setPoints(String points) {
		this.points = points;
	}
	
}
