/*
 * Selectable setting option exposing an id, a name and a String choice flag.
 */
package com.albetia.lovebook.ui.model;

public abstract interface WjhMoudleSettingModel {
	public abstract String getId();

	public abstract String getName();

	public abstract String  isChoose();

	public abstract void setChoose(String choose);
}
