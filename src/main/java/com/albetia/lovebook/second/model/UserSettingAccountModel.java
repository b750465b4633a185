/*
 * Holds three account settings as strings, forbid_follow, forbid_reply and hide_home, each read
 * and written through its plain getter and setter, with no checks or defaults.
 */
package com.albetia.lovebook.second.model;

public class UserSettingAccountModel {

    private String forbid_follow;
    private String forbid_reply;
    private String hide_home;

    public String getForbid_follow() {
        return forbid_follow;
    }

    public String getForbid_reply() {
        return forbid_reply;
    }

    public String getHide_home() {
        return hide_home;
    }

    public void setForbid_follow(String forbid_follow) {
        this.forbid_follow = forbid_follow;
    }

    public void setForbid_reply(String forbid_reply) {
        this.forbid_reply = forbid_reply;
    }

    public void setHide_home(String hide_home) {
        this.hide_home = hide_home;
    }
}
