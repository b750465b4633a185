/*
 * Lists industry names and colours the chosen one with the main colour, all others with the darker
 * gray. getView reuses or inflates a single-TextView row, sets the name, then picks the colour
 * from the model's isChooseIgnore flag.
 */
package com.albetia.lovebook.second.adapter.user;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.user.UserStroeChangeIndustryModel;

import java.util.List;

@SuppressWarnings("ALL")
public class UserStroeChangeIndustryAdapter extends BaseListAdapter<UserStroeChangeIndustryModel> {

	public UserStroeChangeIndustryAdapter(Context context, List<UserStroeChangeIndustryModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_user_store_change_industry, null);
			holder = new ViewHolder();
			holder.nameTextView = ViewUtils.findView(convertView, R.id.tv_siusci_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserStroeChangeIndustryModel model = getList().get(position);
		holder.nameTextView.setText(model.getIndustry_name());
		
		// Only the string "1" marks the chosen industry; null or any other value is unchosen. Both
		// branches set a colour, so a recycled row never keeps the previous highlight.
		if ("1".equals(model.getIsChooseIgnore())) {
			holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
		}else {
			holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_little_text));
		}
		
		return convertView;
	}
	
	/**
	 * Holds the single name view cached at inflation.
	 */
	private class ViewHolder{
		TextView nameTextView;
	}

}
