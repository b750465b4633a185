/*
 * A pull-to-refresh list whose rows can be dragged left to reveal a row of menu buttons.
 * setAdapter wraps the caller's adapter in MenuAdapter; once a SwipeMenuCreator is set,
 * MenuAdapter puts each row's view into a SwipeItemLayout with the menu laid out just past its
 * right edge. For each gesture, the touch handling chooses between two paths. A horizontal swipe
 * scrolls that row's scrollX between 0 and the menu width, then snaps it open or closed. A
 * vertical move is left to the list and its pull-to-refresh. mOpenView remembers the open row, and
 * a press anywhere except on its menu closes it and consumes that gesture.
 */
package com.albetia.hhbaseutils.view.swipe;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

/**
 * 可下拉刷新、可左滑出菜单的ListView。设置了SwipeMenuCreator后，每一行向左滑动露出菜单，
 * 点击菜单项回调OnMenuItemClickListener，position为数据的下标（不含头部）。
 */
public class SwipeRefreshListView extends HHRefreshListView {
    /**
     * Per-gesture mode: NONE until decided, SWIPE while dragging a row, VERTICAL once vertical
     * movement wins, SWALLOW for a gesture that only closed an open menu.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_VERTICAL = 2;
    private static final int TOUCH_SWALLOW = 3;

    public interface OnMenuItemClickListener {
        /**
         * @return false时菜单随即收起
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private int mTouchSlop;
    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's scrollX at the press, so dragging an already open row continues from its
     * open position.
     */
    private int mStartScroll;
    private SwipeItemLayout mTouchView;
    /**
     * The row left open by the last swipe, or null; a press elsewhere closes it before another row
     * can be swiped.
     */
    private SwipeItemLayout mOpenView;

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter is wrapped even without a creator; MenuAdapter then hands back the original
        // row views.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void close(SwipeItemLayout view) {
        // Animates over 200ms through setScrollX; mOpenView is cleared immediately, not when the
        // animation ends.
        ObjectAnimator.ofInt(view, "scrollX", 0).setDuration(200).start();
        if (mOpenView == view) {
            mOpenView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                // Off the rows, pointToPosition gives -1, so getChildAt receives a negative index,
                // returns null, and the gesture has no swipe target.
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = getChildAt(position - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                // 有打开的菜单时，点在别处只把它收起
                if (mOpenView != null && (mOpenView != mTouchView || mDownX < mOpenView.getWidth() - mOpenView.getMenuWidth())) {
                    // With a 1080px row and a 300px menu, presses at x < 780 on the open row close
                    // it. Presses at x >= 780 reach the menu buttons. Returning true sends the
                    // rest of this gesture to onTouchEvent, where TOUCH_SWALLOW consumes it.
                    close(mOpenView);
                    mTouchState = TOUCH_SWALLOW;
                    return true;
                }
                mStartScroll = mTouchView == null ? 0 : mTouchView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting turns the gesture into a swipe: the child gets a cancel and later
                // moves come to onTouchEvent.
                if (mTouchState == TOUCH_NONE && checkSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 横向移动超过阈值且大于纵向时开始左滑菜单
     */
    private boolean checkSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // The row needs a non-empty menu; rows whose creator returned false have width 0 and only
        // scroll vertically.
        if (dx > mTouchSlop && dx > dy && mTouchView != null && mTouchView.getMenuWidth() > 0) {
            mTouchState = TOUCH_SWIPE;
            getParent().requestDisallowInterceptTouchEvent(true);
            // 让ListView放弃这次按下，不会再触发点击或长按
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // This also passes through HHRefreshListView.onTouchEvent, so its pull tracking ends
            // here as well.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // Past the slop vertically, the gesture is settled as vertical; checks only run in
        // TOUCH_NONE, so it cannot turn into a swipe later.
        if (dy > mTouchSlop) {
            mTouchState = TOUCH_VERTICAL;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (mTouchState == TOUCH_NONE && action == MotionEvent.ACTION_MOVE) {
            // If no child took the press, the moves arrive here without onInterceptTouchEvent
            // seeing them, so the swipe test runs here too.
            checkSwipe(ev);
        }
        if (mTouchState == TOUCH_SWALLOW) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_NONE;
            }
            return true;
        }
        if (mTouchState == TOUCH_SWIPE) {
            int menuWidth = mTouchView.getMenuWidth();
            if (action == MotionEvent.ACTION_MOVE) {
                // Moving the finger left raises scrollX, clamped to 0..menuWidth. For example, an
                // open row (scrollX 300, menu 300) dragged 100px right gives 200.
                int scroll = (int) (mStartScroll + mDownX - ev.getX());
                mTouchView.scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // 滑过菜单宽度的一半则打开，否则收起
                if (mTouchView.getScrollX() > menuWidth / 2) {
                    // With a 300px menu, release at scrollX 160 opens the row and release at 150
                    // closes it, since 150 is not above 300 / 2.
                    ObjectAnimator.ofInt(mTouchView, "scrollX", menuWidth).setDuration(200).start();
                    mOpenView = mTouchView;
                } else {
                    close(mTouchView);
                }
                mTouchState = TOUCH_NONE;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 把原适配器的每一行放进SwipeItemLayout，右边接上该行的菜单
     */
    private class MenuAdapter extends BaseAdapter {
        private ListAdapter mAdapter;

        /**
         * Counts observers on this wrapper. It listens to the wrapped adapter only between the
         * first registration and the last unregistration, forwarding change and invalidation
         * notices to the list.
         */
        private int mObserverCount;
        private final DataSetObserver mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (mObserverCount++ == 0) {
                mAdapter.registerDataSetObserver(mObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--mObserverCount == 0) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
        }

        @Override
        public int getCount() {
            // Counts, ids, view types and enabled flags all come from the wrapped adapter, so
            // positions match it one to one.
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (mMenuCreator == null) {
                return mAdapter.getView(position, convertView, parent);
            }
            SwipeItemLayout layout = convertView instanceof SwipeItemLayout ? (SwipeItemLayout) convertView : null;
            // The wrapped adapter receives the recycled row's old content view, so its own view
            // recycling still works.
            View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            if (layout == null) {
                layout = new SwipeItemLayout(getContext());
            }
            // A recycled row now shows another position, so it is reset to closed and no longer
            // counts as open.
            if (mOpenView == layout) {
                mOpenView = null;
            }
            layout.scrollTo(0, 0);
            // The menu is rebuilt on every getView from the creator's answer for this position; if
            // the creator returns false, the menu view stays empty.
            final SwipeMenu menu = new SwipeMenu();
            LinearLayout menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            if (mMenuCreator.create(menu, position)) {
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    menuView.addView(createItemView(item, position, menu, i, layout),
                            new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            layout.setViews(content, menuView);
            return layout;
        }

        private View createItemView(SwipeMenuItem item, final int position, final SwipeMenu menu, final int index,
                                    final SwipeItemLayout layout) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            if (item.getBackground() != 0) {
                textView.setBackgroundResource(item.getBackground());
            }
            textView.setText(item.getTitle());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            textView.setTextColor(item.getTitleColor());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu stays open only when a listener exists and returns true; position
                    // is the wrapped adapter's index.
                    boolean keepOpen = mMenuItemClickListener != null
                            && mMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        close(layout);
                    }
                }
            });
            return textView;
        }
    }

    /**
     * 一行：左边是原来的内容，右边紧接着菜单，左滑(scrollX)露出菜单
     */
    private static class SwipeItemLayout extends ViewGroup {
        private View mContentView;
        private View mMenuView;

        SwipeItemLayout(Context context) {
            super(context);
        }

        /**
         * Content is swapped only when it changed, and it is first detached from any other parent
         * because addView refuses a child that already has one. Content goes to index 0, and the
         * fresh menu goes after it.
         */
        void setViews(View content, View menu) {
            if (content != mContentView) {
                if (mContentView != null) {
                    removeView(mContentView);
                }
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                mContentView = content;
                addView(content, 0);
            }
            if (mMenuView != null) {
                removeView(mMenuView);
            }
            mMenuView = menu;
            addView(menu);
        }

        View getContentView() {
            return mContentView;
        }

        /**
         * Sum of the buttons' layout widths: items of 150 and 200 px give 350. The result is 0
         * when there is no menu view or it has no items.
         */
        int getMenuWidth() {
            int width = 0;
            ViewGroup menu = (ViewGroup) mMenuView;
            for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
                width += menu.getChildAt(i).getLayoutParams().width;
            }
            return width;
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        /**
         * Requires setViews to have run. The row is as tall as its content, and the menu is
         * measured at exactly menu width by that height, so each button fills the row's height.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams lp = mContentView.getLayoutParams();
            mContentView.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            int width = resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec);
            int height = mContentView.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        /**
         * Content fills the row; the menu sits just past the right edge, off screen until
         * scrolled. With width 1080 and a 300px menu it spans 1080 to 1380, and scrollX 300 brings
         * it to 780-1080 on screen.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
        }
    }
}
