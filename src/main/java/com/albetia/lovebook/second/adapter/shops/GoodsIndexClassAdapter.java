/*
 * Splits a flat category list into pages of up to ten and shows each page as a five-column
 * GridView in a ViewPager. Each page gets its own GoodsIndexClassGridAdapter over a subList view
 * of the shared list, with the click listener that is current when the page is created.
 * setOnItemClickListener must therefore be called before pages are instantiated for them to
 * receive clicks.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.imp.GoodsIndexClassListener;
import com.albetia.lovebook.second.model.ShopsGoodsClassListModel;

import java.util.List;

public class GoodsIndexClassAdapter extends PagerAdapter {

	private Context context;
	private List<ShopsGoodsClassListModel> list;
	/**
	 * Ten items per page fill two rows of the five-column grid.
	 */
	private final int maxCount = 10;
	private GoodsIndexClassListener listener;

	public GoodsIndexClassAdapter(List<ShopsGoodsClassListModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Ceiling division: 23 categories give (23 + 9) / 10 = 3 pages, and an empty list gives 0.
		return (list.size() + maxCount - 1) / maxCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = new GridView(context);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		gridView.setNumColumns(5);
		gridView.setSelector(new ColorDrawable(ContextCompat.getColor(context,R.color.transparent)));
		gridView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Example: page 2 of 23 items starts at 20 and ends at 30, which is clamped to 23 below.
		int start = position * maxCount;
		int end = (position + 1) * maxCount;
		if (end > list.size()) {
			end = list.size();
		}
		// subList is a view backed by the list, so structural changes to the list after this call
		// make the page's data invalid.
		List<ShopsGoodsClassListModel> childList = list.subList(start, end);
		// The listener is handed to the grid adapter now; a later setOnItemClickListener does not
		// reach pages already built.
		gridView.setAdapter(new GoodsIndexClassGridAdapter(context, childList)
				.setOnItemClickListener(listener));

		container.addView(gridView);

		return gridView;

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public GoodsIndexClassAdapter setOnItemClickListener(GoodsIndexClassListener listener) {
		this.listener = listener;
		return this;
	}
}
