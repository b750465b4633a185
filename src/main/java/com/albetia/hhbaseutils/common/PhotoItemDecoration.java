/*
 * Computes per-cell offsets for a RecyclerView grid, taking the span count from a
 * GridLayoutManager or using 1 for any other layout manager.
 */
package com.albetia.hhbaseutils.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 照片表格的间距：列与列、行与行之间各留2dp，外边不留。
 * 例如3列时每行的横向间距共4dp，每格宽(屏宽-4dp)/3。
 */
public class PhotoItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public PhotoItemDecoration(Context context) {
        mSpace = getSpace(context);
    }

    /**
     * 间距的像素值
     */
    public static int getSpace(Context context) {
        // Converts 2 dp to pixels and rounds, giving 6 px at density 3.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // A view not yet bound to an adapter position gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // 把(spanCount-1)个间距平均分到每一格的左右两边，各格宽度一致
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        // Only rows after the first get a top gap.
        outRect.top = position >= spanCount ? mSpace : 0;
    }
}
