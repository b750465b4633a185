/*
 * Grid adapter that draws a scaled-down preview of each work page for reordering. For every item
 * it clears the recycled FrameLayout, sizes the cell from the screen width and paints the page
 * background. It then adds image and text views built by CommonUtils from the page's modules and
 * labels the cell by its position. The highlight border follows each model's is_choose flag, so a
 * caller changes the selection by editing models and refreshing.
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

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkTextModuleModel;
import com.albetia.lovebook.utils.CommonUtils;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

public class WjhCreatWorkPageOrderAdjustAdapter extends HHBaseAdapter<WjhWorkDetailsModel>{

	public WjhCreatWorkPageOrderAdjustAdapter(Context context, List<WjhWorkDetailsModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		if (null == convertView) {
			convertView=View.inflate(getContext(), R.layout.item_wjh_creat_work_page_order_adjust, null);
			holder=new ViewHoler();
			holder.frameLayout=(FrameLayout) HHViewHelper.getViewByID(convertView, R.id.fl_icwpod);
			holder.pageOrderTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_icwpod_page_order);
			holder.linearLayout=(LinearLayout) HHViewHelper.getViewByID(convertView, R.id.ll_icwpod);
			convertView.setTag(holder);
		}else {
			holder=(ViewHoler) convertView.getTag();
		}
		// A recycled cell still holds the previous page's module views; clearing it first stops
		// them from piling up under the new ones.
		holder.frameLayout.removeAllViews();
		int screenWidth = HHScreenUtils.getScreenWidth(getContext());
		// Six cells per row: on a 1080 px screen where dip2px returns 210 for 70, size is (1080 -
		// 210) / 6 = 145 px.
		int size = (screenWidth - HHDensityUtils.dip2px(getContext(), 70f)) / 6;
		holder.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		WjhWorkDetailsModel model = getList().get(position);
		String isChoose = model.getIs_choose();
		
		// "1" gives the orange selection border; any other value gives the gray one.
		if ("1".equals(isChoose)) {
			holder.linearLayout.setBackgroundResource(R.drawable.wjh_shape_rectangle_orange_white);
		}else {
			holder.linearLayout.setBackgroundResource(R.drawable.wjh_shape_rectangle_gray_white);
		}
		String background = model.getBackground();
		// Here background must be non-null with at least three comma-separated RGB parts, since
		// there is no empty check before the split.
		String[] split = background.split(",");
		int r = NumberUtils.parseInt(split[0], 0);
		int g = NumberUtils.parseInt(split[1], 0);
		int b = NumberUtils.parseInt(split[2], 0);
		int color = Color.rgb(r, g, b);
		holder.frameLayout.setBackgroundColor(color);
		
		List<WjhWorkImgModuleModel> imgModuleList = model.getImg_module_list();
		if (null != imgModuleList && imgModuleList.size()!=0) {
			for (int i = 0; i < imgModuleList.size(); i++) {
				// Image modules are laid out in a box 4 dp smaller than the cell in each
				// dimension, while the text modules below use the full cell size.
				ImageView imageView = CommonUtils.getImageView(getContext(), size-HHDensityUtils.dip2px(getContext(), 4f), size-HHDensityUtils.dip2px(getContext(), 4f), imgModuleList.get(i));
				holder.frameLayout.addView(imageView);
			}
		}
		List<WjhWorkTextModuleModel> textModuleList = model.getText_module_list();
		if (null!=textModuleList && textModuleList.size()!=0) {
			for (int i = 0; i < textModuleList.size(); i++) {
				TextView textView = CommonUtils.getModuleTextView(getContext(), size, size, textModuleList.get(i));
				holder.frameLayout.addView(textView);
			}
		}
		// Positions 0 and 1 are labeled as the cover and the first page; from 2 on, the label is
		// the raw position, so item 2 shows "2".
		if (position == 0) {
			holder.pageOrderTextView.setText(R.string.cover);
		} else if (position == 1) {
			holder.pageOrderTextView.setText(R.string.first_page);
		} else {
			holder.pageOrderTextView.setText(position+"");
		}
		return convertView;
	}

	private class ViewHoler {
		private FrameLayout frameLayout;
		private TextView pageOrderTextView;
		private LinearLayout linearLayout;
	}
}
