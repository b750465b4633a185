/*
 * Lists plain strings for a bottom popup, one text row each, and reuses recycled rows.
 */
package com.albetia.lovebook.second.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;

import java.util.List;

/**
 * 底部弹窗的选项列表，每行显示一个文字
 */
public class PopupWindowAdapter extends BaseListAdapter<String> {

    public PopupWindowAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row's root view is cast to TextView when its text is set, so this layout must
            // have a TextView as its root.
            convertView = View.inflate(getContext(), R.layout.own_item_popup_window_list, null);
        }
        ((TextView) convertView).setText(getList().get(position));
        return convertView;
    }
}
