/*
 * Adapter for the hot city grid, where each cell shows one city name from an item_textview layout.
 * A holder stored in the view's tag lets a recycled cell skip findView, which runs only when a new
 * cell is inflated. Clicks are not handled here: ChooseCityActivity's grid item listener picks the
 * city by position.
 */
package com.albetia.lovebook.second.modulecity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;

import java.util.List;

/**
 * 热门城市列表适配器
 */
public class HotCityListAdapter extends BaseListAdapter<HotCityModel> {

	public HotCityListAdapter(Context context, List<HotCityModel> data) {
		super(context, data);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(), R.layout.item_textview,
					null);
			hodler.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_hot_city);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		HotCityModel hotModel = getList().get(
				position);
		// Set on every bind because a recycled cell still holds the previous city's name.
		hodler.nameTextView.setText(hotModel.getCity_name());
		return convertView;
	}

	private class ViewHodler {
		TextView nameTextView;
	}
}
