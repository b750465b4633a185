/*
 * A full diary entry: id, time, text, tags and a list of DiaryListGalleryModel pictures.
 * Serializing an instance with a non-empty gallery also serializes every picture object in that
 * list.
 */
package com.albetia.lovebook.second.model.diary;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日记详情
 */
public class DiaryDetailsModel implements Serializable {
    private String diary_content;
    private ArrayList<DiaryListGalleryModel> diary_gallery;
    private String diary_id;
    private String diary_time;
    private String journal_tags;

    public String getDiary_content() {
        return diary_content;
    }

    public ArrayList<DiaryListGalleryModel> getDiary_gallery() {
        return diary_gallery;
    }

    public String getDiary_id() {
        return diary_id;
    }

    public String getDiary_time() {
        return diary_time;
    }

    public String getJournal_tags() {
        return journal_tags;
    }
}
