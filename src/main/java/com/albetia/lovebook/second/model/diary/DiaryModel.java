/*
 * A time value with the DiaryListModel entries under it. There are getters only, and the list is
 * returned itself, not copied.
 */
package com.albetia.lovebook.second.model.diary;

import java.util.ArrayList;

/**
 * 按日期分组的日记
 */
public class DiaryModel {
    private ArrayList<DiaryListModel> diary_list;
    private String time;

    public ArrayList<DiaryListModel> getDiary_list() {
        return diary_list;
    }

    public String getTime() {
        return time;
    }
}
