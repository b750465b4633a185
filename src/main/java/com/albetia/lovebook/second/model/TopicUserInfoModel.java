/*
 * Holds a user's profile together with their topics: age, constellation, sex, nickname, avatar,
 * follow and permission flags as strings, and a list of topics. isEmpty is the only logic; it
 * checks for data with no user id and an empty topic list.
 */
package com.albetia.lovebook.second.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class TopicUserInfoModel {
    private String age;
    private String constellation;
    /**
     * forbid_follow and forbid_replay are kept as strings. The second is spelled replay here but
     * forbid_reply in UserSettingAccountModel, so the two classes do not share accessor names.
     */
    private String forbid_follow;
    private String forbid_replay;
    private String head_img;
    private String is_allow_control;
    /**
     * is_follow and is_followed are independent fields; setting one never changes the other.
     */
    private String is_follow;
    private String is_followed;
    private String nick_name;
    private String sex;
    private ArrayList<CommunityTopicModel> topic_list;
    private String user_id;

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getForbid_follow() {
        return forbid_follow;
    }

    public String getForbid_replay() {
        return forbid_replay;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getIs_allow_control() {
        return is_allow_control;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public String getIs_followed() {
        return is_followed;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public ArrayList<CommunityTopicModel> getTopic_list() {
        return topic_list;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Returns true only when user_id is null or empty and topic_list is non-null with size 0. A
     * null topic_list gives false even with no user_id: user_id "" with topic_list null is false,
     * while user_id "" with an empty list is true. Any user_id such as "7" gives false, whatever
     * the list holds.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(user_id) && topic_list != null && topic_list.size() == 0) {
            return true;
        }
        return false;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setForbid_follow(String forbid_follow) {
        this.forbid_follow = forbid_follow;
    }

    public void setForbid_replay(String forbid_replay) {
        this.forbid_replay = forbid_replay;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setIs_allow_control(String is_allow_control) {
        this.is_allow_control = is_allow_control;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTopic_list(ArrayList<CommunityTopicModel> topic_list) {
        this.topic_list = topic_list;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
