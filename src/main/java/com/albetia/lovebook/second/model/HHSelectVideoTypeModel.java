/*
 * A named video category and its videos, built by the video type adapter for each entry.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.model.HHSelectTypeModel;

import java.util.List;

/**
 * 视频分类: 分类名和该分类下的视频
 */
public class HHSelectVideoTypeModel extends HHSelectTypeModel<HHSystemVideoModel> {

    public HHSelectVideoTypeModel(String typeName, List<HHSystemVideoModel> photoList) {
        super(typeName, photoList);
    }
}
