/*
 * A work as listed on the confirm-order page: quantity, cover image, upload flag, template name,
 * page count, price, product and template ids, type, work id and name. Every field has a getter
 * and a setter, so an instance can be assembled by hand from other models. Being Serializable, it
 * can also be written out with Java serialization and read back.
 */
package com.albetia.lovebook.second.model;

import java.io.Serializable;

/**
 * 确认订单页的作品
 */
public class SureOrderGoodsModel implements Serializable {
    /**
     * Quantity is text, so parse it before arithmetic. setBuy_num accepts any string without
     * checks.
     */
    private String buy_num;
    private String cover_img;
    private String is_upload_original;
    private String module_name;
    private String page_num;
    private String price;
    private String product_id;
    private String product_template_id;
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or
     * removing a field makes earlier serialized copies fail to read back.
     */
    private String type;
    private String work_id;
    private String work_name;

    public String getBuy_num() {
        return buy_num;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getIs_upload_original() {
        return is_upload_original;
    }

    public String getModule_name() {
        return module_name;
    }

    public String getPage_num() {
        return page_num;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_template_id() {
        return product_template_id;
    }

    public String getType() {
        return type;
    }

    public String getWork_id() {
        return work_id;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setIs_upload_original(String is_upload_original) {
        this.is_upload_original = is_upload_original;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public void setPage_num(String page_num) {
        this.page_num = page_num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_template_id(String product_template_id) {
        this.product_template_id = product_template_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }
}
