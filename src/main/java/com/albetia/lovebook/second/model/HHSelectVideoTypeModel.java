package com.albetia.lovebook.second.model;

import java.util.List;

/**
 * 视频分类: 分类名和该分类下的视频
 */
public class HHSelectVideoTypeModel {
    private List<HHSystemVideoModel> photoList;
    private String typeName;

    public HHSelectVideoTypeModel(String typeName, List<HHSystemVideoModel> photoList) {
        this.typeName = typeName;
        this.photoList = photoList;
    }

    public List<HHSystemVideoModel> getPhotoList() {
        return photoList;
    }

    public String getTypeName() {
        return typeName;
    }
}
