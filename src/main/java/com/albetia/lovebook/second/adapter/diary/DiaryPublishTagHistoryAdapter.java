/*
 * Shows the tags used before when a diary is published, one text row per DiaryHistoryTagModel.
 * getView reuses the ViewHolder kept in each recycled row's tag and sets the row text to that
 * model's journal_tags value.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.diary.DiaryHistoryTagModel;

import java.util.List;

/**
 * 发布日记时历史记录adapter
 * 
 */
public class DiaryPublishTagHistoryAdapter extends BaseListAdapter<DiaryHistoryTagModel> {

	public DiaryPublishTagHistoryAdapter(Context context, List<DiaryHistoryTagModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_diary_publish_tag_history, null);
			holder = new ViewHolder();
			holder.tagTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidpth_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row text is read from the base list at bind time, so changes to that list appear
		// once the adapter redraws.
		DiaryHistoryTagModel model = getList().get(position);
		holder.tagTextView.setText(model.getJournal_tags());
		return convertView;
	}

	private class ViewHolder {
		TextView tagTextView;
	}

}
