/*
 * Fills one page of the emoji picker. The constructor's index picks a row of
 * EmojiUtils.emotionResIds, and each cell shows one drawable from that row in a cell 40dp tall
 * that spans the column width.
 */
package com.albetia.lovebook.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.EmojiUtils;

public class EmotionGridAdapter extends BaseAdapter {

    private int[] resIds;

    public EmotionGridAdapter(int index) {
        resIds = EmojiUtils.emotionResIds[index];
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so click handlers have to work from the position into resIds.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        convertView = View.inflate(parent.getContext(), R.layout.item_emotion, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(parent.getContext(), 40f));
        convertView.setLayoutParams(layoutParams);
        ImageView view = (ImageView) convertView.findViewById(R.id.img_emotion);
        view.setImageResource(resIds[position]);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return convertView;
    }
}
