/*
 * Renders miniature previews of a work's pages for reordering, six per row. Each bind clears the
 * row's frame and paints it with the page background parsed from a comma-separated RGB string. It
 * then adds image and text views that WorkPageUtils builds from the page's modules at the cell
 * size. Chosen pages (is_choose "1") get a different outline, and the label under each page reads
 * cover for position 0, first page for 1 and the position number after that.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkTextModuleModel;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class WorkPageOrderAdapter extends BaseListAdapter<WjhWorkDetailsModel> {

	public WorkPageOrderAdapter(Context context, List<WjhWorkDetailsModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		WorkPageOrderViewHolder holder;
		if (arg1 == null) {
			arg1 = View.inflate(getContext(), R.layout.item_wjh_creat_work_page_order_adjust, null);
			holder = new WorkPageOrderViewHolder();

			holder.pageFrame = (FrameLayout) ViewUtils.findView(arg1, R.id.fl_icwpod);
			holder.orderView = (TextView) ViewUtils.findView(arg1, R.id.tv_icwpod_page_order);
			holder.contentLayout = (LinearLayout) ViewUtils.findView(arg1, R.id.ll_icwpod);

			arg1.setTag(holder);
		} else {
			holder = (WorkPageOrderViewHolder) arg1.getTag();
		}
		// Recycled rows still hold the previous page's module views; without clearing, modules of
		// different pages would pile up in one frame.
		holder.pageFrame.removeAllViews();
		// At 3 px per dp on a 1080 px wide screen: (1080 - 210) / 6 = 145 px per side.
		int unit = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 70)) / 6;
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(unit, unit);
		holder.contentLayout.setLayoutParams(p);
		WjhWorkDetailsModel model = getList().get(arg0);
		if ("1".equals(model.getIs_choose())) {
			holder.contentLayout.setBackgroundResource(R.drawable.wjh_shape_rectangle_orange_white);
		} else {
			holder.contentLayout.setBackgroundResource(R.drawable.wjh_shape_rectangle_gray_white);
		}
		String bg = model.getBackground();
		// Expects at least three parts in red,green,blue order, each parsed with 0 as the fallback
		// passed in.
		String[] bs = bg.split(",");
		holder.pageFrame.setBackgroundColor(Color.rgb(NumberUtils.parseInt(bs[0], 0), NumberUtils.parseInt(bs[1], 0),
				NumberUtils.parseInt(bs[2], 0)));
		List<WjhWorkImgModuleModel> imgList = model.getImg_module_list();
		if (null != imgList && imgList.size() != 0) {
			for (int i = 0; i < imgList.size(); i++) {
				// Image modules get a box 4 dp smaller than the cell on each axis, 145 - 12 = 133
				// px in the example above, while text modules get the full cell.
				ImageView imgView = WorkPageUtils.createImageView(getContext(), unit - DensityUtils.dip2px(getContext(), 4),
						unit - DensityUtils.dip2px(getContext(), 4), imgList.get(i));
				holder.pageFrame.addView(imgView);
			}
		}
		// Text views are added after the images, so the frame draws them on top.
		List<WjhWorkTextModuleModel> textList = model.getText_module_list();
		if (null != textList && textList.size() != 0) {
			for (int i = 0; i < textList.size(); i++) {
				TextView textView = WorkPageUtils.createTextView(getContext(), unit, unit, textList.get(i));
				holder.pageFrame.addView(textView);
			}
		}
		if (arg0 == 0) {
			holder.orderView.setText(R.string.cover);
		} else if (arg0 == 1) {
			holder.orderView.setText(R.string.first_page);
		}else {
			// From position 2 on, the label is the plain index, so position 2 reads "2".
			holder.orderView.setText(arg0 + "");
		}
		return arg1;
	}

	private class WorkPageOrderViewHolder {
		LinearLayout contentLayout;
		FrameLayout pageFrame;
		TextView orderView;
	}
}
