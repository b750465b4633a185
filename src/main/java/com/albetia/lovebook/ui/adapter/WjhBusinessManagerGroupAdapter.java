/*
 * Lists group names, each with a delete button, and recycles rows through a ViewHolder kept in the
 * row's tag. A delete click is passed to the host context, which the constructor casts to
 * AdapterViewClickListener, together with the row position and the clicked view.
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
import com.albetia.lovebook.ui.imp.AdapterViewClickListener;
import com.albetia.lovebook.ui.model.WjhBusinessManagerGroupModel;

import java.util.List;

public class WjhBusinessManagerGroupAdapter extends HHBaseAdapter<WjhBusinessManagerGroupModel>{

	public WjhBusinessManagerGroupAdapter(Context context,
										 List<WjhBusinessManagerGroupModel> list) {
		super(context, list);
		// The cast throws ClassCastException unless the context implements
		// AdapterViewClickListener; a null context casts to null, which the click handler checks
		// for.
		listener = (AdapterViewClickListener) context;
	}

	private AdapterViewClickListener listener;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.wjh_item_business_manger_group_manager, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ibmgm_name);
			viewHolder.delImageView = HHViewHelper.getViewByID(convertView, R.id.img_ibmgm_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WjhBusinessManagerGroupModel model = getList().get(position);
		viewHolder.nameTextView.setText(model.getGrouping_name());//分组名称
		// A new listener is attached on every bind so that a recycled row reports its current
		// position instead of the one it showed first.
		viewHolder.delImageView.setOnClickListener(new MyClickListener(position));//删除
		return convertView;
	}

	private class ViewHolder{
		TextView nameTextView;
		ImageView delImageView;
	}

	private class MyClickListener implements View.OnClickListener{
		
		private int position;

		public MyClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_ibmgm_del:// 删除
					if (listener != null){
						listener.adapterViewClick(position, v);
					}
					break;
			}
		}
	}
}
