/*
 * One image slot on a work page: its upper, left, width and height as strings, the image, and a
 * work detail id. Every field has a setter, so a slot can be moved, resized or given a new image
 * in place. It is Serializable, so it can be passed whole between screens.
 */
package com.albetia.lovebook.ui.model;

import java.io.Serializable;

/**
 * 作品页面上的一个图片位置
 * 位置和大小都是相对页面的百分比
 */
public class WjhWorkImgModuleModel implements Serializable {
    private String height;
    private String img;
    private String left;
    private String upper;
    private String width;
    private String work_details_id;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public WjhWorkImgModuleModel() {
    }

    /**
     * 参数顺序: upper, left, width, height, img, 与 WjhWorkTextModuleModel 相同
     */
    public WjhWorkImgModuleModel(String upper, String left, String width, String height, String img) {
        // work_details_id is not taken here, so set it separately with setWork_details_id.
        this.upper = upper;
        this.left = left;
        this.width = width;
        this.height = height;
        this.img = img;
    }

    public String getHeight() {
        return height;
    }

    public String getImg() {
        return img;
    }

    public String getLeft() {
        return left;
    }

    public String getUpper() {
        return upper;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setWork_details_id(String work_details_id) {
        this.work_details_id = work_details_id;
    }
}
