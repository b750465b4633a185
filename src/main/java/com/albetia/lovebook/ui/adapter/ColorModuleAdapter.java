/*
 * Shows each color module as a swatch whose background is the RGB color parsed from the model's
 * comma-separated color name.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhColorModuleModel;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

public class ColorModuleAdapter extends BaseListAdapter<WjhColorModuleModel> {

	public ColorModuleAdapter(Context context, List<WjhColorModuleModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ColorModuleViewHolder holder;
		if (arg1 == null) {
			arg1 = View.inflate(getContext(), R.layout.item_wjh_color_module, null);
			holder = new ColorModuleViewHolder();

			holder.colorView = (TextView) ViewUtils.findView(arg1, R.id.tv_icm);

			arg1.setTag(holder);
		} else {
			holder = (ColorModuleViewHolder) arg1.getTag();
		}
		WjhColorModuleModel model = getList().get(arg0);
		// Expects at least three parts in red,green,blue order, such as "255,0,0" for red; each
		// part is parsed with 0 as the fallback passed in, and parts after the third are ignored.
		String[] colors = model.getColor_name().split(",");

		holder.colorView.setBackgroundColor(Color.rgb(NumberUtils.parseInt(colors[0], 0),
				NumberUtils.parseInt(colors[1], 0), NumberUtils.parseInt(colors[2], 0)));
		return arg1;
	}

	private class ColorModuleViewHolder {
		TextView colorView;
	}
}
