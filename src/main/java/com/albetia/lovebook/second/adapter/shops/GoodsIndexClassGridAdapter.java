/*
 * Renders one page of home-screen categories as grid cells that each hold an icon and a name. Cell
 * size is worked out from the screen width when a cell is first inflated: a fifth of the width
 * wide, with the height and a square icon size derived from fixed dp and sp gaps. Taps on either
 * the icon or the name call the optional GoodsIndexClassListener with the cell's model.
 * setOnItemClickListener returns the adapter so it can be chained at construction.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.imp.GoodsIndexClassListener;
import com.albetia.lovebook.second.model.ShopsGoodsClassListModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * 商城 首页分类适配器
 */
public class GoodsIndexClassGridAdapter extends BaseListAdapter<ShopsGoodsClassListModel> {

	private GoodsIndexClassListener listener;

	public GoodsIndexClassGridAdapter(Context context, List<ShopsGoodsClassListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(getContext(), R.layout.second_item_goods_class, null);
			holder.imageView = ViewUtils.findView(view, R.id.iv_goods_class);
			holder.textView = ViewUtils.findView(view, R.id.tv_goods_class);
			int width = ScreenUtils.getScreenWidth(getContext());
			int splitWidth = DensityUtils.dpToPx(getContext(), 15);
			int splitAWidth = DensityUtils.dpToPx(getContext(), 3);
			// Example on a 1080px screen at density 3: splitWidth = 45px, so height = (1080 * 2 /
			// 5 - 45) / 2 = (432 - 45) / 2 = 193px.
			int height = (width * 2 / 5 - splitWidth) / 2;
			int textHeeight = DensityUtils.spToPx(getContext(), 12);
			// Continuing the example with 12sp = 36px and splitAWidth = 9px: imageWidth = 193 -
			// (36 + 9) - 9 - 18 = 121px, a square icon.
			int imageWidth = height - (textHeeight + splitAWidth) - splitAWidth - splitAWidth * 2;
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			// Cells are a fifth of the screen width, matching the five grid columns, e.g. 216 by
			// 193px.
			AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(width / 5, height);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
			// The top margin of one 3dp gap is part of what the height subtraction above allows
			// for.
			params.setMargins(0, splitAWidth, 0, 0);
			holder.imageView.setLayoutParams(params);
			view.setLayoutParams(params1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		ShopsGoodsClassListModel model = getList().get(position);
		// A fresh listener per bind captures the current model, so a recycled cell reports the
		// item it now shows.
		OnSingleClickListener listener = new OnSingleClickListener(model);
		WorkPageUtils.showRectImageAuto(R.drawable.default_img, model.getThumb_img(), holder.imageView);
		holder.imageView.setOnClickListener(listener);
		holder.textView.setOnClickListener(listener);
		holder.textView.setText(model.getClass_name());
		return view;
	}

	public GoodsIndexClassGridAdapter setOnItemClickListener(GoodsIndexClassListener listener) {
		this.listener = listener;

		return this;
	}

	private class OnSingleClickListener implements View.OnClickListener {
		private ShopsGoodsClassListModel model;

		public OnSingleClickListener() {

		}

		public OnSingleClickListener(ShopsGoodsClassListModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View view) {
			// Checked at click time, so with no listener set, taps do nothing.
			if (listener != null) {
				listener.onItemClick(model);
			}
		}
	}

	private class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
