/*
 * Holds summary data made up of totals, user name and address strings, plus a list of
 * MyOrderListModel orders. The list starts empty and its getter returns that same instance. The
 * string fields are null until set and are never parsed here.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

public class MyVipOrderModel {

    /**
     * total, total_user and total_order are independent strings. None is computed from order_list,
     * so they can disagree with its size.
     */
    private String total;
    private String address_detail;
    private String login_name;
    private String total_user;
    private String total_order;
    private String nick_name;
    /**
     * Callers adding orders through getOrder_list change this model directly. setOrder_list swaps
     * the whole reference, null included.
     */
    private ArrayList<MyOrderListModel> order_list = new ArrayList<MyOrderListModel>();

    public String getTotal() {
        return total;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getTotal_user() {
        return total_user;
    }

    public String getTotal_order() {
        return total_order;
    }

    public String getNick_name() {
        return nick_name;
    }

    public ArrayList<MyOrderListModel> getOrder_list() {
        return order_list;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public void setTotal_user(String total_user) {
        this.total_user = total_user;
    }

    public void setTotal_order(String total_order) {
        this.total_order = total_order;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOrder_list(ArrayList<MyOrderListModel> order_list) {
        this.order_list = order_list;
    }

}
