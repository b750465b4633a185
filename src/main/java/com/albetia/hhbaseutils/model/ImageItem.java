/*
 * Serializable holder of one path. The path stays null until setPath is called.
 */
package com.albetia.hhbaseutils.model;

import java.io.Serializable;

/**
 * 一张图片的本地路径；选图页面通过Intent把它的列表传回（ImageInfo是它的子类）
 */
public class ImageItem implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
