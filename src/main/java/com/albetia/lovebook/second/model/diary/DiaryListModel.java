/*
 * One diary in a list view: id, time, text, an AR flag and its pictures, all read-only. It also
 * has two local fields that callers set: the selection marker and the group time.
 */
package com.albetia.lovebook.second.model.diary;

import com.albetia.hhbaseutils.imp.Ignore;

import java.util.ArrayList;

/**
 * 日记列表的一条日记
 */
public class DiaryListModel {
    private String diary_content;
    /**
     * Named diary_gallery_list here but diary_gallery in DiaryDetailsModel, though both hold
     * DiaryListGalleryModel items.
     */
    private ArrayList<DiaryListGalleryModel> diary_gallery_list;
    private String diary_id;
    private String diary_time;
    /**
     * 选中状态, 只在本地使用
     */
    @Ignore
    private String isChooseIgnore;
    private String is_ar_diary;
    /**
     * 所属日期分组的时间, 由列表页填入
     */
    @Ignore
    private String time;

    public String getDiary_content() {
        return diary_content;
    }

    public ArrayList<DiaryListGalleryModel> getDiary_gallery_list() {
        return diary_gallery_list;
    }

    public String getDiary_id() {
        return diary_id;
    }

    public String getDiary_time() {
        return diary_time;
    }

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public String getIs_ar_diary() {
        return is_ar_diary;
    }

    public String getTime() {
        return time;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }

    /**
     * Independent of diary_time; setting one leaves the other unchanged.
     */
    public void setTime(String time) {
        this.time = time;
    }
}
