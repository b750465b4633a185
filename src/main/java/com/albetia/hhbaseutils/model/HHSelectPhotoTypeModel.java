/*
 * Fixes the item type of HHSelectTypeModel to HHSystemPhotoModel; the constructor only forwards
 * its arguments.
 */
package com.albetia.hhbaseutils.model;

import java.util.List;

/**
 * 选择照片页面的一个相册文件夹：文件夹名和其中的照片
 */
public class HHSelectPhotoTypeModel extends HHSelectTypeModel<HHSystemPhotoModel> {

    public HHSelectPhotoTypeModel(String typeName, List<HHSystemPhotoModel> photoList) {
        super(typeName, photoList);
    }
}
