/*
 * Describes one first-level class: its id, name, thumbnail and list of second-level classes, plus
 * the string flag isChooseIgnore.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

public class ShopsFirstClassModel {
    private String class_id;
    private String class_name;
    /**
     * second_class_list has no default, so it stays null until setSecond_class_list runs.
     */
    private ArrayList<SecondClassModel> second_class_list;
    private String web_thumb_img;
    /**
     * isChooseIgnore starts as "0" rather than null, so a read before any set returns "0". Since
     * it is a String, compare it with equals, not ==.
     */
    private String isChooseIgnore = "0";

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public ArrayList<SecondClassModel> getSecond_class_list() {
        return second_class_list;
    }

    public String getWeb_thumb_img() {
        return web_thumb_img;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }

    public void setSecond_class_list(ArrayList<SecondClassModel> second_class_list) {
        this.second_class_list = second_class_list;
    }

    public void setWeb_thumb_img(String web_thumb_img) {
        this.web_thumb_img = web_thumb_img;
    }
}
