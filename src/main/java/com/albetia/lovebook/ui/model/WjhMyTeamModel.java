package com.albetia.lovebook.ui.model;

/**
 * 我的团队成员
 */
public class WjhMyTeamModel {
    private String head_img;
    private String is_allow_control;
    private String login_name;
    private String nick_name;
    private String role_type;
    private String total_member;
    private String user_id;
    private String we_chat;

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

    public String getRole_type() {
        return role_type;
    }

    public String getTotal_member() {
        return total_member;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWe_chat() {
        return we_chat;
    }
}
