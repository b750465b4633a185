/*
 * Adapts a paper option to WjhMoudleSettingModel. getId and getName return paper_id and
 * paper_name, and the choose flag is a string.
 */
package com.albetia.lovebook.ui.model;

/**
 * 购物车设置里可选的纸张
 */
public class PaperListModel implements WjhMoudleSettingModel {
    /**
     * Starts as "0" rather than null, so isChoose returns null only if setChoose was passed null.
     */
    private String isChoose = "0";
    private String paper_id;
    private String paper_name;

    public String getPaper_id() {
        return paper_id;
    }

    public String getPaper_name() {
        return paper_name;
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
        return isChoose;
    }

    @Override
    public void setChoose(String isChoose) {
        this.isChoose = isChoose;
    }
}
