/*
 * A template's paper option, usable both as a brief-and-image item and as a choosable setting
 * entry. getId and getName return paper_id and paper_name. getBrief and getImage return
 * paper_brief and big_img. It is Serializable, so it can travel in Intent extras.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.lovebook.ui.listener.BriefImageItem;

import java.io.Serializable;

/**
 * 模板可选的纸张
 */
public class WjhModulePaperListModel implements BriefImageItem, WjhMoudleSettingModel, Serializable {
    private String big_img;
    /**
     * Starts as "0", so isChoose returns null only after setChoose(null).
     */
    private String isChooseIgnore = "0";
    private String paper_brief;
    private String paper_id;
    private String paper_name;

    public String getPaper_id() {
        return paper_id;
    }

    public String getPaper_name() {
        return paper_name;
    }

    @Override
    public String getBrief() {
        return paper_brief;
    }

    @Override
    public String getImage() {
        return big_img;
    }

    @Override
    public String getId() {
        return paper_id;
    }

    @Override
    public String getName() {
        return paper_name;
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
