/*
 * Describes one diary template: its id, name and image, the product it belongs to, a position
 * list, and the most images it takes. Every field, counts included, is a plain string, and the
 * setters store values without checks.
 */
package com.albetia.lovebook.second.model.diary;

public class DiaryModuleTemplateModel {
    /**
     * The position list is a single string rather than a collection. Nothing in this class parses
     * any structure inside it.
     */
    private String position_list;
    private String product_template_id;
    private String product_template_name;
    private String product_template_img;
    private String product_id;
    /**
     * The image limit is kept as text, so it must be parsed before it can serve as a number.
     */
    private String max_img_num;

    public String getMax_img_num() {
        return max_img_num;
    }

    public String getPosition_list() {
        return position_list;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_template_id() {
        return product_template_id;
    }

    public String getProduct_template_img() {
        return product_template_img;
    }

    public String getProduct_template_name() {
        return product_template_name;
    }

    public void setMax_img_num(String max_img_num) {
        this.max_img_num = max_img_num;
    }

    public void setPosition_list(String position_list) {
        this.position_list = position_list;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_template_id(String product_template_id) {
        this.product_template_id = product_template_id;
    }

    public void setProduct_template_img(String product_template_img) {
        this.product_template_img = product_template_img;
    }

    public void setProduct_template_name(String product_template_name) {
        this.product_template_name = product_template_name;
    }
}
