/*
 * Holds one local path, which stays null until setFilePath is called.
 */
package com.albetia.hhbaseutils.model;

/**
 * 随请求上传的一个本地文件
 */
public class UploadFile {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
