/*
 * Describes one comment image in four size variants and adapts it to HHSmallBigImageImp, so code
 * written against that interface can show the image without knowing this class.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

public class ShopsCommentImgListModel implements HHSmallBigImageImp, Serializable {
    private String big_img;
    private String gallery_id;
    private String source_img;
    private String thumb_img;

    public String getBig_img() {
        return big_img;
    }

    public String getGallery_id() {
        return gallery_id;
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

    public void setGallery_id(String gallery_id) {
        this.gallery_id = gallery_id;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    /**
     * getBigImage and getDefaultImage read the same fields as getBig_img and getThumb_img, so a
     * setter call changes both views. source_img can be read only through its own getter.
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
