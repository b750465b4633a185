/*
 * Places one image on a diary page. upper and left give the top-left corner and width and height
 * give the size, all as strings.
 */
package com.albetia.lovebook.ui.model;

/**
 * 日记作品页面上的一张图片
 * 位置和大小都是相对页面的百分比
 */
public class WjhDiaryWorkGalleryModel {
    private String height;
    private String left;
    private String source_img;
    private String upper;
    private String width;

    public String getHeight() {
        return height;
    }

    public String getLeft() {
        return left;
    }

    public String getSource_img() {
        return source_img;
    }

    public String getUpper() {
        return upper;
    }

    public String getWidth() {
        return width;
    }

    /**
     * The only setter, so the image source can be swapped while position and size stay fixed.
     */
    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }
}
