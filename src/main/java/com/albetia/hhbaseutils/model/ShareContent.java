/*
 * Mutable bag of fields that ShareWindow hands to the share tasks. Several setters are aliases
 * that write the same field as another setter, so the last call among them wins. Nothing is
 * validated, and every field starts as null or 0.
 */
package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

/**
 * 分享内容：标题、描述、链接、图片地址和缩略图。
 * setUrl即setLinkUrl，setContent即setDescription，setImage/setThumbBitmap即setBitmap。
 * 微信分享类型：0网页，1图片；微博分享类型：0网页。
 */
public class ShareContent {

    private String title;
    private String description;
    private String linkUrl;
    private String imageUrl;
    /**
     * Holds the Bitmap reference itself; this class neither copies nor recycles it.
     */
    private Bitmap bitmap;
    private int weChatShareType;
    private int weiboShareType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContent(String content) {
        setDescription(content);
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setUrl(String url) {
        setLinkUrl(url);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Example: setImage(a) followed by setThumbBitmap(b) leaves getBitmap returning b.
     */
    public void setImage(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setThumbBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public int getWeChatShareType() {
        return weChatShareType;
    }

    public int getWeiboShareType() {
        return weiboShareType;
    }
}
