/*
 * Holds the delivery details nested inside MyOrderListModel: consignee, phone and address as plain
 * strings. They are stored without validation or formatting and stay null until set, so an empty
 * address shows up as nulls.
 */
package com.albetia.lovebook.ui.model;

public class OrderAddressModel {

    private String consignee;
    private String telphone;
    private String address_detail;

    public String getConsignee() {
        return consignee;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }


}
