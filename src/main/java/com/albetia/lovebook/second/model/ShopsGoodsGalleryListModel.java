/*
 * Describes one gallery photo keyed by photo_id in four size variants and adapts it to
 * HHSmallBigImageImp, so it can be shown through that interface. It is Serializable, and every
 * field is a String.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

public class ShopsGoodsGalleryListModel implements HHSmallBigImageImp, Serializable {
    private String big_img;
    private String photo_id;
    private String source_img;
    private String thumb_img;

    public String getBig_img() {
        return big_img;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public String getSource_img() {
        return source_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    /**
     * The interface methods return the same values as getBig_img and getThumb_img, so setBig_img
     * and setThumb_img change what they report.
     */
    @Override
    public String getBigImage() {
        return big_img;
    }

    @Override
    public String getDefaultImage() {
        return thumb_img;
    }
}
