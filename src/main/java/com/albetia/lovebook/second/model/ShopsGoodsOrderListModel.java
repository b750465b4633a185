/*
 * Describes one order in a list: id, serial number, state code and its name, total fees, used
 * score, refund state, logistics number, a goods count and the list of goods it contains. Every
 * value except the goods list is a string stored as received.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

public class ShopsGoodsOrderListModel {
    /**
     * GoodsCount starts with a capital letter, unlike the other fields. Its setter can assign it
     * without this because the parameter goodsCount differs in case.
     */
    private String GoodsCount;
    private String logistics_number;
    /**
     * order_goods_list is stored as given and GoodsCount is a separate field, so nothing here
     * keeps the count equal to the list size.
     */
    private ArrayList<ShopsOrderGoodsListModel> order_goods_list;
    private String order_id;
    private String order_sn;
    /**
     * order_state and order_state_name are set separately, so changing one does not update the
     * other.
     */
    private String order_state;
    private String order_state_name;
    private String order_total_fees;
    private String refund_state;
    private String use_score;

    public String getGoodsCount() {
        return GoodsCount;
    }

    public String getLogistics_number() {
        return logistics_number;
    }

    public ArrayList<ShopsOrderGoodsListModel> getOrder_goods_list() {
        return order_goods_list;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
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

    public String getUse_score() {
        return use_score;
    }

    public void setGoodsCount(String goodsCount) {
        GoodsCount = goodsCount;
    }

    public void setLogistics_number(String logistics_number) {
        this.logistics_number = logistics_number;
    }

    public void setOrder_goods_list(ArrayList<ShopsOrderGoodsListModel> order_goods_list) {
        this.order_goods_list = order_goods_list;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public void setOrder_state_name(String order_state_name) {
        this.order_state_name = order_state_name;
    }

    public void setOrder_total_fees(String order_total_fees) {
        this.order_total_fees = order_total_fees;
    }

    public void setRefund_state(String refund_state) {
        this.refund_state = refund_state;
    }

    public void setUse_score(String use_score) {
        this.use_score = use_score;
    }
}
