/*
 * Builds a centered horizontal row of small circle Views. Each dot has a StateListDrawable that
 * changes color on the selected state, so selecting a dot only means calling View.setSelected on
 * it. Changes to the count go through removeAllViews and addCircles, and selection goes through
 * setSelectPosition.
 */
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.R;

/**
 * 页面指示圆点：一页一个点，当前页的点换成选中颜色
 */
public class HHSelectCircleView extends LinearLayout {
    /**
     * Dot diameter and side margin in pixels, computed from 6dp and 3dp at construction, so each
     * dot takes 6 + 3 + 3 = 12dp of row width.
     */
    private int mSize;
    private int mMargin;

    public HHSelectCircleView(Context context) {
        this(context, null);
    }

    public HHSelectCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mSize = dp(6);
        mMargin = dp(3);
    }

    private int dp(float value) {
        // applyDimension gives a float pixel value that is rounded; for example, 6dp at density
        // 1.5 becomes 9px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private GradientDrawable circle(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(ContextCompat.getColor(getContext(), colorRes));
        // setSize gives the oval an intrinsic size; the dot's LayoutParams also fix the view to
        // mSize on both sides.
        drawable.setSize(mSize, mSize);
        return drawable;
    }

    /**
     * 在已有的点后面再加count个点；原来没有点时第一个点为选中
     */
    public void addCircles(int count) {
        // Checked before adding, so appending to a row that already has dots keeps the current
        // selection.
        boolean first = getChildCount() == 0;
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            StateListDrawable drawable = new StateListDrawable();
            // The selected entry must come before the empty state set, because StateListDrawable
            // uses the first entry that matches and the empty set matches every state.
            drawable.addState(new int[]{android.R.attr.state_selected}, circle(R.color.hh_view_circle_selected));
            drawable.addState(new int[]{}, circle(R.color.hh_view_circle_normal));
            point.setBackgroundDrawable(drawable);
            LayoutParams params = new LayoutParams(mSize, mSize);
            params.leftMargin = mMargin;
            params.rightMargin = mMargin;
            addView(point, params);
        }
        // A count of zero or less adds nothing and selects nothing.
        if (first && count > 0) {
            setSelectPosition(0);
        }
    }

    /**
     * 去掉所有的点
     */
    public void clearCircles() {
        removeAllViews();
    }

    public void reset() {
        clearCircles();
    }

    /**
     * 换成count个点，第一个点为选中
     */
    public void setCount(int count) {
        clearCircles();
        addCircles(count);
    }

    public void setPointCount(int count) {
        setCount(count);
    }

    /**
     * 选中第position个点，其余的点取消选中
     */
    public void setSelectPosition(int position) {
        // A position outside 0 to childCount - 1 deselects every dot.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
