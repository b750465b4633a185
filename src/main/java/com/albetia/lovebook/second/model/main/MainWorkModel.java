/*
 * Holds one work shown on the main page: its id, type, name, template name, image and page count.
 * All six values are strings set one at a time through setters. Nothing is derived or checked, so
 * type and page count keep whatever text they were given.
 */
package com.albetia.lovebook.second.model.main;

public class MainWorkModel {
    private String work_id;
    private String type;
    private String work_name;
    private String work_module_name;
    private String work_img;
    /**
     * The page count is text, so arithmetic or comparison on it needs parsing first.
     */
    private String work_page_num;

    public String getType() {
        return type;
    }

    public String getWork_id() {
        return work_id;
    }

    public String getWork_img() {
        return work_img;
    }

    public String getWork_module_name() {
        return work_module_name;
    }

    public String getWork_name() {
        return work_name;
    }

    public String getWork_page_num() {
        return work_page_num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public void setWork_img(String work_img) {
        this.work_img = work_img;
    }

    public void setWork_module_name(String work_module_name) {
        this.work_module_name = work_module_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public void setWork_page_num(String work_page_num) {
        this.work_page_num = work_page_num;
    }
}
