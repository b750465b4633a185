/*
 * Lists business groups in a management screen, each row showing the group name and a delete
 * button. Rows are recycled through a view holder kept in the row's tag. Delete clicks report the
 * row position to the context, which must implement AdapterItemClickListener.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.WjhBusinessManagerGroupModel;

import java.util.List;

public class BusinessManagerGroupAdapter extends BaseListAdapter<WjhBusinessManagerGroupModel> {
	
	private AdapterItemClickListener listener;

	public BusinessManagerGroupAdapter(Context context,
			List<WjhBusinessManagerGroupModel> list) {
		super(context, list);
		// Throws ClassCastException if the context does not implement AdapterItemClickListener.
		listener = (AdapterItemClickListener) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManagerViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.wjh_item_business_manger_group_manager, null);
			holder = new ManagerViewHolder();
			//名称
			holder.nameView = (TextView)ViewUtils.findView(convertView, R.id.tv_ibmgm_name);
			//删除按钮
			holder.deleteView = (ImageView)ViewUtils.findView(convertView, R.id.img_ibmgm_del);
			// Storing the holder in the tag lets recycled rows skip the findView lookups.
			convertView.setTag(holder);
		} else {
			holder = (ManagerViewHolder) convertView.getTag();
		}
		WjhBusinessManagerGroupModel model = getList().get(position);
		holder.nameView.setText(model.getGrouping_name());
		// A new listener is attached on every bind because a recycled row may now stand for a
		// different position.
		holder.deleteView.setOnClickListener(new DeleteClickListener(position));
		return convertView;
	}

	private class ManagerViewHolder {
		TextView nameView;
		ImageView deleteView;
	}
	
	/**
	 * 删除监听
	 */
	private class DeleteClickListener implements View.OnClickListener{

		private int position;
				
		public DeleteClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.img_ibmgm_del){
			// The labeled block lets the null check leave before the callback when no listener was
			// set.
			level:{
				if(null == listener)break level;
				listener.adapterViewClick(position, v);
			}}
		}
	}

}
