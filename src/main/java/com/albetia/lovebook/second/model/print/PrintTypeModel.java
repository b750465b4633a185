/*
 * One product in a list: id, name, image, price, sales count, a VIP flag and one_level_rebate, all
 * strings with getters only. The sales count is text, so sorting by it needs parsing first.
 */
package com.albetia.lovebook.second.model.print;

/**
 * 产品列表的一项
 */
public class PrintTypeModel {
    private String is_vip;
    private String one_level_rebate;
    private String product_id;
    private String product_img;
    private String product_name;
    private String product_price;
    private String sale_num;

    public String getIs_vip() {
        return is_vip;
    }

    public String getOne_level_rebate() {
        return one_level_rebate;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_img() {
        return product_img;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getSale_num() {
        return sale_num;
    }
}
