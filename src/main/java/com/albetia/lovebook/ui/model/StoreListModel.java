/*
 * Holds one entry of a store list as eight strings with plain getters and setters and no logic.
 * Values that look numeric, such as count_member and distance, stay strings exactly as set, with
 * no unit or formatting applied here. Any sorting by distance must parse them first, and all
 * fields are null on a new instance.
 */
package com.albetia.lovebook.ui.model;

public class StoreListModel {

    private String count_member;
    private String login_name;
    private String address_detail;
    private String user_id;
    private String nick_name;
    /**
     * Kept as text, so comparing two distances as strings puts "10" before "9". Parse the values
     * before comparing them.
     */
    private String distance;
    private String head_img;
    private String invite_code;

    public String getCount_member() {
        return count_member;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getDistance() {
        return distance;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setCount_member(String count_member) {
        this.count_member = count_member;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }


}
