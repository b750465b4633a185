/*
 * Lists region entries by name, showing each item's getName() in one text view per row. Rows reuse
 * a recycled convertView and its ViewHolder tag, so each layout is inflated and looked up only
 * once.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.imp.BaseRegionClassImp;

import java.util.List;

/**
 * 地址列表适配器
 */

public class BaseRegionClassAdapter extends HHBaseAdapter<BaseRegionClassImp>{

    public BaseRegionClassAdapter(Context context, List<BaseRegionClassImp> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // A fresh row gets its holder stored as the tag; the else branch relies on every
            // recycled row having been tagged here.
            convertView = View.inflate(getContext(), R.layout.item_region_list, null);
            holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_region_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaseRegionClassImp info = getList().get(position);
        holder.nameTextView.setText(info.getName());

        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView;
    }
}
