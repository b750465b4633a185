/*
 * Lists business groups as targets for moving a member, showing each group's name and putting a
 * marker drawable on the right of the group the member is already in. Rows are recycled through a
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
import com.albetia.lovebook.ui.model.WjhBusinessManagerGroupModel;

import java.util.List;

public class MoveGroupAdapter extends BaseListAdapter<WjhBusinessManagerGroupModel> {

	public MoveGroupAdapter(Context context,
			List<WjhBusinessManagerGroupModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoveGroupViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.wjh_item_business_manger_move_group, null);
			holder = new MoveGroupViewHolder();
			//名称
			holder.nameView = (TextView)ViewUtils.findView(convertView, R.id.tv_ibmmg_name);
			convertView.setTag(holder);
		} else {
			holder = (MoveGroupViewHolder) convertView.getTag();
		}
		WjhBusinessManagerGroupModel model = getList().get(position);
		holder.nameView.setText(model.getGrouping_name());
		// "1".equals is null-safe: a null or any other is_group value falls through to the branch
		// that clears the drawable.
		if("1".equals(model.getIs_group())){
			//在当前分组中
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bmmg_in_group, 0);		
		}else{
			// The drawable must be cleared explicitly, because a recycled row may still carry the
			// marker from an earlier position.
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		return convertView;
	}

	private class MoveGroupViewHolder {
		TextView nameView;
	}

}
