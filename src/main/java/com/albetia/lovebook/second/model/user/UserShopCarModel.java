/*
 * One row of the local shopping cart: the work, its product and template ids, type, name, cover,
 * template name, page count, quantity and price. Every field has a getter, and all but price have
 * setters, so price holds only what reached the field without a setter.
 */
package com.albetia.lovebook.second.model.user;

/**
 * 本地购物车里的作品(表 t_shop_car)
 */
public class UserShopCarModel {
    private String buy_num;
    private String price;
    private String product_id;
    private String product_template_id;
    private String type;
    private String work_id;
    /**
     * Where SureOrderGoodsModel uses cover_img, module_name and page_num, this class uses
     * work_img, work_module_name and work_page_num. Copying between the two must pair these names
     * by hand.
     */
    private String work_img;
    private String work_module_name;
    private String work_name;
    private String work_page_num;

    public String getBuy_num() {
        return buy_num;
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

    /**
     * Accepts any string; nothing here keeps the quantity positive or numeric.
     */
    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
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
