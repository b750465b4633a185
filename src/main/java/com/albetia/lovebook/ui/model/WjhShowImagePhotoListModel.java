/*
 * Gallery id and thumbnail are fixed at construction because there are no setters. The markers are
 * plain strings, so compare them as text.
 */
package com.albetia.lovebook.ui.model;

/**
 * 日记发布页的一张图片
 * gallery_id 为 "-1" 表示新选的本地图片, thumb_img 为 "-1" 表示添加按钮
 */
public class WjhShowImagePhotoListModel {
    private String gallery_id;
    private String thumb_img;

    public WjhShowImagePhotoListModel(String gallery_id, String thumb_img) {
        this.gallery_id = gallery_id;
        this.thumb_img = thumb_img;
    }

    public String getGallery_id() {
        return gallery_id;
    }

    public String getThumb_img() {
        return thumb_img;
    }
}
