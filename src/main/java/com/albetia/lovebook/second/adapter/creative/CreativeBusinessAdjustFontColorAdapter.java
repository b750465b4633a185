/*
 * Supplies square grid cells that each show one solid color, parsed from a ModuleFontColorModel's
 * comma-separated red, green and blue values. Recycled cells reuse their cached views.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.module.ModuleFontColorModel;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

public class CreativeBusinessAdjustFontColorAdapter extends BaseListAdapter<ModuleFontColorModel>{

	public CreativeBusinessAdjustFontColorAdapter(Context context,
			List<ModuleFontColorModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(getContext(), R.layout.second_creative_business_item_business_adjust_font_color,null);
			holder = new ViewHolder();
			holder.layout = ViewUtils.findView(convertView, R.id.ll_scbibafc);
			holder.textView = ViewUtils.findView(convertView, R.id.tv_scbibafc);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cell side is one sixth of the screen width minus 120dp and is used for both sides.
		// For example, 1080px wide at density 3 gives (1080-360)/6 = 120px.
		int width = (ScreenUtils.getScreenWidth(getContext())-DensityUtils.dip2px(getContext(), 120))/6;
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, width);
		ModuleFontColorModel fameModule = getList().get(position);
		holder.layout.setLayoutParams(layoutParams);
		// color_name is split on commas into red, green and blue parts such as "255,128,0". Each
		// part is parsed with 0 passed as the fallback, and Color.rgb packs the three parts with
		// full opacity.
		String[] colorgroup = fameModule.getColor_name().split(",");
		int r = NumberUtils.parseInt(colorgroup[0],0);
		int g = NumberUtils.parseInt(colorgroup[1],0);
		int b = NumberUtils.parseInt(colorgroup[2],0);
		int color = Color.rgb(r, g, b);
		holder.textView.setBackgroundColor(color);
		return convertView;
	}

	/**
	 * Holds the cell container, which receives the square size, and the text view whose background
	 * shows the color.
	 */
	private class ViewHolder{
		LinearLayout layout;
		TextView textView;
	}
}
