/*
 * One picture slot on a page: a box, a title, the selection marker and two picture addresses, the
 * source one and the one shown. Setting the source also resets the shown picture, so the two stay
 * in step until a separate display picture is set.
 */
package com.albetia.lovebook.second.model.module;

import com.albetia.hhbaseutils.imp.Ignore;

import java.io.Serializable;

/**
 * 页面上的一个图片位置
 * 位置和大小都是相对页面的百分比, img_url 是模板图片, img_url_show 是显示用的图片
 */
public class ModuleImgModel implements Serializable {
    private String height;
    private String img_url;
    private String img_url_show;
    /**
     * 选中状态, 只在本地使用
     */
    @Ignore
    private String isChooseIgnore;
    private String left;
    private String title;
    private String upper;
    private String width;

    public String getHeight() {
        return height;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getImg_url_show() {
        return img_url_show;
    }

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public String getLeft() {
        return left;
    }

    public String getTitle() {
        return title;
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

    /** A new picture shows as it is until it is cropped (setImg_url_show). */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
        // Call order matters: setImg_url_show("b") followed by setImg_url("a") leaves both as "a".
        // Set the shown picture after the source.
        this.img_url_show = img_url;
    }

    /**
     * Changes only what is shown. img_url keeps the source, so it survives the change and stays
     * available.
     */
    public void setImg_url_show(String img_url_show) {
        this.img_url_show = img_url_show;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
