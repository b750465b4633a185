/*
 * Binds third-level categories into cells with an image and a name, the image at 8:7 width to
 * height. Recycled cells reuse a ViewHolder from the tag, but the image size is recomputed on
 * every bind from the screen width. The image is then loaded through WorkPageUtils.showRectImage
 * at that computed size.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.ShopsThirdClassModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class GoodsThirdClassAdapter extends BaseListAdapter<ShopsThirdClassModel> {

	public GoodsThirdClassAdapter(Context context, List<ShopsThirdClassModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(getContext(), R.layout.second_item_goods_third_class, null);
			holder.imageView = ViewUtils.findView(view, R.id.iv_class_image);
			holder.nameTextView = ViewUtils.findView(view, R.id.tv_class_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		ShopsThirdClassModel model = getList().get(position);

		int splitWidth = DensityUtils.dpToPx(getContext(), 140);
		// Example at 1080px and density 3: 140dp = 420px, so width = (1080 - 420) / 3 = 220px and
		// height = 220 * 7 / 8 = 192px.
		int width = (ScreenUtils.getScreenWidth(getContext()) - splitWidth) / 3;
		int height = width * 7 / 8;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		holder.imageView.setLayoutParams(params);
		// The same computed width and height are passed to the loader, with an 8:7 placeholder.
		WorkPageUtils.showRectImage(R.drawable.default_img_8_7,
				model.getWeb_thumb_img(), holder.imageView,width,height);
		holder.nameTextView.setText(model.getClass_name());
		return view;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView;
	}
}
