/*
 * Describes one goods line in an order: identity, name, photo, type, quantity, prices, points and
 * up to two chosen specifications, all kept as strings. It is Serializable and every field is a
 * String, so the whole object can be written out as it is.
 */
package com.albetia.lovebook.second.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the shape of the class. Adding,
 * removing or retyping members changes it, and copies serialized before the change no longer read
 * back.
 */
public class ShopsGoodsInfoModel implements Serializable {
    /**
     * buy_num, the prices and total_point are strings, so any arithmetic needs parsing first, and
     * the caller must handle empty or non-numeric values.
     */
    private String buy_num;
    /**
     * The first_ and second_ groups each hold a specification name, the chosen value's id and that
     * value's name. These are the same three pieces that ShopsSpecificationModel and
     * ShopsSpecificationValueListModel carry.
     */
    private String first_specification_name;
    private String first_specification_value_id;
    private String first_specification_value_name;
    private String goods_id;
    private String goods_name;
    private String goods_photo;
    private String goods_type;
    private String market_price;
    private String member_price;
    private String second_specification_name;
    private String second_specification_value_id;
    private String second_specification_value_name;
    /**
     * total_point and total_price are stored as received and never recomputed from buy_num or
     * member_price, so changing buy_num leaves them as they were.
     */
    private String total_point;
    private String total_price;


    public String getBuy_num() {
        return buy_num;
    }

    public String getFirst_specification_name() {
        return first_specification_name;
    }

    public String getFirst_specification_value_id() {
        return first_specification_value_id;
    }

    public String getFirst_specification_value_name() {
        return first_specification_value_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_photo() {
        return goods_photo;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getMember_price() {
        return member_price;
    }

    public String getSecond_specification_name() {
        return second_specification_name;
    }

    public String getSecond_specification_value_id() {
        return second_specification_value_id;
    }

    public String getSecond_specification_value_name() {
        return second_specification_value_name;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public void setFirst_specification_name(String first_specification_name) {
        this.first_specification_name = first_specification_name;
    }

    public void setFirst_specification_value_id(String first_specification_value_id) {
        this.first_specification_value_id = first_specification_value_id;
    }

    public void setFirst_specification_value_name(String first_specification_value_name) {
        this.first_specification_value_name = first_specification_value_name;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_photo(String goods_photo) {
        this.goods_photo = goods_photo;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public void setSecond_specification_name(String second_specification_name) {
        this.second_specification_name = second_specification_name;
    }

    public void setSecond_specification_value_id(String second_specification_value_id) {
        this.second_specification_value_id = second_specification_value_id;
    }

    public void setSecond_specification_value_name(String second_specification_value_name) {
        this.second_specification_value_name = second_specification_value_name;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
