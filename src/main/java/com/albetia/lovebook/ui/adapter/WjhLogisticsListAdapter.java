/*
 * Binds a list of WjhLogisticsListModel entries to rows of wjh_activity_logistics_list_item, each
 * showing the entry's present position text and its add time. The first row is marked with a
 * different point drawable from the rest. getView reuses recycled rows through a ViewHolder kept
 * in the row view's tag.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhLogisticsListModel;

import java.util.List;

/**
 * 物流列表适配器
 */
public class WjhLogisticsListAdapter extends HHBaseAdapter<WjhLogisticsListModel> {
	public WjhLogisticsListAdapter(Context context, List<WjhLogisticsListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.wjh_activity_logistics_list_item, null);
			holder = new ViewHolder();
			holder.pointImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_lli_point);
			holder.contentTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_lli_content);
			holder.addTimeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_lli_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the drawable because a recycled row may have been bound to another
		// position before; only index 0 gets ll_point_1, and every other index gets ll_point_2.
		if (position == 0) {
			holder.pointImageView.setImageResource(R.drawable.ll_point_1);
		} else {
			holder.pointImageView.setImageResource(R.drawable.ll_point_2);
		}

		WjhLogisticsListModel model = this.getList().get(position);

		holder.contentTextView.setText(model.getPresent_position());
		holder.addTimeTextView.setText(model.getAdd_time());
		return convertView;
	}

	private class ViewHolder {
		ImageView pointImageView;
		TextView contentTextView;
		TextView addTimeTextView;

	}

}
