/*
 * Photo folder list built on HHSelectTypeAdapter: it supplies the all-photos name and count format
 * strings, wraps each group in an HHSelectPhotoTypeModel, and tells the base class which photos
 * may serve as covers.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHSelectPhotoTypeModel;
import com.albetia.hhbaseutils.model.HHSystemPhotoModel;

import java.util.List;
import java.util.Map;

/**
 * 照片文件夹列表：第一项是全部照片，其后每个文件夹一项；选中的一项显示勾选标记。
 * 文件夹集合可以在构造之后才填入，行数变化时列表自行重建。
 */
public class HHSelectPhotoTypeAdapter extends HHSelectTypeAdapter<HHSystemPhotoModel, HHSelectPhotoTypeModel> {

    public HHSelectPhotoTypeAdapter(Context context, Map<String, List<HHSystemPhotoModel>> typeMap,
                                    List<HHSystemPhotoModel> allList) {
        super(context, typeMap, allList, R.string.hh_view_all_photo, R.string.hh_view_photo_count);
    }

    @Override
    protected HHSelectPhotoTypeModel newType(String typeName, List<HHSystemPhotoModel> list) {
        return new HHSelectPhotoTypeModel(typeName, list);
    }

    // 封面取第一张真实照片，跳过拍照入口
    @Override
    protected String cover(HHSystemPhotoModel photo) {
        // Returns null for the camera entry, so the base class's cover loop moves on to the next
        // photo in the group.
        return "albetia_camera".equals(photo.getFilePath()) ? null : photo.getFilePath();
    }
}
