/*
 * One goods line inside an order: quantity, name, image, sale and market price, and two
 * specification name/value pairs, all as strings. There are getters only and no constructor
 * arguments, so the values arrive solely through whatever fills the private fields.
 */
package com.albetia.lovebook.second.model;

/**
 * 订单里的商品
 */
public class ShopsOrderGoodsListModel {
    private String buy_num;
    private String first_specification_name;
    private String first_specification_value_name;
    private String goods_img;
    private String goods_name;
    /**
     * Prices are text, so a caller doing arithmetic must parse them, and null or empty text fails
     * there.
     */
    private String goods_price;
    private String market_price;
    private String second_specification_name;
    private String second_specification_value_name;

    public String getBuy_num() {
        return buy_num;
    }

    public String getFirst_specification_name() {
        return first_specification_name;
    }

    public String getFirst_specification_value_name() {
        return first_specification_value_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getSecond_specification_name() {
        return second_specification_name;
    }

    public String getSecond_specification_value_name() {
        return second_specification_value_name;
    }
}
