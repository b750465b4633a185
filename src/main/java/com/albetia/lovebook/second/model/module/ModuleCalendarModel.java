/*
 * Places a calendar image on a page: the image address, a box given by left, upper, width and
 * height, and a diary_time string. Each field has a getter and a setter.
 */
package com.albetia.lovebook.second.model.module;

import java.io.Serializable;

/**
 * 页面上日历的位置和日历图片
 * 位置和大小都是相对页面的百分比
 */
public class ModuleCalendarModel implements Serializable {
    private String diary_time;
    private String height;
    private String img_url;
    private String left;
    /**
     * upper is the top edge. Left "5", upper "10", width "90" and height "40" cover 5% to 95%
     * across and 10% to 50% down the page.
     */
    private String upper;
    private String width;

    public String getDiary_time() {
        return diary_time;
    }

    public String getHeight() {
        return height;
    }

    public String getImg_url() {
        return img_url;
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

    public void setDiary_time(String diary_time) {
        this.diary_time = diary_time;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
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
}
