/*
 * Shows each page entry's page size as the text of a single TextView, reusing inflated rows
 * through a ViewHolder stored in the view tag.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhModulePageListModel;

import java.util.List;

/**
 * @comment 选择展示的页面的adapter
 */

public class WjhChoosePageNumAdapter extends HHBaseAdapter<WjhModulePageListModel> {

	public WjhChoosePageNumAdapter(Context context, List<WjhModulePageListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created along with a new row and read back from the tag when convertView
		// is reused, so each recycled view is inflated and searched for its TextView only once.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_wjh_choose_page_num, null);
			holder = new ViewHolder();
			holder.pageNumTextView = HHViewHelper.getViewByID(convertView, R.id.tv_icpn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WjhModulePageListModel model = getList().get(position);
		holder.pageNumTextView.setText(model.getPage_size());
		return convertView;
	}

	private class ViewHolder {
		TextView pageNumTextView;
	}
}
