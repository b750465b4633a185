/*
 * Adapter that renders each color option as a TextView filled with the model's color. color_name
 * holds comma-separated red, green and blue components, so "255,128,0" yields Color.rgb(255, 128,
 * 0) as the background.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhColorModuleModel;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

public class WjhColorModuleAdapter extends HHBaseAdapter<WjhColorModuleModel>{

	public WjhColorModuleAdapter(Context context, List<WjhColorModuleModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView=View.inflate(getContext(), R.layout.item_wjh_color_module, null);
			holder=new ViewHolder();
			holder.textView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_icm);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		WjhColorModuleModel model = getList().get(position);
		String colorName = model.getColor_name();
		// color_name must be non-null and split into at least three parts, or the split or the
		// indexing below throws. Each part goes through NumberUtils.parseInt with 0 as the
		// fallback argument.
		String[] split = colorName.split(",");
		int r = NumberUtils.parseInt(split[0], 0);
		int g = NumberUtils.parseInt(split[1], 0);
		int b = NumberUtils.parseInt(split[2], 0);
		int color = Color.rgb(r, g, b);
		holder.textView.setBackgroundColor(color);
		return convertView;
	}
	
	private class ViewHolder {
		private TextView textView;
	}
}
