/*
 * Read-only getters for the fields of a new-version record.
 */
package com.albetia.hhbaseutils.imp;

/**
 * 新版本信息
 */
public interface HHVersionImp {

    String getVersion_num();

    String getVersion_name();

    String getUpdate_content();

    String getUpdate_time();

    String getItunes_url();
}
