/*
 * Read-only fields of one push message: id, log id, title, content, type and link, all kept as
 * strings.
 */
package com.albetia.lovebook.ui.model;

/**
 * 推送消息的内容
 */
public class PushModel {
    private String content;
    private String id;
    private String link_url;
    private String logid;
    private String title;
    /**
     * A string code, so compare it as text.
     */
    private String type;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getLogid() {
        return logid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
