/*
 * A template size option that serves both as a brief-and-image item and as a choosable setting
 * entry. getId, getName, getBrief and getImage map to size_id, size_name, size_brief and big_img,
 * and getBig_img also returns big_img. Aspect, maximum page count, size and title image are extra
 * text fields. It is Serializable, with only String fields.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.lovebook.ui.listener.BriefImageItem;

import java.io.Serializable;

/**
 * 模板可选的尺寸
 */
public class WjhModuleSizeListModel implements BriefImageItem, WjhMoudleSettingModel, Serializable {
    private String aspect;
    private String big_img;
    /**
     * Starts as "0" rather than null, and setChoose replaces it.
     */
    private String isChooseIgnore = "0";
    /**
     * A page count as text. Integer.parseInt throws on null.
     */
    private String max_page;
    private String size;
    private String size_brief;
    private String size_id;
    private String size_name;
    private String title_img;

    public String getAspect() {
        return aspect;
    }

    public String getBig_img() {
        return big_img;
    }

    public String getMax_page() {
        return max_page;
    }

    public String getSize() {
        return size;
    }

    public String getSize_id() {
        return size_id;
    }

    public String getSize_name() {
        return size_name;
    }

    public String getTitle_img() {
        return title_img;
    }

    @Override
    public String getBrief() {
        return size_brief;
    }

    @Override
    public String getImage() {
        return big_img;
    }

    @Override
    public String getId() {
        return size_id;
    }

    @Override
    public String getName() {
        return size_name;
    }

    @Override
    public String isChoose() {
        return isChooseIgnore;
    }

    @Override
    public void setChoose(String isChoose) {
        this.isChooseIgnore = isChoose;
    }
}
