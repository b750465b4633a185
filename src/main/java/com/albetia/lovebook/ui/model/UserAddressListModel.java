/*
 * One shipping address: recipient, phone, province, city and district ids with names, the full and
 * detailed address text, freight and a default flag. It is Serializable, so it can be put in an
 * Intent or Bundle extra and passed between screens. Every field is a String, which is
 * Serializable too. Setters cover only the editable text fields, id and freight, not the region
 * ids or names.
 */
package com.albetia.lovebook.ui.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserAddressListModel implements Serializable {
    /**
     * Kept apart from address_detail. This class stores both and joins neither.
     */
    private String address;
    private String address_detail;
    private String city_id;
    private String city_name;
    private String consignee;
    private String district_id;
    private String district_name;
    private String freight;
    private String id;
    private String is_default;
    private String province_id;
    private String province_name;
    private String telphone;

    public String getAddress() {
        return address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getFreight() {
        return freight;
    }

    public String getId() {
        return id;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    /**
     * Freight sits on the address, so a changed address can carry a new freight value.
     */
    public void setFreight(String freight) {
        this.freight = freight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
}
