/*
 * Reuses the mug work picture-library adapter unchanged for the work editing page; only the type
 * is different.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;

import com.albetia.lovebook.second.adapter.creative.CreativeMugWorkPictureLibraryAdapter;

import java.util.List;

/**
 * 作品编辑页的图库：与杯子作品的图库相同，空路径（第0格）显示添加图标，其余显示图片
 */
public class DiaryWorkEditPictureLibraryAdapter extends CreativeMugWorkPictureLibraryAdapter {

    public DiaryWorkEditPictureLibraryAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
