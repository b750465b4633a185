/*
 * Holds one diary history tag as text, together with a selection state that is also kept as a
 * string.
 */
package com.albetia.lovebook.second.model.diary;

import com.albetia.hhbaseutils.imp.Ignore;

public class DiaryHistoryTagModel {
    private String journal_tags;
    @Ignore
    private String isChooseIgnore;//选中状态

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public String getJournal_tags() {
        return journal_tags;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }

    public void setJournal_tags(String journal_tags) {
        this.journal_tags = journal_tags;
    }
}
