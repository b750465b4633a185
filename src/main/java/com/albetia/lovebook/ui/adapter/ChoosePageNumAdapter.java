/*
 * Shows a list of page-size options, one text row per model, reusing recycled rows through a
 * holder kept in the view tag.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhModulePageListModel;

import java.util.List;

public class ChoosePageNumAdapter extends BaseListAdapter<WjhModulePageListModel> {

	public ChoosePageNumAdapter(Context context,
			List<WjhModulePageListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageNumViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.item_wjh_choose_page_num, null);
			holder = new PageNumViewHolder();
			holder.pageNumView = (TextView)ViewUtils.findView(convertView, R.id.tv_icpn);
			convertView.setTag(holder);
		} else {
			holder = (PageNumViewHolder) convertView.getTag();
		}
		// The position indexes the base adapter's list directly, so it must stay within that
		// list's size.
		WjhModulePageListModel model = getList().get(position);
		holder.pageNumView.setText(model.getPage_size());
		return convertView;
	}

	private class PageNumViewHolder {
		TextView pageNumView;
	}
}
