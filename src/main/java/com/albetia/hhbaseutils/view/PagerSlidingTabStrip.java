/*
 * Keeps a row of TextView tabs inside a horizontal scroll container in step with a ViewPager.
 * setViewPager registers mPageListener and notifyDataSetChanged rebuilds the tabs from the
 * adapter. After that, onPageScrolled stores the current position and the swipe fraction that
 * onDraw uses to slide the indicator between two tabs, and onPageSelected recolors the selected
 * tab's text. scrollToChild keeps the active tab near the left edge, and onDraw paints the
 * indicator, the full-width underline and the dividers over the tab row. Style setters store their
 * value and then either redraw or rerun updateTabStyles.
 */
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签，文字取适配器的getPageTitle。点击标签切换页面，
 * 滑动页面时标签下的指示条跟着移动，当前页的标签文字换成选中颜色。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    /**
     * Adapter count cached at the last rebuild; the draw and style loops use it instead of the
     * live adapter, so notifyDataSetChanged must run after the adapter's data changes.
     */
    private int mTabCount;
    /**
     * Page at the left of the current swipe, paired with mCurrentPositionOffset, the fraction from
     * 0 to 1 moved toward the next page; together they place the indicator.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    /**
     * Page whose tab gets mSelectedTextColor; it can differ from mCurrentPosition while a swipe is
     * in progress.
     */
    private int mSelectedPosition;
    /**
     * Last X passed to scrollTo, used to skip repeated scrolls to the same offset during a drag.
     */
    private int mLastScrollX;

    private Paint mRectPaint = new Paint();
    private Paint mDividerPaint = new Paint();
    private int mIndicatorColor = 0xFF666666;
    private int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF333333;
    private boolean mShouldExpand = false;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mDividerPadding;
    private int mTabPadding;
    /**
     * Space left to the left of the active tab after scrolling, so part of the previous tab stays
     * visible.
     */
    private int mScrollOffset;
    private int mTextSize;

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores callbacks for pages that have no tab, which happens if the adapter grew
            // without notifyDataSetChanged.
            if (position >= mTabCount) {
                return;
            }
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            // Scrolls by the same fraction of the current tab's width; for example, halfway (0.5)
            // across a 200px tab shifts by 100px.
            scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When a swipe settles, the fraction is dropped and the strip snaps to the current
                // tab's own offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the tab row to at least the strip's width, so expanded tabs
        // can share that width.
        setFillViewport(true);
        // Makes sure onDraw runs so the indicator and lines get painted.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = dp(2);
        mUnderlineHeight = dp(1);
        mDividerPadding = dp(12);
        mTabPadding = dp(16);
        mScrollOffset = dp(52);
        // Text size is converted from sp so it follows the user's font scale, then applied as raw
        // pixels in updateTabStyles.
        mTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(1);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * 绑定ViewPager，它必须已设置适配器；之后标签随页面选中
     */
    public void setViewPager(ViewPager pager) {
        // Throws before any state changes, so a failed call leaves the previously bound pager in
        // place.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing the old listener stops a previously bound pager from moving the indicator.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * 按适配器当前的页数和标题重建标签
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // Resets to the pager's current page with no swipe fraction, so onDraw places the
        // indicator under that page at once.
        mSelectedPosition = mPager.getCurrentItem();
        mCurrentPosition = mSelectedPosition;
        mCurrentPositionOffset = 0;
        updateTabStyles();
        // Posted so the scroll runs later on the UI thread rather than now, while the newly added
        // tabs still report zero positions.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(mCurrentPosition, 0);
            }
        });
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem triggers the pager's onPageSelected callback, which then recolors
                // the tabs.
                mPager.setCurrentItem(position);
            }
        });
        // Inserting at the position keeps child index equal to page index, which every getChildAt
        // lookup depends on.
        mTabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // Expanded tabs get width 0 with weight 1 so they split the row evenly; otherwise each
            // tab wraps its own text.
            tab.setLayoutParams(mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int newScrollX = tab.getLeft() + offset;
        // For example, a tab at 300px with no drag scrolls to 300 - mScrollOffset, while the first
        // tab at rest is not offset and stays flush left.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isInEditMode skips drawing in layout previews, and with no tabs there is no child for
        // the indicator to sit under.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        int height = getHeight();
        // 指示条：当前标签下方，滑动时向下一个标签插值
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Linear blend toward the next tab: with offset 0.25, a current tab spanning 0..100 and a
        // next tab spanning 100..250 give an indicator from 25 to 137.5.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
        // 整条底线
        mRectPaint.setColor(mUnderlineColor);
        // Spans the tab row's full width, which can be wider than the visible strip when the tabs
        // scroll.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
        // 标签之间的分隔线
        mDividerPaint.setColor(mDividerColor);
        // One divider between each pair of tabs, so n tabs get n - 1 lines, inset by
        // mDividerPadding at top and bottom.
        for (int i = 0; i < mTabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
        }
    }

    /**
     * 改第position个标签的文字
     */
    public void setTabText(int position, String text) {
        // Changes only the TextView; a later notifyDataSetChanged brings back the adapter's title.
        View tab = mTabsContainer.getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(text);
        }
    }

    /**
     * Indicator, underline and divider setters only need a redraw, while text color setters go
     * through updateTabStyles to reach the TextViews.
     */
    public void setIndicatorColorResource(int resId) {
        mIndicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        mIndicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        mUnderlineColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        mUnderlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        mTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        mSelectedTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    /**
     * true时标签平分整个宽度
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        updateTabStyles();
        // requestLayout is needed because switching the width mode changes the measured tab
        // widths, not just the painting.
        requestLayout();
    }
}
