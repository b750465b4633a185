/*
 * Collects what the order-confirmation screen needs: address with login name and nickname,
 * freight, price, points, coupon count, settings and a warning. Address, id, names and freight
 * have setters. A different address can therefore be written into the same object while price,
 * points and coupons stay as loaded.
 */
package com.albetia.lovebook.ui.model;

/**
 * 确认订单页的地址, 运费, 积分和优惠券信息
 */
public class SureOrderModel {
    private String address_detail;
    private String coupon_num;
    private String freight;
    private String id;
    private String is_can_use;
    private String login_name;
    private String nick_name;
    private String points;
    private String price;
    private String set_value;
    private String warn;

    public String getAddress_detail() {
        return address_detail;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public String getFreight() {
        return freight;
    }

    public String getId() {
        return id;
    }

    public String getIs_can_use() {
        return is_can_use;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPoints() {
        return points;
    }

    public String getPrice() {
        return price;
    }

    public String getSet_value() {
        return set_value;
    }

    public String getWarn() {
        return warn;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    /**
     * Freight is a string. Any total worked out from it must be recomputed by the caller after it
     * changes.
     */
    public void setFreight(String freight) {
        this.freight = freight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
