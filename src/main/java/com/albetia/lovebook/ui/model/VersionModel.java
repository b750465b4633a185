/*
 * Holds version information as five strings and also implements HHVersionImp.
 * convertToVersionModel builds a fresh VersionModel through newModel, copying each field, and
 * returns it as HHVersionImp, so the caller gets a separate object.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.hhbaseutils.imp.HHVersionImp;

public class VersionModel implements HHVersionImp {
    private String itunes_url;
    private String update_content;
    private String update_time;
    private String version_name;
    private String version_num;

    public String getItunes_url() {
        return itunes_url;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getVersion_num() {
        return version_num;
    }

    public void setItunes_url(String itunes_url) {
        this.itunes_url = itunes_url;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setVersion_num(String version_num) {
        this.version_num = version_num;
    }
    /**
     * 返回一个新的版本Model对象
     *
     * @return
     */
    private VersionModel newModel() {
        // Copies the fields one by one. Strings are immutable, so this shallow copy keeps later
        // setter calls on either object from affecting the other.
        VersionModel model = new VersionModel();
        model.setVersion_num(version_num);
        model.setVersion_name(version_name);
        model.setUpdate_time(update_time);
        model.setUpdate_content(update_content);
        model.setItunes_url(itunes_url);
        return model;
    }
    /**
     * 转换为HHVersionImp对象
     *
     * @return
     */
    public HHVersionImp convertToVersionModel() {
        // Each call builds a new instance, so two calls never return the same object.
        return (HHVersionImp) newModel();
    }
}
