/*
 * Keeps the details of one exchange order: ids and order number, time, counts, fees, consumption
 * and logistics codes, state codes with a display name, refund state, a list of
 * ShopsOrderGoodsListModel items and a nested UserAddressListModel. Nearly every field is
 * read-only. Only order_state and refund_state have setters, so a screen can change the state of
 * an order it already holds without building a new object.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.InstanceModel;
import com.albetia.lovebook.ui.model.UserAddressListModel;

import java.util.ArrayList;

/**
 * 兑换订单详情
 */
public class ShopsGoodsOrderDetailModel {
    private String add_time;
    private String consumption_code;
    private String goods_count;
    private String logistics_number;
    private ArrayList<ShopsOrderGoodsListModel> order_goods_list;
    private String order_id;
    private String order_no;
    private String order_state;
    private String order_state_name;
    private String order_total_fees;
    private String refund_state;
    @InstanceModel
    private UserAddressListModel user_address_info;

    public String getAdd_time() {
        return add_time;
    }

    public String getConsumption_code() {
        return consumption_code;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public String getLogistics_number() {
        return logistics_number;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this model. It is null
     * if nothing filled it.
     */
    public ArrayList<ShopsOrderGoodsListModel> getOrder_goods_list() {
        return order_goods_list;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getOrder_state_name() {
        return order_state_name;
    }

    public String getOrder_total_fees() {
        return order_total_fees;
    }

    public String getRefund_state() {
        return refund_state;
    }

    public UserAddressListModel getUser_address_info() {
        return user_address_info;
    }

    /**
     * Changes only the code. order_state_name is left as it was, so a caller showing the name must
     * update it separately.
     */
    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public void setRefund_state(String refund_state) {
        this.refund_state = refund_state;
    }
}
