/*
 * Draws adapter items as a vertical wheel around a centre row and moves them by a pixel offset.
 * Drags call doScroll directly, while flings and snapping reach it through the Scroller in
 * computeScroll. doScroll turns each whole item height of offset into a change of currentItem.
 * After any motion, justify animates the leftover offset to zero, and only then is the
 * scrolling-finished callback sent.
 */
package com.albetia.lovebook.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.albetia.lovebook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向排列适配器的各项，中间一项为当前项。手指上下拖动或快速滑动换项，
 * 松手后自动对齐到最近的一项。当前项变化时回调OnWheelChangedListener，
 * 开始和停止滚动时回调OnWheelScrollListener。
 */
public class WheelView extends View {
	/**
	 * Number of rows the measured height holds. Drawing adds one extra row on each side.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	/**
	 * Index of the centre item. setCurrentItem keeps it within the adapter's range.
	 */
	private int currentItem;
	/**
	 * 40 dp converted to pixels in the constructor. The offset and the layout are both in this
	 * unit.
	 */
	private int itemHeight;
	/**
	 * Pixel shift of all rows from their resting place, positive downwards. After doScroll it is
	 * less than one item height either way, and it is zero once an end of the list is reached.
	 */
	private int scrollingOffset;
	/**
	 * Scroller position already applied. The Scroller reports absolute positions, so computeScroll
	 * turns them into deltas against this value. It is reset to 0 before each new fling or snap.
	 */
	private int lastScrollY;
	/**
	 * Keeps the start and finish callbacks from being sent twice in a row.
	 */
	private boolean scrolling;
	private Paint textPaint = new Paint();
	private Paint linePaint = new Paint();
	private Scroller scroller;
	private GestureDetector detector;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		linePaint.setColor(ContextCompat.getColor(context, R.color.hh_view_wheel_line));
		linePaint.setStrokeWidth(1);
		itemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops any running fling or snap, so the finger takes over from the
				// current offset.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous position minus the current one, so negating it gives a
				// positive delta when the finger moves down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// Starts from 0 with effectively unbounded limits. The list ends are enforced in
				// doScroll, which stops the Scroller there.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// An offset left over from the old items would misplace the new ones.
		scrollingOffset = 0;
		// For example, current index 30 with a new 28-item adapter becomes 27, and the changing
		// listeners are notified.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设当前项，超出范围时取最近的一端；有变化时回调OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// For example, with 28 items, index 40 becomes 27 and -2 becomes 0.
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		// Listeners are called only on a real change, and currentItem already holds the new value
		// when they run.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * 内容移动delta像素（正数向下，露出前面的项），每移动一项高度换一次当前项
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero. For example, itemHeight 120, currentItem 5 and
		// offset 250 give count 2, position 3 and a leftover offset of 10.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int last = adapter.getItemsCount() - 1;
		// Past the first or last item, the step is cut to what is available, so the leftover
		// offset points outward and is cleared below.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos > last) {
			count = currentItem - last;
			pos = last;
		}
		// Kept aside because a changing listener that calls setAdapter on this wheel would reset
		// scrollingOffset to 0.
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - count * itemHeight;
		// 到了两端不能再往外拉
		if ((pos == 0 && scrollingOffset > 0) || (pos == last && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * 对齐到最近的一项
	 */
	private void justify() {
		int target;
		// With itemHeight 120, an offset of 70 animates 50 more, so doScroll moves to the previous
		// item; an offset of 30 animates back by 30 to the current item.
		if (scrollingOffset > itemHeight / 2) {
			target = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			target = -itemHeight - scrollingOffset;
		} else {
			target = -scrollingOffset;
		}
		// The scrolling-finished callback is sent only when nothing is left to move.
		if (target == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		// A 200 ms snap animation whose positions computeScroll feeds to doScroll.
		scroller.startScroll(0, 0, 0, target, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// True while a fling or snap is running. Each frame applies only the change since the last
		// frame.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				// A finished fling is followed by a snap. A finished snap calls justify again,
				// which normally finds the offset at zero and ends the scroll.
				justify();
			} else {
				// Schedules another frame so computeScroll runs again.
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the view is disabled or has no adapter, touches are still consumed but do nothing.
		if (!isEnabled() || adapter == null) {
			return true;
		}
		// Keeps scrolling parents from taking the vertical drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		detector.onTouchEvent(event);
		// 松手时没有快速滑动就直接对齐，快速滑动的在computeScroll停下后对齐
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width assumes each character is about as wide as the text size, and uses 4 characters
		// when there is no adapter.
		int length = adapter == null ? 4 : Math.max(1, adapter.getMaximumLength());
		int width = (int) (length * textPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		// For example, 40 dp rows give 200 dp plus padding.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		// Top of the centre row. The two lines drawn here frame the selected item.
		int top = centerY - itemHeight / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		if (adapter == null) {
			return;
		}
		// Shifts the baseline so the text's vertical centre sits on y.
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
		// Draws three rows on each side of the centre, one more than fit, so rows sliding in
		// during a scroll are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			textPaint.setColor(ContextCompat.getColor(getContext(),
					i == 0 ? R.color.hh_view_wheel_text_selected : R.color.hh_view_wheel_text_normal));
			canvas.drawText(adapter.getItem(index), centerX, y + textOffset, textPaint);
		}
	}
}
