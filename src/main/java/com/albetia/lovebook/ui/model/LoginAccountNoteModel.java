/*
 * Holds one saved login entry: the row id plus the user's avatar, nickname, user id, login name
 * and password. The empty constructor supports building an entry field by field through setters.
 * The six-argument constructor fills everything at once.
 */
package com.albetia.lovebook.ui.model;

/**
 * 本地保存的登录记录(表 login_history)
 */
public class LoginAccountNoteModel {
    private String head_image;
    /**
     * Set only by the six-argument constructor.
     */
    private String id;
    private String login_name;
    private String login_psw;
    private String nick_name;
    private String user_id;

    /**
     * Leaves every field null, so set each one before the entry is read.
     */
    public LoginAccountNoteModel() {
    }

    /**
     * 参数顺序与表 login_history 的列顺序相同
     */
    public LoginAccountNoteModel(String id, String head_image, String nick_name, String user_id, String login_name, String login_psw) {
        // id comes first even though head_image is the first field declared. Keep the argument
        // order in line with the column order, not the field order.
        this.id = id;
        this.head_image = head_image;
        this.nick_name = nick_name;
        this.user_id = user_id;
        this.login_name = login_name;
        this.login_psw = login_psw;
    }

    public String getHead_image() {
        return head_image;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getLogin_psw() {
        return login_psw;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public void setLogin_psw(String login_psw) {
        this.login_psw = login_psw;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
