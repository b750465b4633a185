/*
 * Shows cloud-album groups as rows, each a date label over a grid of that group's images. Each row
 * keeps its holder and sets the column count once, when it is inflated. On every bind the grid
 * gets a new adapter from galleryAdapter, which subclasses override along with the protected
 * constructor that takes the column count.
 */
package com.albetia.lovebook.second.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;

import java.util.List;

/**
 * 云相册选图：按日期分组，每组一行（日期 + 四列图片），选中状态由CommonChooseImgGalleryCloudAdapter交给宿主。
 * 其他按日期分组的云相册选图列表换用自己的列数和每组图片的adapter。
 */
public class CommonChooseImgCloudAdapter extends BaseListAdapter<WjhCloudAlbumListModel> {
    /**
     * Fixed for each adapter, so applying it only when a row is first inflated also covers
     * recycled rows.
     */
    private final int columns;

    public CommonChooseImgCloudAdapter(Context context, List<WjhCloudAlbumListModel> list) {
        // Four columns by default.
        this(context, list, 4);
    }

    protected CommonChooseImgCloudAdapter(Context context, List<WjhCloudAlbumListModel> list, int columns) {
        super(context, list);
        this.columns = columns;
    }

    /** 一组（一天）图片的adapter */
    protected ListAdapter galleryAdapter(WjhCloudAlbumListModel model) {
        // Called on every bind with that row's group.
        return new CommonChooseImgGalleryCloudAdapter(getContext(), model.getGallery_list());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_cloud_alubm_list, null);
            holder = new ViewHolder();
            holder.dateView = (TextView) ViewUtils.findView(convertView, R.id.tv_ical_date);
            holder.gridView = (HHAtMostGridView) ViewUtils.findView(convertView, R.id.gv_ical);
            holder.gridView.setNumColumns(columns);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WjhCloudAlbumListModel model = getList().get(position);
        holder.dateView.setText(model.getAdd_time());
        // A new grid adapter on each bind, so a recycled row never shows the previous group's
        // images.
        holder.gridView.setAdapter(galleryAdapter(model));
        return convertView;
    }

    private class ViewHolder {
        TextView dateView;
        HHAtMostGridView gridView;
    }
}
