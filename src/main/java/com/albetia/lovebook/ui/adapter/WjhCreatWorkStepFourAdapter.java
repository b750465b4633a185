/*
 * Shows work pages two per row as spreads, each page rendered as a FrameLayout preview built from
 * its background color and its image, text and calendar modules. getCount returns the number of
 * spreads, and getView maps row n to pages 2n and 2n+1, hiding the right half when the page count
 * is odd. aspect sets each page's height relative to its width, and isCover decides whether the
 * first left slot is labeled as a cover. Page clicks are forwarded, with the page index and the
 * tapped view, to the context as an AdapterViewClickListener.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.imp.AdapterViewClickListener;
import com.albetia.lovebook.ui.model.WjhWorkCalModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkTextModuleModel;
import com.albetia.lovebook.utils.CommonUtils;
import com.albetia.lovebook.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class WjhCreatWorkStepFourAdapter extends BaseAdapter {

	private Context context;
	private List<WjhWorkDetailsModel> list;

	/**
	 * Read as width divided by height; addViewToFrameLayout passes 1F as NumberUtils.parseFloat's
	 * fallback for this value.
	 */
	private String aspect = ""; // 页面宽高比例
	private String isCover = "0"; // 是否有封面，0：没有，1：有

	private AdapterViewClickListener listener;

	public WjhCreatWorkStepFourAdapter(Context context, List<WjhWorkDetailsModel> list) {
		this.context = context;
		this.list = list;
		// The context must implement AdapterViewClickListener, or this cast throws
		// ClassCastException.
		this.listener = (AdapterViewClickListener) context;
	}

	public WjhCreatWorkStepFourAdapter(Context context, ArrayList<WjhWorkDetailsModel> list, String aspect, String isCover) {
		this(context, list);
		this.aspect = aspect;
		this.isCover = isCover;
	}

	@Override
	public int getCount() {
		// The row count is the page count rounded up to pairs: 5 pages give 5 / 2 + 5 % 2 = 3
		// rows, and a null list gives 0.
		return null == list ? 0 : list.size() / 2 + list.size() % 2;

	}

	@Override
	public Object getItem(int position) {
		return null == list ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebuilds one page preview inside a frame that may be recycled. It clears the old children,
	 * sizes the frame and paints the background, then adds the image, text and calendar module
	 * views in that order, so views added later draw on top in the FrameLayout.
	 */
	private void addViewToFrameLayout(FrameLayout frameLayout, int posi) {
		frameLayout.removeAllViews();
		int screenWidth = HHScreenUtils.getScreenWidth(context);
		int width = (screenWidth - HHDensityUtils.dip2px(context, 50f)) / 4;

		float asp = NumberUtils.parseFloat(aspect, 1F);
		// Height follows the aspect ratio: a 250 px width with aspect "0.5" gives 500 px, and the
		// 1F fallback gives a square page.
		int height = (int) (width / asp);

		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		WjhWorkDetailsModel model = list.get(posi);

		// The background is applied only when it is set, and it must then contain three
		// comma-separated RGB components.
		if (!TextUtils.isEmpty(model.getBackground())) {
			String background = model.getBackground();
			String[] split = background.split(",");
			int r = NumberUtils.parseInt(split[0], 0);
			int g = NumberUtils.parseInt(split[1], 0);
			int b = NumberUtils.parseInt(split[2], 0);
			int color = Color.rgb(r, g, b);
			frameLayout.setBackgroundColor(color);

		}

		List<WjhWorkImgModuleModel> imgModuleList = model.getImg_module_list();
		if (null != imgModuleList && imgModuleList.size() != 0) {
			for (int i = 0; i < imgModuleList.size(); i++) {
				ImageView imageView = CommonUtils.getImageView(context, width, height, imgModuleList.get(i));
				// An image module with an empty img has its bitmap cleared, so its slot shows no
				// picture.
				if (TextUtils.isEmpty(imgModuleList.get(i).getImg())) {
					imageView.setImageBitmap(null);
				}
				frameLayout.addView(imageView);
			}
		}
		List<WjhWorkTextModuleModel> textModuleList = model.getText_module_list();
		if (null != textModuleList && textModuleList.size() != 0) {
			for (int i = 0; i < textModuleList.size(); i++) {
				TextView textView = CommonUtils.getModuleTextView(context, width, height, textModuleList.get(i));
				// Empty text modules are made INVISIBLE rather than GONE, so they keep their place
				// in the frame.
				if (TextUtils.isEmpty(textModuleList.get(i).getContent())) {
					textView.setVisibility(View.INVISIBLE);
				} else {
					textView.setVisibility(View.VISIBLE);
				}
				frameLayout.addView(textView);
			}
		}

		List<WjhWorkCalModuleModel> calModuleList = model.getCal_module_list();
		if (null != calModuleList && calModuleList.size() != 0) {
			for (int i = 0; i < calModuleList.size(); i++) {
				LinearLayout calImageView = CommonUtils.getModuleCalView(context, width, height, calModuleList.get(i));
				frameLayout.addView(calImageView);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_wjh_creat_work_step_four, null);

			holder = new ViewHolder();
			holder.frameLayout = (FrameLayout) HHViewHelper.getViewByID(convertView, R.id.fl_icwsf);
			holder.pageOrderTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_icwsf_page_order);

			holder.rightFrameLayout = (FrameLayout) HHViewHelper.getViewByID(convertView, R.id.fl_icwsf_right);
			holder.pageOrderRightTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_icwsf_page_order_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row n maps to page 2n on the left and page 2n+1 on the right; each click listener
		// carries the page index, not the row position.
		addViewToFrameLayout(holder.frameLayout, position * 2);
		holder.frameLayout.setOnClickListener(new MyClickListener(position * 2));

		// With an odd page count the last row has no right page: with 5 pages, row 2 uses page 4
		// and index 5 is out of range. The right frame is then made INVISIBLE so it keeps its
		// space, and its listener is cleared so a recycled view cannot report an index left over
		// from an earlier row.
		if ((position * 2 + 1) < list.size()) {
			holder.rightFrameLayout.setVisibility(View.VISIBLE);
			addViewToFrameLayout(holder.rightFrameLayout, position * 2 + 1);
			holder.rightFrameLayout.setOnClickListener(new MyClickListener(position * 2 + 1));
		} else {
			holder.rightFrameLayout.setVisibility(View.INVISIBLE);
			holder.rightFrameLayout.setOnClickListener(null);
		}

		// The first row pairs the optional cover label on the left with the first page on the
		// right.
		if (position == 0) {
			// 判断是否有封面
			if ("1".equals(isCover)) {
				holder.pageOrderTextView.setText(context.getString(R.string.cover));
			} else {
				holder.pageOrderTextView.setText("");
			}
			holder.pageOrderRightTextView.setText(context.getString(R.string.first_page));
		} else {
			// 左右分页显示
			// 左边
			String pageOrder = String.format(context.getString(R.string.formate_page), 2 * position - 1 + "");
			// 右边
			String pageOrderRight = String.format(context.getString(R.string.formate_page), 2 * position + "");
			// Later rows label the left page 2n-1 and the right page 2n through formate_page, so
			// row 1 shows 1 and 2 and row 2 shows 3 and 4.
			holder.pageOrderTextView.setText(pageOrder);
			holder.pageOrderRightTextView.setText(pageOrderRight);
			// 判断最后一页的位置
			if (position * 2 + 1 == list.size() - 1) {
				// With 4 pages, row 1's right index 3 is the last page, so it reads end_page
				// instead of its number.
				holder.pageOrderRightTextView.setText(context.getString(R.string.end_page));
			} else if (position * 2 == list.size() - 1) {
				// With 5 pages, row 2's left index 4 is the last page, so it takes end_page and
				// the empty right half gets a blank label.
				holder.pageOrderTextView.setText(context.getString(R.string.end_page));
				holder.pageOrderRightTextView.setText("");
			}

		}
		return convertView;
	}

	private class ViewHolder {
		private FrameLayout frameLayout; // 左边页面
		private FrameLayout rightFrameLayout; // 右边页面

		private TextView pageOrderTextView;
		private TextView pageOrderRightTextView;
	}

	private class MyClickListener implements View.OnClickListener {

		private int posi;

		public MyClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// Both frames share this handler, and the host receives the page index together with
			// the tapped frame.
			switch (v.getId()) {
			case R.id.fl_icwsf:
			case R.id.fl_icwsf_right:
				if (null != listener) {
					listener.adapterViewClick(posi, v);
				}
				break;
			default:
				break;
			}
		}

	}
}
