/*
 * Lists logistics tracking entries, showing each entry's present position text and time next to a
 * marker image. Row 0 gets a different marker from every later row.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhLogisticsListModel;

import java.util.List;

/**
 * 作用：物流列表适配器
 */

public class LogisticsListAdapter extends BaseListAdapter<WjhLogisticsListModel> {

    public LogisticsListAdapter(Context context, List<WjhLogisticsListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LogisticsListViewHolder holder;
        // The row's three views are looked up once and kept in the tag for reuse by recycled rows.
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.wjh_activity_logistics_list_item, null);
            holder = new LogisticsListViewHolder();
            holder.pointImage = ViewUtils.findView(convertView, R.id.img_lli_point);
            holder.contentText = ViewUtils.findView(convertView, R.id.tv_lli_content);
            holder.timeText = ViewUtils.findView(convertView, R.id.tv_lli_time);
            convertView.setTag(holder);
        } else {
            holder = (LogisticsListViewHolder) convertView.getTag();
        }
        // Row 0 gets ll_point_1 and every other row gets ll_point_2. Both branches set the image
        // because a recycled row may have been row 0 before.
        if(pos == 0){
            holder.pointImage.setImageResource(R.drawable.ll_point_1);
        }else{
            holder.pointImage.setImageResource(R.drawable.ll_point_2);
        }
        WjhLogisticsListModel model = getList().get(pos);
        holder.contentText.setText(model.getPresent_position());
        holder.timeText.setText(model.getAdd_time());
        return convertView;
    }

    private class LogisticsListViewHolder {
        ImageView pointImage;
        TextView contentText;
        TextView timeText;
    }
}
