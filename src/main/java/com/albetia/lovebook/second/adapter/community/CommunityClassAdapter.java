/*
 * Binds each topic class in the list to a row that shows only the class name. The row layout is
 * inflated once per reusable view, and the looked-up TextView is kept in a tag holder so later
 * binds skip the lookup.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.CommunityTopicClassListModel;

import java.util.List;

public class CommunityClassAdapter extends BaseListAdapter<CommunityTopicClassListModel> {



	public CommunityClassAdapter(Context context,
			List<CommunityTopicClassListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so a new row is inflated and its
		// holder attached; otherwise the holder stored by an earlier call is read back.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_community_class, null);
			holder = new ViewHolder();
			holder.classTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_community_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityTopicClassListModel model = getList().get(position);
		holder.classTextView.setText(model.getTopic_class_name());
		return convertView;
	}
	
	private class ViewHolder {
		TextView classTextView;
	}
}
