/*
 * Read-only shop details: login name, nickname, address, house number, latitude and longitude.
 */
package com.albetia.lovebook.ui.model;

/**
 * 绑定的店铺信息
 */
public class StoreInfoModel {
    private String address_detail;
    private String house_number;
    /**
     * Coordinates are text. Double.parseDouble throws on a null or malformed value, so check them
     * before use.
     */
    private String lat;
    private String lng;
    private String login_name;
    private String nick_name;

    public String getAddress_detail() {
        return address_detail;
    }

    public String getHouse_number() {
        return house_number;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getNick_name() {
        return nick_name;
    }
}
