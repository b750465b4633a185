/*
 * Describes one work record: owner, name, module, time, type and status strings, plus the images
 * that belong to it in imageList. Each image is a UserResuambleUploadImgModel. The status kept at
 * this level (is_uploading, is_sync) and each image's is_upload are separate strings that this
 * class never reconciles. Only plain getters and setters exist, and no method counts or updates
 * images.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

public class UserResuambleUploadModel {

    /**
     * id and work_sn are separate string identifiers, and nothing here derives one from the other.
     */
    private String id;
    private String user_id;
    private String work_sn;
    private String work_name;
    private String module_name;
    private String add_time;
    private String type;
    private String spare_first;
    private String spare_second;
    private String spare_third;
    private String is_uploading;
    /**
     * is_uploading and is_sync are independent, so setting one never touches the other.
     */
    private String is_sync;
    //图片的集合
    private ArrayList<UserResuambleUploadImgModel> imageList;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWork_sn() {
        return work_sn;
    }

    public String getWork_name() {
        return work_name;
    }

    public String getModule_name() {
        return module_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getType() {
        return type;
    }

    public String getSpare_first() {
        return spare_first;
    }

    public String getSpare_second() {
        return spare_second;
    }

    public String getSpare_third() {
        return spare_third;
    }

    public String getIs_sync() {
        return is_sync;
    }

    public String getIs_uploading() {
        return is_uploading;
    }

    /**
     * Returns null on a fresh instance, since imageList has no initializer, so callers must check
     * before looping.
     */
    public ArrayList<UserResuambleUploadImgModel> getImageList() {
        return imageList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWork_sn(String work_sn) {
        this.work_sn = work_sn;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSpare_first(String spare_first) {
        this.spare_first = spare_first;
    }

    public void setSpare_second(String spare_second) {
        this.spare_second = spare_second;
    }

    public void setSpare_third(String spare_third) {
        this.spare_third = spare_third;
    }

    public void setIs_sync(String is_sync) {
        this.is_sync = is_sync;
    }

    public void setIs_uploading(String is_uploading) {
        this.is_uploading = is_uploading;
    }

    /**
     * Stores the given list itself, so later edits to the caller's list show up here too.
     */
    public void setImageList(ArrayList<UserResuambleUploadImgModel> imageList) {
        this.imageList = imageList;
    }

}
