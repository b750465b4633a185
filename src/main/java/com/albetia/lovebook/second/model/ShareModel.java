/*
 * A mutable holder for the four parts of a share: title, text, image and link. Each is a plain
 * string with a getter and a setter and no checks, so any of them stays null until it is set.
 */
package com.albetia.lovebook.second.model;

/**
 * 分享的内容
 */
public class ShareModel {
    private String share_content;
    private String share_img;
    private String share_title;
    private String share_url;

    public String getShare_content() {
        return share_content;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
