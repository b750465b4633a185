package com.albetia.hhbaseutils.model;

import java.util.List;

/**
 * 选择照片页面的一个相册文件夹：文件夹名和其中的照片
 */
public class HHSelectPhotoTypeModel {

    private final String typeName;
    private final List<HHSystemPhotoModel> photoList;

    public HHSelectPhotoTypeModel(String typeName, List<HHSystemPhotoModel> photoList) {
        this.typeName = typeName;
        this.photoList = photoList;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<HHSystemPhotoModel> getPhotoList() {
        return photoList;
    }
}
