/*
 * Lists group names in recycled rows that each hold one TextView, adding an icon on the right of
 * groups whose is_group value is "1".
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhBusinessManagerGroupModel;

import java.util.List;

public class WjhBusinessManagerMoveGroupAdapter extends HHBaseAdapter<WjhBusinessManagerGroupModel>{

	public WjhBusinessManagerMoveGroupAdapter(Context context,
										 List<WjhBusinessManagerGroupModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.wjh_item_business_manger_move_group, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ibmmg_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WjhBusinessManagerGroupModel model = getList().get(position);
		viewHolder.nameTextView.setText(model.getGrouping_name());//分组名称
		// Only the exact string "1" shows the icon; any other value, including null, clears all
		// compound drawables so a recycled row does not keep the icon from an earlier group.
		if ("1".equals(model.getIs_group())){
			viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.bmmg_in_group,0);
		}else {
			viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		}
		return convertView;
	}

	private class ViewHolder{
		TextView nameTextView;
	}

}
