/*
 * Lays out adapter items left to right and scrolls them by shifting every child by scrollOffset
 * during layout. rebuild creates one child per adapter item whenever the adapter is set or reports
 * a change. onMeasure sums the child widths, and onLayout derives maxScroll from that sum and
 * places the children. The GestureDetector fed from dispatchTouchEvent drives drags, flings
 * through the Scroller, and taps. Child index equals adapter position throughout.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的列表：适配器的每一项从左到右排开，手指左右拖动或快速滑动来滚动，点击某项回调OnItemClickListener。
 * 用于标签、行业这类项数不多的横条，所有项同时存在，不做回收。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int scrollOffset;
	/**
	 * Set in onLayout, so it is 0 until the first layout pass and scrollToOffset clamps to 0
	 * before then.
	 */
	private int maxScroll;
	/**
	 * True once a horizontal drag has begun; onInterceptTouchEvent returns it to take over the
	 * touch stream.
	 */
	private boolean scrolling;
	private Scroller scroller;
	private GestureDetector detector;
	private Rect rect = new Rect();

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling; returning true lets the detector keep
				// receiving the gesture.
				scroller.forceFinished(true);
				scrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A mostly vertical first move is declined so the parent can scroll vertically;
				// once a drag has started, the direction no longer matters.
				if (!scrolling && Math.abs(distanceX) < Math.abs(distanceY)) {
					return false;
				}
				scrolling = true;
				// Keeps the parent from taking over the rest of this drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollToOffset(scrollOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward swipe should increase the offset; the
				// scroller stays within 0 to maxScroll, and computeScroll applies each step.
				scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Child index i is the adapter position because rebuild adds every item in
						// order.
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		scrollOffset = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	/**
	 * 按适配器重建全部子视图，原来的子视图按位置作为convertView复用
	 */
	private void rebuild() {
		List<View> old = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The old child at the same index is passed as convertView; any extra old children are
			// dropped.
			View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout avoids a layout request per child; a single requestLayout follows
			// the loop.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		if (child != null) {
			// Adds scrollOffset to the child's on-screen left to get its content position, minus
			// left padding, so the item ends up at the left edge, clamped to maxScroll.
			scrollToOffset(child.getLeft() + scrollOffset - getPaddingLeft());
		}
	}

	private void scrollToOffset(int offset) {
		scrollOffset = Math.max(0, Math.min(maxScroll, offset));
		requestLayout();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollToOffset(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingV = getPaddingTop() + getPaddingBottom();
		int totalWidth = getPaddingLeft() + getPaddingRight();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Children with a fixed width get exactly that width; others are measured
			// unconstrained and take their natural width.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height));
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(maxHeight + paddingV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// Example: children 600px wide in a 400px view with 10px padding on each side give 600 -
		// 380 = 220.
		maxScroll = Math.max(0, contentWidth - (right - left - getPaddingLeft() - getPaddingRight()));
		// Re-clamped because a wider view or fewer items can shrink maxScroll below the current
		// offset.
		scrollOffset = Math.min(scrollOffset, maxScroll);
		int x = getPaddingLeft() - scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 开始拖动后由本视图处理，子项不再收到这次触摸
		return scrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch so move and up events keep arriving after a down on this view; the
		// gestures themselves are handled in dispatchTouchEvent.
		return true;
	}
}
