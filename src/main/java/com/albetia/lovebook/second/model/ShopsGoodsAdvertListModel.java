/*
 * Holds one advert entry: an id, title, type, key id, link and three image sizes. The large and
 * thumbnail images are exposed through HHSmallBigImageImp. Unlike the comment and gallery image
 * models, it does not implement Serializable.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

public class ShopsGoodsAdvertListModel implements HHSmallBigImageImp {
    private String advert_id;
    private String advert_title;
    /**
     * advert_type, key_id and link_url are stored exactly as given; nothing here checks them
     * against each other.
     */
    private String advert_type;
    private String big_img;
    private String key_id;
    private String link_url;
    private String source_img;
    private String thumb_img;

    public String getAdvert_id() {
        return advert_id;
    }

    public String getAdvert_title() {
        return advert_title;
    }

    public String getAdvert_type() {
        return advert_type;
    }

    public String getBig_img() {
        return big_img;
    }

    public String getKey_id() {
        return key_id;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getSource_img() {
        return source_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setAdvert_id(String advert_id) {
        this.advert_id = advert_id;
    }

    public void setAdvert_title(String advert_title) {
        this.advert_title = advert_title;
    }

    public void setAdvert_type(String advert_type) {
        this.advert_type = advert_type;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    /**
     * getBigImage returns big_img and getDefaultImage returns thumb_img, the same values as
     * getBig_img and getThumb_img. source_img is not part of the interface.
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
