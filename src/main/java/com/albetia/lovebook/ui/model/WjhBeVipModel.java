/*
 * Read-only form data for a membership application: real name, phone, industry id, ID photo,
 * detailed address, and province, city and district as id-name pairs.
 */
package com.albetia.lovebook.ui.model;

/**
 * 申请成为会员时填写的信息
 */
public class WjhBeVipModel {
    private String address_detail;
    private String city_id;
    private String city_name;
    private String district_id;
    private String district_name;
    /**
     * Holds a reference to the photo as a string, not the image bytes.
     */
    private String id_photo;
    /**
     * Only the id is kept here, not the industry name.
     */
    private String industry_id;
    private String province_id;
    private String province_name;
    private String true_name;
    private String user_tel;

    public String getAddress_detail() {
        return address_detail;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getId_photo() {
        return id_photo;
    }

    public String getIndustry_id() {
        return industry_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getUser_tel() {
        return user_tel;
    }
}
