/*
 * Editable user profile: birthday, avatar, login name, nickname, sex, user id and the
 * allow-control flag. The avatar, nickname, sex, user id and allow-control flag have setters, so
 * edits can be applied to this object in place. Birthday and login name stay as loaded.
 */
package com.albetia.lovebook.ui.model;

/**
 * 用户资料
 */
public class UserInfoModel {
    private String birthday;
    private String head_img;
    /**
     * A string flag, so compare it as text.
     */
    private String is_allow_control;
    private String login_name;
    private String nick_name;
    private String sex;
    private String user_id;

    public String getBirthday() {
        return birthday;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getIs_allow_control() {
        return is_allow_control;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setIs_allow_control(String is_allow_control) {
        this.is_allow_control = is_allow_control;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
