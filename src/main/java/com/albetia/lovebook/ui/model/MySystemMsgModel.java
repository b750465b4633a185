/*
 * One system message with title, content, time, link, logo id, type and type image. state is the
 * only settable field, so marking a message read changes this object in place.
 */
package com.albetia.lovebook.ui.model;

/**
 * 系统消息, state 为 "2" 表示已读
 */
public class MySystemMsgModel {
    private String add_time;
    private String content;
    private String link_url;
    private String logo_id;
    private String state;
    private String system_id;
    private String title;
    private String type;
    private String type_img;

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getLogo_id() {
        return logo_id;
    }

    public String getState() {
        return state;
    }

    public String getSystem_id() {
        return system_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getType_img() {
        return type_img;
    }

    /**
     * Accepts any string. Nothing here checks that it is a known state.
     */
    public void setState(String state) {
        this.state = state;
    }
}
