/*
 * One goods category on the shop home page, with its id, name and thumbnail image, all held as
 * strings.
 */
package com.albetia.lovebook.second.model;

/**
 * 商城首页的商品分类
 */
public class ShopsGoodsClassListModel {
    private String class_id;
    private String class_name;
    private String thumb_img;

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getThumb_img() {
        return thumb_img;
    }
}
