/*
 * Snapshot for the profile centre: avatar, nickname, address with house number and coordinates,
 * balance, points, recharge amount, and counts of fans, follows, messages and unread comments.
 * Every value, the counts included, is a string. They can be shown as they are but need parsing
 * before any arithmetic. The class has getters only.
 */
package com.albetia.lovebook.ui.model;

/**
 * 个人中心信息
 * 保存时每个字段按字段名存入偏好设置(UserPrefs.saveUserCenterModel)
 */
public class UserCenterModel {
    private String address_detail;
    private String balance;
    private String fans_count;
    private String follow_count;
    private String head_img;
    private String house_number;
    private String info_count;
    /**
     * Latitude and longitude are text. A null or malformed value makes Double.parseDouble throw.
     */
    private String lat;
    private String lng;
    private String nick_name;
    private String points;
    private String recharge_amount;
    private String unread_comment_count;
    // 会员申请状态：随用户中心数据存入缓存，由 UserPrefs.getVipState 读取
    private String vip_state;

    public String getAddress_detail() {
        return address_detail;
    }

    public String getBalance() {
        return balance;
    }

    public String getFans_count() {
        return fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getHouse_number() {
        return house_number;
    }

    public String getInfo_count() {
        return info_count;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPoints() {
        return points;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public String getUnread_comment_count() {
        return unread_comment_count;
    }
}
