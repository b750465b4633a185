/*
 * One diary entry shown on the home page, with its id, text and image, readable only through
 * getters.
 */
package com.albetia.lovebook.second.model;

/**
 * 首页的日记
 */
public class MainPageDiaryModel {
    private String diary_content;
    private String diary_id;
    private String diary_img;

    public String getDiary_content() {
        return diary_content;
    }

    public String getDiary_id() {
        return diary_id;
    }

    public String getDiary_img() {
        return diary_img;
    }
}
