/*
 * Carries the settings for the third-level photo-picking page: the page title, the album name, the
 * images already chosen, the most images that may be picked, whether the page was opened from
 * printing, and the minimum width and height. It is Serializable, so the whole object can be
 * passed along as one value. The minimum sizes arrive as text and are kept as doubles.
 */
package com.albetia.lovebook.second.model.common;

import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.lovebook.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model:选择照片三级列表页面所需的参数
 */
public class CommonChooseImgThirdDetailsModel implements Serializable{
	private String title;//页面标题
	private String dirName;//相册名称
	private ArrayList<ImageInfo> choosList;//已经选择的图片列表
	private int maxCanChoose;//最大可选图片数
	private boolean isFromPrint;//是否是从打印功能进来的
	private double minWidth,minHeight;//最小宽高

	public String getTitle() {
		//标题过长时截断显示
		if (title.length() > 10) {
			// Truncation overwrites the field. A 12-character title becomes its first 7 characters
			// plus "..." (10 in all), so later calls leave it unchanged. The title must be set
			// first, because a null title fails on length().
			title = title.substring(0, 7) + "...";
		}
		return title;
	}
	public ArrayList<ImageInfo> getChoosList() {
		return choosList;
	}
	public String getDirName() {
		return dirName;
	}
	public int getMaxCanChoose() {
		return maxCanChoose;
	}
	public boolean isFromPrint() {
		return isFromPrint;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setChoosList(ArrayList<ImageInfo> choosList) {
		this.choosList = choosList;
	}
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
	public void setMaxCanChoose(int maxCanChoose) {
		this.maxCanChoose = maxCanChoose;
	}
	public void setFromPrint(boolean isFromPrint) {
		this.isFromPrint = isFromPrint;
	}

    /**
     * 设置最小宽度
     */
	public void setMinWidth(String minWidth) {
		// The text is parsed through NumberUtils.parseDouble with 0.0 passed as the default
		// argument; setMinHeight works the same way.
		this.minWidth = NumberUtils.parseDouble(minWidth, 0.0);
	}

    /**
     * 设置最小高度
     */
	public void setMinHeight(String minHeight) {
		this.minHeight = NumberUtils.parseDouble(minHeight, 0.0);
	}

    /**
     * 获取最小宽度
     */
	public double getMinWidth() {
        return minWidth;
    }

    /**
     * 获取最小高度
     */
    public double getMinHeight() {
        return minHeight;
    }
}
