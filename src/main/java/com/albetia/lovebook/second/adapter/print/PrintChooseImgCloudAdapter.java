/*
 * Print image selection uses the shared cloud-album list unchanged, with its default four columns
 * and its image adapter for each group.
 */
package com.albetia.lovebook.second.adapter.print;

import android.content.Context;

import com.albetia.lovebook.second.adapter.common.CommonChooseImgCloudAdapter;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;

import java.util.List;

/**
 * 打印选图的云相册列表：与通用选图相同，选中的图片交给实现OnImgClickListener的宿主
 */
public class PrintChooseImgCloudAdapter extends CommonChooseImgCloudAdapter {

    public PrintChooseImgCloudAdapter(Context context, List<WjhCloudAlbumListModel> list) {
        super(context, list);
    }
}
