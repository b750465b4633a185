/*
 * Holds one gallery entry of a cloud album as strings: big, source and thumbnail image values,
 * size, owner, video URL and gallery id, with plain accessors. WjhCloudAlbumListModel groups these
 * under an add_time. isChooseIgnore carries the Ignore annotation from hhbaseutils, which sets it
 * apart from the other fields.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.hhbaseutils.imp.Ignore;

public class WjhCloudAlbumListGalleryModel {
    private String big_img;
    private String gallery_id;
    private String img_size;
    /**
     * isChooseIgnore is a string held per item with no default, so it is null until
     * setIsChooseIgnore runs. Nothing here reads or changes it automatically.
     */
    @Ignore
    private String isChooseIgnore;
    private String source_img;
    private String thumb_img;
    private String user_id;
    private String video_url;

    public String getBig_img() {
        return big_img;
    }

    public String getGallery_id() {
        return gallery_id;
    }

    public String getImg_size() {
        return img_size;
    }

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public String getSource_img() {
        return source_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public void setGallery_id(String gallery_id) {
        this.gallery_id = gallery_id;
    }

    public void setImg_size(String img_size) {
        this.img_size = img_size;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

}
