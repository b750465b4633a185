/*
 * Holds the two lists behind a diary picker: diary entries grouped by time and the history of
 * journal tags. Each list is stored by reference exactly as given and reads null until its setter
 * is called.
 */
package com.albetia.lovebook.second.model.diary;

import java.util.ArrayList;

public class DiaryChooseDiaryModel {
    private ArrayList<DiaryModel> diary_time_list;
    private ArrayList<DiaryHistoryTagModel> journal_tags_list;

    public ArrayList<DiaryModel> getDiary_time_list() {
        return diary_time_list;
    }

    public ArrayList<DiaryHistoryTagModel> getJournal_tags_list() {
        return journal_tags_list;
    }

    public void setDiary_time_list(ArrayList<DiaryModel> diary_time_list) {
        this.diary_time_list = diary_time_list;
    }

    public void setJournal_tags_list(ArrayList<DiaryHistoryTagModel> journal_tags_list) {
        this.journal_tags_list = journal_tags_list;
    }
}
