/*
 * Shows the same date-grouped cloud-album list as its parent, laid out six images per row with an
 * edit-specific image adapter for each group.
 */
package com.albetia.lovebook.second.adapter.common;

import android.content.Context;
import android.widget.ListAdapter;

import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;

import java.util.List;

/**
 * 云相册选图：按日期分组，每组一行（日期 + 六列图片），选中状态由CommonChooseImgGalleryCloudFromEditAdapter交给宿主
 */
public class CommonChooseImgCloudFromEditAdapter extends CommonChooseImgCloudAdapter {

    public CommonChooseImgCloudFromEditAdapter(Context context, List<WjhCloudAlbumListModel> list) {
        // Six columns, set on each row when it is first inflated.
        super(context, list, 6);
    }

    @Override
    protected ListAdapter galleryAdapter(WjhCloudAlbumListModel model) {
        return new CommonChooseImgGalleryCloudFromEditAdapter(getContext(), model.getGallery_list());
    }
}
