/*
 * Groups gallery entries under one add_time string. gallery_list has no initializer, so
 * getGallery_list returns null until setGallery_list is called.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

public class WjhCloudAlbumListModel {

    private String add_time;
    private ArrayList<WjhCloudAlbumListGalleryModel> gallery_list;

    public String getAdd_time() {
        return add_time;
    }

    public ArrayList<WjhCloudAlbumListGalleryModel> getGallery_list() {
        return gallery_list;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setGallery_list(ArrayList<WjhCloudAlbumListGalleryModel> gallery_list) {
        this.gallery_list = gallery_list;
    }

}
