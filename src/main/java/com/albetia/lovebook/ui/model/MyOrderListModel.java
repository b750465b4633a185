/*
 * Describes one order with string fields for price, state, user, logistics and sharing details, a
 * nested OrderAddressModel for delivery data, and a list of WorkListModel entries. MyVipOrderModel
 * holds a list of these. Values are stored as strings with no parsing or checks, so counts and
 * prices need converting by the caller. works_list begins empty, while address_info starts null
 * until setAddress_info runs.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class MyOrderListModel {

    /**
     * Freight is kept apart from total_price, and no method here adds or compares them.
     */
    private String freight;
    @InstanceModel
    private OrderAddressModel address_info;
    private String hot_line;
    private String add_time;
    private String count_buy;
    private String order_id;
    private String is_upload_complete;
    private String nick_name;
    private String order_state_name;
    private String head_img;
    private String logistics_number;
    private String login_name;
    private String total_price;
    /**
     * order_state and order_state_name are separate strings that nothing here keeps in step, so
     * setting one leaves the other unchanged.
     */
    private String order_state;
    private String order_sn;
    private String share_url;
    private String share_content;
    private String share_title;

    /**
     * Starts as an empty list. The getter hands out this same instance, so edits through it change
     * the order.
     */
    private ArrayList<WorkListModel> works_list = new ArrayList<WorkListModel>();

    public String getFreight() {
        return freight;
    }

    /**
     * May return null, as the field has no initializer.
     */
    public OrderAddressModel getAddress_info() {
        return address_info;
    }

    public String getHot_line() {
        return hot_line;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getCount_buy() {
        return count_buy;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getIs_upload_complete() {
        return is_upload_complete;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getOrder_state_name() {
        return order_state_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getLogistics_number() {
        return logistics_number;
    }

    public String getLogin_name() {
        return login_name;
    }

    /**
     * Returns the raw string as stored, with no formatting or rounding.
     */
    public String getTotal_price() {
        return total_price;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<WorkListModel> getWorks_list() {
        return works_list;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public void setAddress_info(OrderAddressModel address_info) {
        this.address_info = address_info;
    }

    public void setHot_line(String hot_line) {
        this.hot_line = hot_line;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setCount_buy(String count_buy) {
        this.count_buy = count_buy;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setIs_upload_complete(String is_upload_complete) {
        this.is_upload_complete = is_upload_complete;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOrder_state_name(String order_state_name) {
        this.order_state_name = order_state_name;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setLogistics_number(String logistics_number) {
        this.logistics_number = logistics_number;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    /**
     * Replaces the list reference, so passing null makes getWorks_list return null.
     */
    public void setWorks_list(ArrayList<WorkListModel> works_list) {
        this.works_list = works_list;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_title() {
        return share_title;
    }

}
