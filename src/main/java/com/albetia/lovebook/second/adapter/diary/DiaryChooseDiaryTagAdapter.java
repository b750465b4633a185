/*
 * Lists history tags for picking diaries, one tag text per row. Rows are recycled through a
 * ViewHolder in the view tag. A tag whose flag is "1" is drawn in the main colour, and every other
 * tag in black.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.diary.DiaryHistoryTagModel;

import java.util.List;

/**
 * 选择日记 标签列表Adapter
 */
public class DiaryChooseDiaryTagAdapter extends BaseListAdapter<DiaryHistoryTagModel> {
    public DiaryChooseDiaryTagAdapter(Context context, List<DiaryHistoryTagModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int posi, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.second_item_diary_choose_diary_tag, null);
            holder = new ViewHolder();
            holder.tagTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidcdt_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiaryHistoryTagModel model = getList().get(posi);
        holder.tagTextView.setText(model.getJournal_tags());

        // Both branches set the colour, so a recycled row loses the previous tag's highlight; only
        // the string "1" counts as chosen.
        if ("1".equals(model.getIsChooseIgnore())) {
            holder.tagTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
        } else {
            holder.tagTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tagTextView;
    }

}
