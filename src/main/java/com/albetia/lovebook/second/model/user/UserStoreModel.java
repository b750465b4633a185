/*
 * A store as listed: owner user id, nickname, avatar, address and distance, all strings. Only
 * user_id has a setter, so a caller can create an instance holding just an id.
 */
package com.albetia.lovebook.second.model.user;

import java.io.Serializable;

/**
 * 店铺
 */
public class UserStoreModel implements Serializable {
    private String address_detail;
    private String distance;
    private String head_img;
    private String nick_name;
    private String user_id;

    public String getAddress_detail() {
        return address_detail;
    }

    public String getDistance() {
        return distance;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
