/*
 * A ListView with a pull-to-refresh header kept above the first row and hidden by a negative top
 * padding equal to its measured height. While the list is at the top, onTouchEvent turns downward
 * finger travel into less negative padding. It moves mState from DONE through PULL_TO_REFRESH to
 * RELEASE_TO_REFRESH, and lifting in the last state enters REFRESHING and calls OnRefreshListener.
 * updateHeader maps each state to the tip text and the progress bar, and for DONE and REFRESHING
 * also to the padding. The caller must report the first visible item and call onRefreshComplete
 * when loading ends; otherwise the header stays open and further pulls are ignored.
 */
package com.albetia.hhbaseutils.view.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;

/**
 * 可下拉刷新的ListView。列表顶端有一个隐藏的刷新头，列表在顶部时下拉露出它，
 * 拉过头部高度后松手即进入刷新状态并回调OnRefreshListener，数据加载完后调用onRefreshComplete收起。
 * 是否在顶部由调用者在onScroll里通过setFirstVisibleItem告知；加载更多的底部视图由调用者addFooterView。
 */
public class HHRefreshListView extends ListView {
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /**
     * 手指移动的距离与刷新头露出的距离之比
     */
    private static final int RATIO = 2;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private View mHeaderView;
    private TextView mTipView;
    private ProgressBar mProgressBar;
    private int mHeaderHeight;
    private int mState = DONE;
    /**
     * True once the current gesture started at the top of the list or reached it. Only then does
     * movement reveal the header, measured from mStartY.
     */
    private boolean mRecording;
    private float mStartY;
    private int mFirstVisibleItem;
    private OnRefreshListener mRefreshListener;

    public HHRefreshListView(Context context) {
        this(context, null);
    }

    public HHRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = View.inflate(context, R.layout.hh_view_refresh_header, null);
        mTipView = (TextView) mHeaderView.findViewById(R.id.hh_view_tv_refresh);
        mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.hh_view_pb_refresh);
        mHeaderView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured with unspecified specs so the full height is known before any layout, because
        // hiding the header needs it right away.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        // Added with isSelectable false, so the list treats the header as a disabled row.
        addHeaderView(mHeaderView, null, false);
        updateHeader();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * 调用者在onScroll中传入第一个可见项，为0时才能下拉刷新
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        mFirstVisibleItem = firstVisibleItem;
    }

    /**
     * 不用手势，直接显示刷新头并回调刷新
     */
    public void startRefresh() {
        // Scrolls to the top so the header, given zero padding by updateHeader, comes into view;
        // onRefresh runs on the calling thread.
        setSelection(0);
        mState = REFRESHING;
        updateHeader();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * 刷新完成，收起刷新头
     */
    public void onRefreshComplete() {
        mState = DONE;
        updateHeader();
    }

    private void updateHeader() {
        switch (mState) {
            case PULL_TO_REFRESH:
                mProgressBar.setVisibility(View.GONE);
                mTipView.setText(R.string.hh_view_pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                mProgressBar.setVisibility(View.GONE);
                mTipView.setText(R.string.hh_view_release_to_refresh);
                break;
            case REFRESHING:
                mHeaderView.setPadding(0, 0, 0, 0);
                mProgressBar.setVisibility(View.VISIBLE);
                mTipView.setText(R.string.hh_view_refreshing);
                break;
            default:
                mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
                mProgressBar.setVisibility(View.GONE);
                mTipView.setText(R.string.hh_view_pull_to_refresh);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mFirstVisibleItem == 0) {
                        mRecording = true;
                        mStartY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If the list reached the top mid-gesture, recording starts here and measures
                    // from this point, so the header does not jump open.
                    if (!mRecording && mFirstVisibleItem == 0) {
                        mRecording = true;
                        mStartY = ev.getY();
                    }
                    if (mRecording && mState != REFRESHING) {
                        // Half the finger travel. With a 100px header, a 150px drag gives offset
                        // 75, PULL_TO_REFRESH and top padding -25. A 250px drag gives offset 125,
                        // RELEASE_TO_REFRESH and padding 25, pushing the header further down.
                        int offset = (int) ((ev.getY() - mStartY) / RATIO);
                        if (offset > 0) {
                            mState = offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                            mHeaderView.setPadding(0, offset - mHeaderHeight, 0, 0);
                            updateHeader();
                        } else if (mState != DONE) {
                            mState = DONE;
                            updateHeader();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting before the header is fully out just hides it; lifting during
                    // REFRESHING leaves it open.
                    if (mState == RELEASE_TO_REFRESH) {
                        mState = REFRESHING;
                        updateHeader();
                        mRefreshListener.onRefresh();
                    } else if (mState == PULL_TO_REFRESH) {
                        mState = DONE;
                        updateHeader();
                    }
                    mRecording = false;
                    break;
                default:
                    break;
            }
        }
        // The event always reaches the ListView too, so normal scrolling and clicks keep working
        // during a pull.
        return super.onTouchEvent(ev);
    }
}
