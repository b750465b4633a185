/*
 * Holds one work record as plain fields, each filled and read through a matching setter and getter
 * with no checks or conversion. Every scalar value, including counts, prices and flags, is kept as
 * a String, so callers parse or compare text themselves. The class implements Serializable, so an
 * instance can be written with Java serialization as a whole; doing so also serializes the detail
 * list, whose elements must then be serializable too.
 */
package com.albetia.lovebook.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作品信息(表 t_work)
 */
public class WjhWorkInfoModel implements Serializable {
    /**
     * All fields start as null and stay so until their setter runs, so any getter can return null
     * for data that was never supplied.
     */
    private String aspect;
    private String bind_id;
    private String bind_name;
    /**
     * Counts such as buy_num, every_page_num and page_num are strings; a caller doing arithmetic
     * must parse them and handle null or non-numeric text itself.
     */
    private String buy_num;
    private String color_id;
    private String color_name;
    private String cover_id;
    private String cover_img;
    private String cover_name;
    private String every_page_num;
    /**
     * The is_ fields are flags held as text; the class defines no true or false values for them,
     * so any comparison lives with the callers.
     */
    private String is_cover;
    private String is_optimize;
    private String is_show;
    private String module_id;
    private String module_name;
    private String page_num;
    private String paper_id;
    private String paper_name;
    /**
     * price is a string too, so no rounding or number formatting happens here.
     */
    private String price;
    private String size_id;
    private String size_name;
    private String title_img;
    /**
     * The only field that is not a string; it stays null until setWork_details_list is called, so
     * callers must check for null before iterating.
     */
    private ArrayList<WjhWorkDetailsModel> work_details_list;
    private String work_id;
    private String work_name;

    public String getAspect() {
        return aspect;
    }

    public String getBind_id() {
        return bind_id;
    }

    public String getBind_name() {
        return bind_name;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public String getColor_id() {
        return color_id;
    }

    public String getColor_name() {
        return color_name;
    }

    public String getCover_id() {
        return cover_id;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getCover_name() {
        return cover_name;
    }

    public String getEvery_page_num() {
        return every_page_num;
    }

    public String getIs_cover() {
        return is_cover;
    }

    public String getIs_optimize() {
        return is_optimize;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public String getPage_num() {
        return page_num;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public String getPaper_name() {
        return paper_name;
    }

    public String getPrice() {
        return price;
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

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this model.
     */
    public ArrayList<WjhWorkDetailsModel> getWork_details_list() {
        return work_details_list;
    }

    public String getWork_id() {
        return work_id;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    public void setBind_name(String bind_name) {
        this.bind_name = bind_name;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public void setCover_id(String cover_id) {
        this.cover_id = cover_id;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setCover_name(String cover_name) {
        this.cover_name = cover_name;
    }

    public void setEvery_page_num(String every_page_num) {
        this.every_page_num = every_page_num;
    }

    public void setIs_cover(String is_cover) {
        this.is_cover = is_cover;
    }

    public void setIs_optimize(String is_optimize) {
        this.is_optimize = is_optimize;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public void setPage_num(String page_num) {
        this.page_num = page_num;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public void setPaper_name(String paper_name) {
        this.paper_name = paper_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSize_id(String size_id) {
        this.size_id = size_id;
    }

    public void setSize_name(String size_name) {
        this.size_name = size_name;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; passing null clears the field.
     */
    public void setWork_details_list(ArrayList<WjhWorkDetailsModel> work_details_list) {
        this.work_details_list = work_details_list;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }
}
