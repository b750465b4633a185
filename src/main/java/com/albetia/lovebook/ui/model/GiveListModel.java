/*
 * Read-only record of one gift: when it was given, the amount, and the avatar and nickname shown
 * with it.
 */
package com.albetia.lovebook.ui.model;

/**
 * 赠送记录
 */
public class GiveListModel {
    private String add_time;
    /**
     * Kept as text, so parse it before doing any arithmetic.
     */
    private String give_amount;
    private String head_img;
    private String nick_name;

    public String getAdd_time() {
        return add_time;
    }

    public String getGive_amount() {
        return give_amount;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNick_name() {
        return nick_name;
    }
}
