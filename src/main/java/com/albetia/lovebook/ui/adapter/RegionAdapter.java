/*
 * Shows each IdNameItem's name as one text row, reusing inflated rows through a view holder kept
 * in the view tag.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.IdNameItem;

import java.util.List;

public class RegionAdapter extends BaseListAdapter<IdNameItem> {

	public RegionAdapter(Context context, List<IdNameItem> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		RegionViewHolder holder;
		if (arg1 == null) {
			arg1 = View.inflate(getContext(), R.layout.item_region_list, null);
			holder = new RegionViewHolder();
			
			// Only the name view is looked up, since the row shows nothing else.
			holder.nameView = (TextView) ViewUtils.findView(arg1, R.id.tv_region_name);
			arg1.setTag(holder);
		}else {
			holder = (RegionViewHolder) arg1.getTag();
		}
		IdNameItem item = getList().get(arg0);
		holder.nameView.setText(item.getName());
		
		return arg1;
	}

	private class RegionViewHolder {
		TextView nameView;
	}
}
