/*
 * Read-only member record with avatar, login name, nickname, trading amount and user id.
 * MyDaiLiModel extends it with an address.
 */
package com.albetia.lovebook.ui.model;

/**
 * 我的会员
 */
public class MyVipListModel {
    private String head_img;
    private String login_name;
    private String nick_name;
    /**
     * An amount held as text, so parse it before adding or comparing.
     */
    private String trading_amount;
    private String user_id;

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
