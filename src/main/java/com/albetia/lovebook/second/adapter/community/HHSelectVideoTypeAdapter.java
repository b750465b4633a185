/*
 * Connects the video models to the shared type-selection adapter. The base class receives the map
 * of videos by category, the full list and the label strings, and calls back here to build each
 * category entry and to read a video's cover.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.text.TextUtils;

import com.albetia.hhbaseutils.adapter.HHSelectTypeAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.HHSelectVideoTypeModel;
import com.albetia.lovebook.second.model.HHSystemVideoModel;

import java.util.List;
import java.util.Map;

/**
 * 视频分类列表：第一项是全部视频，其后每个分类一项；选中的一项显示勾选标记。
 * 分类集合可以在构造之后才填入，行数变化时列表自行重建。
 */
public class HHSelectVideoTypeAdapter extends HHSelectTypeAdapter<HHSystemVideoModel, HHSelectVideoTypeModel> {

    public HHSelectVideoTypeAdapter(Context context, Map<String, List<HHSystemVideoModel>> typeMap,
                                    List<HHSystemVideoModel> allList) {
        super(context, typeMap, allList, R.string.screens_all_video, R.string.screens_video_count);
    }

    @Override
    protected HHSelectVideoTypeModel newType(String typeName, List<HHSystemVideoModel> list) {
        return new HHSelectVideoTypeModel(typeName, list);
    }

    // 封面取第一个有缩略图的视频
    @Override
    protected String cover(HHSystemVideoModel video) {
        // An empty thumbnail path is reported as null, the same as having no thumbnail.
        return TextUtils.isEmpty(video.getThumbImage()) ? null : video.getThumbImage();
    }
}
