/*
 * Product details as received, such as name, price, flags, share texts and messages. It also holds
 * values a caller adjusts while a work is being made: size, image count, lunar flag, position
 * info, template id, type, and start year and month. Only these working values and the local
 * is_edit flag have setters; everything else is read through getters. The class is Serializable,
 * so the whole object can be passed on with Java serialization.
 */
package com.albetia.lovebook.second.model.print;

import com.albetia.hhbaseutils.imp.Ignore;

import java.io.Serializable;

/**
 * 产品详情, 也用作制作作品时传递的产品信息
 */
public class PrintTypeDetailsModel implements Serializable {
    private String free_msg;
    private String height;
    private String img_num;
    /**
     * Yes/no flags such as is_can_print, is_save, is_vip and is_upload_original are strings.
     * Callers compare the text, and null matches no flag value.
     */
    private String is_can_print;
    /**
     * 是否是从编辑页进来的, 只在本地使用
     */
    @Ignore
    private boolean is_edit;
    private String is_have_lunar;
    /**
     * A string flag, with restrictions_msg as the message kept beside it.
     */
    private String is_restrictions;
    private String is_save;
    private String is_upload_original;
    private String is_vip;
    /**
     * An opaque layout string that this class stores unchanged and never parses.
     */
    private String position_info;
    private String product_detail_url;
    private String product_id;
    private String product_name;
    private String product_price;
    private String product_template_id;
    private String product_type;
    private String restrictions_msg;
    /**
     * share_content, share_img, share_title and share_url together form one share payload, and all
     * four are read-only.
     */
    private String share_content;
    private String share_img;
    private String share_title;
    private String share_url;
    /**
     * Year and month are text, so a caller turning them into numbers must parse both. Nothing here
     * checks their range.
     */
    private String start_month;
    private String start_year;
    private String width;

    public String getFree_msg() {
        return free_msg;
    }

    public String getHeight() {
        return height;
    }

    public String getImg_num() {
        return img_num;
    }

    public String getIs_can_print() {
        return is_can_print;
    }

    public String getIs_have_lunar() {
        return is_have_lunar;
    }

    public String getIs_restrictions() {
        return is_restrictions;
    }

    public String getIs_save() {
        return is_save;
    }

    public String getIs_upload_original() {
        return is_upload_original;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getPosition_info() {
        return position_info;
    }

    public String getProduct_detail_url() {
        return product_detail_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_template_id() {
        return product_template_id;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getRestrictions_msg() {
        return restrictions_msg;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getStart_month() {
        return start_month;
    }

    public String getStart_year() {
        return start_year;
    }

    public String getWidth() {
        return width;
    }

    /**
     * is_edit is a primitive boolean, so it is false until set and can never be null, unlike the
     * string flags.
     */
    public boolean is_edit() {
        return is_edit;
    }

    /**
     * Overrides the received height. width has a matching setter, and both stay text.
     */
    public void setHeight(String height) {
        this.height = height;
    }

    public void setImg_num(String img_num) {
        this.img_num = img_num;
    }

    public void setIs_edit(boolean is_edit) {
        this.is_edit = is_edit;
    }

    public void setIs_have_lunar(String is_have_lunar) {
        this.is_have_lunar = is_have_lunar;
    }

    public void setPosition_info(String position_info) {
        this.position_info = position_info;
    }

    public void setProduct_template_id(String product_template_id) {
        this.product_template_id = product_template_id;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setStart_month(String start_month) {
        this.start_month = start_month;
    }

    public void setStart_year(String start_year) {
        this.start_year = start_year;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
