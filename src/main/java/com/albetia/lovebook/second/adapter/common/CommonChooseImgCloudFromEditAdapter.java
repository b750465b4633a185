package com.albetia.lovebook.second.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;

import java.util.List;

/**
 * 云相册选图：按日期分组，每组一行（日期 + 六列图片），选中状态由CommonChooseImgGalleryCloudFromEditAdapter交给宿主
 */
public class CommonChooseImgCloudFromEditAdapter extends BaseListAdapter<WjhCloudAlbumListModel> {

    public CommonChooseImgCloudFromEditAdapter(Context context, List<WjhCloudAlbumListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_cloud_alubm_list, null);
            holder = new ViewHolder();
            holder.dateView = (TextView) ViewUtils.findView(convertView, R.id.tv_ical_date);
            holder.gridView = (HHAtMostGridView) ViewUtils.findView(convertView, R.id.gv_ical);
            holder.gridView.setNumColumns(6);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WjhCloudAlbumListModel model = getList().get(position);
        holder.dateView.setText(model.getAdd_time());
        holder.gridView.setAdapter(new CommonChooseImgGalleryCloudFromEditAdapter(getContext(), model.getGallery_list()));
        return convertView;
    }

    private class ViewHolder {
        TextView dateView;
        HHAtMostGridView gridView;
    }
}
