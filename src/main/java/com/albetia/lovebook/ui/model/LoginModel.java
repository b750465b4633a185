/*
 * Carries the logged-in user's avatar, nickname, role type and id. Each one is a string read
 * through its getter.
 */
package com.albetia.lovebook.ui.model;

/**
 * 登录结果的用户信息
 * 保存时每个字段按字段名存入偏好设置(UserPrefs.saveLoginModel), 不为空的才写入
 */
public class LoginModel {
    /**
     * 被遥控的用户id, 大于0时显示退出遥控; 由偏好设置读取
     */
    private String a_user_id;
    private String head_img;
    /**
     * 是否已绑定店铺, "0" 表示未绑定; 由偏好设置读取
     */
    private String is_bind;
    private String nick_name;
    private String role_type;
    /**
     * A string, so an id such as "12" is compared as text, not as a number.
     */
    private String user_id;

    public String getHead_img() {
        return head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getRole_type() {
        return role_type;
    }

    public String getUser_id() {
        return user_id;
    }
}
