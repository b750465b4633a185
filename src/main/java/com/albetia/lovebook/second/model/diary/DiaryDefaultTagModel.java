/*
 * Holds one default diary tag as three strings: tag id, tag name and tag image. The getters return
 * exactly what the setters stored, with no checks, so any field left unset reads as null.
 */
package com.albetia.lovebook.second.model.diary;

public class DiaryDefaultTagModel {
    private String journal_tags_id;
    private String journal_tags_name;
    private String journal_tags_img;

    public String getJournal_tags_id() {
        return journal_tags_id;
    }

    public String getJournal_tags_img() {
        return journal_tags_img;
    }

    public String getJournal_tags_name() {
        return journal_tags_name;
    }

    public void setJournal_tags_id(String journal_tags_id) {
        this.journal_tags_id = journal_tags_id;
    }

    public void setJournal_tags_img(String journal_tags_img) {
        this.journal_tags_img = journal_tags_img;
    }

    public void setJournal_tags_name(String journal_tags_name) {
        this.journal_tags_name = journal_tags_name;
    }
}
