/*
 * One third-level goods class: an id, a display name and a thumbnail image address, read only
 * through getters.
 */
package com.albetia.lovebook.second.model;

/**
 * 商品三级分类
 */
public class ShopsThirdClassModel {
    private String class_id;
    private String class_name;
    private String web_thumb_img;

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getWeb_thumb_img() {
        return web_thumb_img;
    }
}
