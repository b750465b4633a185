/*
 * Immutable pair of a category name and its items. The list is stored as passed, so getPhotoList
 * returns the caller's own list and changes to it show on both sides.
 */
package com.albetia.hhbaseutils.model;

import java.util.List;

/**
 * 选择页面的一个分类（相册文件夹、视频分类）：分类名和其中的文件
 */
public class HHSelectTypeModel<T> {

    private final String typeName;
    private final List<T> photoList;

    public HHSelectTypeModel(String typeName, List<T> photoList) {
        this.typeName = typeName;
        this.photoList = photoList;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<T> getPhotoList() {
        return photoList;
    }
}
