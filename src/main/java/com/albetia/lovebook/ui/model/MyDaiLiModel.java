package com.albetia.lovebook.ui.model;

/**
 * 我的代理
 */
public class MyDaiLiModel {
    private String address_detail;
    private String head_img;
    private String login_name;
    private String nick_name;
    private String trading_amount;
    private String user_id;

    public String getAddress_detail() {
        return address_detail;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getTrading_amount() {
        return trading_amount;
    }

    public String getUser_id() {
        return user_id;
    }
}
