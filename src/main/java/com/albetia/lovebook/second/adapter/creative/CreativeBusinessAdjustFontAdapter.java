/*
 * Supplies list rows that each show one font's typeface name from a ModuleFontModel list.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.module.ModuleFontModel;

import java.util.List;

public class CreativeBusinessAdjustFontAdapter extends BaseListAdapter<ModuleFontModel>{

	public CreativeBusinessAdjustFontAdapter(Context context,
			List<ModuleFontModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reuses a recycled row and its cached ViewHolder when one is passed in; otherwise it
		// inflates a new row and stores the holder as the row's tag.
		if(convertView == null){
			convertView = View.inflate(getContext(), R.layout.second_creative_business_item_business_adjust_font, null);
			holder = new ViewHolder();
			holder.fontNameTextView = ViewUtils.findView(convertView, R.id.tv_scbibaf_font_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ModuleFontModel fontModel = getList().get(position);
		holder.fontNameTextView.setText(fontModel.getTypeface_name());
		return convertView;
	}

	/**
	 * Caches the row's name view, so findView runs only when a row is first inflated.
	 */
	private class ViewHolder{
		TextView fontNameTextView;
	}
}
