/*
 * A page-count choice. isChoose starts null until it is set, and page_size holds the count as
 * text.
 */
package com.albetia.lovebook.ui.model;

/**
 * 可选的页数
 */
public class WjhCreatWorkChoosePageNumModel {
    /**
     * "1" 表示选中
     */
    private String isChoose;
    private String page_size;

    public String getIsChoose() {
        return isChoose;
    }

    public String getPage_size() {
        return page_size;
    }

    public void setIsChoose(String isChoose) {
        this.isChoose = isChoose;
    }
}
