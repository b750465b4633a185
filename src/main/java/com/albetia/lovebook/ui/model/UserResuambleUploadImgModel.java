/*
 * Describes one image inside a UserResuambleUploadModel's imageList: its task, local file path,
 * saved and network paths, an is_upload flag and three spare strings. All nine fields are strings,
 * set and read one by one. No check ties them together, so is_upload does not change when a path
 * is set.
 */
package com.albetia.lovebook.ui.model;

public class UserResuambleUploadImgModel {

    private String is_upload;
    /**
     * A plain string. Nothing here checks that it matches the owning model's id.
     */
    private String task_id;
    private String local_file_path;
    private String oss_save_file;
    private String net_file_path;
    private String spare_first;
    private String spare_second;
    private String spare_third;
    /**
     * Declared last, with its accessors at the end of the class. Like the other fields, it is null
     * until setId runs.
     */
    private String id;

    public String getIs_upload() {
        return is_upload;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getLocal_file_path() {
        return local_file_path;
    }

    public String getOss_save_file() {
        return oss_save_file;
    }

    public String getNet_file_path() {
        return net_file_path;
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

    public void setIs_upload(String is_upload) {
        this.is_upload = is_upload;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setLocal_file_path(String local_file_path) {
        this.local_file_path = local_file_path;
    }

    public void setOss_save_file(String oss_save_file) {
        this.oss_save_file = oss_save_file;
    }

    public void setNet_file_path(String net_file_path) {
        this.net_file_path = net_file_path;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
