/*
 * Drives a paged list screen. onPageLoad and onRefresh call getListData, which fetches page
 * mPageIndex on a new thread and posts GET_LIST_DATA. processHandlerMsg then maps the result to a
 * load state and either fills or extends the adapter. Scroll callbacks track how far down the user
 * is, and onScrollStateChanged asks for the next page once the end of a full page shows.
 * mIsLoadingMore keeps at most one fetch running; a refresh that arrives during a fetch waits in
 * mRefreshPending and runs after the result is handled.
 */
package com.albetia.hhbaseutils.ui;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表页面（PagedListFragment 的 Activity 版本）：第 pageIndex 页的数据在子线程由 getListDataInThread 取得，
 * 第 1 页替换列表，之后的页追加；上一页取满 getPageSize() 条且滑到底部停下时加载下一页，下拉刷新回到第 1 页。
 * Intent 参数 load_more、refresh（默认 true）关闭加载更多、下拉刷新。
 */
public abstract class BaseListActivity<T> extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {
    private static final int GET_LIST_DATA = 1000;
    private static final String FLAG_LOAD_MORE = "load_more";
    private static final String FLAG_REFRESH = "refresh";

    private SwipeRefreshListView mListView;
    /**
     * Counts from 1; page 1 means replace the rows, any larger value means append.
     */
    private int mPageIndex = 1;
    private List<T> mList;
    /**
     * Result of the latest fetch, set on the worker thread before the message is sent and read in
     * processHandlerMsg; null means the fetch failed.
     */
    private List<T> mTempList;
    private BaseAdapter mAdapter;
    /**
     * Number of data rows seen up to the bottom of the screen, with headers and footers left out;
     * compared with the adapter count to detect the end of the list.
     */
    private int mVisibleCount = 0;
    /**
     * Size of the last fetched page; anything other than getPageSize() stops further automatic
     * loads.
     */
    private int mPageCount = 0;
    private View mFooterView;
    private boolean mIsLoadMore = true;
    private boolean mRefresh = true;
    private boolean mIsLoadingMore = false;
    /**
     * Set when onRefresh arrives while a fetch is running, so the refresh runs after that fetch's
     * result has been handled instead of overlapping it.
     */
    private boolean mRefreshPending = false;

    /**
     * 加载页面信息，例如标题和页面参数；在进入加载中状态之前调用
     */
    protected abstract void loadActivityInfo();

    /**
     * 在子线程中获取第 pageIndex 页的数据，失败返回 null
     */
    protected abstract List<T> getListDataInThread(int pageIndex);

    protected abstract int getPageSize();

    protected abstract BaseAdapter instanceAdapter(List<T> list);

    /**
     * 点击了第 position 条数据（不含头部）
     */
    protected abstract void onItemClickListener(int position);

    private void getListData() {
        // Set before the thread starts so scroll events and refreshes arriving in the meantime see
        // the load in progress; it is cleared only in processHandlerMsg.
        mIsLoadingMore = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTempList = getListDataInThread(mPageIndex);
                mPageCount = mTempList == null ? 0 : mTempList.size();
                sendHandlerMessage(GET_LIST_DATA);
            }
        }).start();
    }

    @Override
    public boolean initOnCreate() {
        loadActivityInfo();
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_listview, null);
        mListView = getViewByID(view, R.id.hh_lv_base);
        return view;
    }

    @Override
    public void initValues() {
        mIsLoadMore = getIntent().getBooleanExtra(FLAG_LOAD_MORE, true);
        mRefresh = getIntent().getBooleanExtra(FLAG_REFRESH, true);
    }

    @Override
    public void initListeners() {
        mListView.setOnItemClickListener(this);
        if (mRefresh) {
            mListView.setOnRefreshListener(this);
        }
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onPageLoad() {
        getListData();
    }

    @Override
    public void onRefresh() {
        // A refresh during a fetch is deferred rather than dropped or run in parallel;
        // processHandlerMsg calls onRefresh again when the fetch ends.
        if (mIsLoadingMore) {
            mRefreshPending = true;
            return;
        }
        mPageIndex = 1;
        getListData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on header rows only end the refresh state, and taps past the last data row, such as
        // on the footer, are ignored.
        if (position < mListView.getHeaderViewsCount()) {
            mListView.onRefreshComplete();
            return;
        }
        if (position > mListView.getHeaderViewsCount() + mList.size() - 1) {
            return;
        }
        onItemClickListener(position - mListView.getHeaderViewsCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mListView.setFirstVisibleItem(firstVisibleItem);
        // For example, with 1 header, 13 data rows and 1 footer, scrolling to the end gives first
        // 5 + visible 10 - 1 - 1 = 13, which equals the adapter count.
        mVisibleCount = firstVisibleItem + visibleItemCount - mListView.getFooterViewsCount() - mListView.getHeaderViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every condition must hold: no fetch running, load-more enabled, an adapter already
        // built, the last page full, the last row visible and scrolling stopped; so a short page
        // ends paging.
        if (!mIsLoadingMore && mIsLoadMore && mAdapter != null && mPageCount == getPageSize() && mVisibleCount == mAdapter.getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mPageIndex++;
            getListData();
        }
    }

    /**
     * 处理列表数据；子类重写时先调用 super
     */
    @Override
    public void processHandlerMsg(Message msg) {
        if (msg.what != GET_LIST_DATA) {
            return;
        }
        mIsLoadingMore = false;
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        // The footer is removed once a page comes back with a size other than getPageSize(), which
        // includes empty and failed fetches because mPageCount is 0 then.
        if (mFooterView != null && mListView.getFooterViewsCount() > 0 && getPageSize() != mPageCount) {
            mListView.removeFooterView(mFooterView);
        }
        // A null from getListDataInThread is reported as FAILED whatever the page index.
        if (mTempList == null) {
            changeLoadState(LoadState.FAILED);
        } else if (mTempList.size() == 0) {
            if (mPageIndex == 1) {
                changeLoadState(LoadState.NODATA);
            } else {
                // An empty later page keeps the rows already shown and only shows a toast;
                // mPageCount of 0 then blocks further automatic loads.
                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
            }
        } else {
            changeLoadState(LoadState.SUCCESS);
            if (mPageIndex == 1) {
                if (mList == null) {
                    mList = new ArrayList<>();
                } else {
                    mList.clear();
                }
                mList.addAll(mTempList);
                // Page 1 builds a new adapter over the same mList each time, and the list view
                // gets it again below.
                mAdapter = instanceAdapter(mList);
                // The footer goes in before setAdapter.
                if (mIsLoadMore && mPageCount == getPageSize() && mListView.getFooterViewsCount() == 0) {
                    // The footer view is inflated once and reused across refreshes; it is added
                    // only when page 1 is full and no footer is attached.
                    if (mFooterView == null) {
                        mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                    }
                    mListView.addFooterView(mFooterView);
                }
                mListView.setAdapter(mAdapter);
            } else {
                // Later pages append to the same list the adapter wraps, so notifyDataSetChanged
                // is enough.
                mList.addAll(mTempList);
                mAdapter.notifyDataSetChanged();
            }
        }
        // This runs after mIsLoadingMore was cleared above, so onRefresh starts a new fetch
        // instead of deferring again.
        if (mRefreshPending) {
            mRefreshPending = false;
            onRefresh();
        }
    }

    protected List<T> getPageDataList() {
        return mList;
    }

    protected SwipeRefreshListView getPageListView() {
        return mListView;
    }

    public int getPageIndex() {
        return mPageIndex;
    }
}
