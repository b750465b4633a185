/*
 * Gives each list item a gap after it, and gives only the first item a gap before it, along the
 * layout's orientation.
 */
package com.albetia.lovebook.view;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的等间距：每项之间和两端都留space像素
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only adapter position 0 gets the leading gap. For example, three vertical items with
		// space 8 get 8 above the first and 8 below each, four gaps in total.
		boolean first = parent.getChildAdapterPosition(view) == 0;
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		// Any layout other than a horizontal LinearLayoutManager, including other layout managers,
		// gets vertical spacing.
		if (manager instanceof LinearLayoutManager
				&& ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
			outRect.left = first ? space : 0;
			outRect.right = space;
		} else {
			outRect.top = first ? space : 0;
			outRect.bottom = space;
		}
	}
}
