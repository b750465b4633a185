/*
 * Describes one diary gallery image: a gallery id plus big, source and thumbnail image values. It
 * implements HHSmallBigImageImp and Serializable, so it can be handed to code that works through
 * that interface or passed as a whole.
 */
package com.albetia.lovebook.second.model.diary;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

public class DiaryListGalleryModel implements HHSmallBigImageImp,Serializable{
    private String big_img;
    private String gallery_id;
    private String source_img;
    private String thumb_img;

    @Override
    public String getBigImage() {
        return big_img;
    }

    public String getBig_img() {
        return big_img;
    }

    /**
     * Both interface methods return big_img. source_img and thumb_img are reachable only through
     * their own getters.
     */
    @Override
    public String getDefaultImage() {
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
}
