/*
 * Shows a list that is loaded page by page. Each page is fetched on a new thread through
 * getListDataInThread, and the result is left in fields. A GET_LIST_DATA message then has
 * processHandlerMsg apply it. Page 1 replaces the list and builds a new adapter; later pages are
 * appended. Scrolling to the end while idle loads the next page, but only when the last page was
 * full. A refresh asked for during a load is replayed once that load finishes.
 */
package com.albetia.hhbaseutils.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页式的listFragment
 */
public abstract class PagedListFragment<T> extends BaseDataFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {
    private SwipeRefreshListView mListView;
    /**
     * 获取列表数据
     */
    public final static int GET_LIST_DATA = 1000;
    public static final String FLAG_TITLE = "title";

    /**
     * 是否加载更多，默认开启
     */
    public static final String FLAG_LOAD_MORE = "load_more";

    /**
     * 是否开启刷新，默认开启
     */
    public static final String FLAG_REFRESH = "refresh";

    /**
     * 当前页码
     */
    private int mPageIndex = 1;
    /**
     * 数据集合
     */
    private List<T> mList;

    /**
     * Most recent page written by the worker thread and read when the message is handled: null
     * means the fetch failed, and empty means no rows.
     */
    private List<T> mTempList;

    private BaseAdapter mAdapter;

    /**
     * 可见的数据项数目
     */
    private int mVisibleCount = 0;

    /**
     * 当前页的数量
     */
    private int mPageCount = 0;

    private View mFooterView;

    /**
     * 是否开启加载更多功能
     */
    private boolean mIsLoadMore = true;

    /**
     * 是否开启刷新，默认开启
     */
    private boolean mRefresh = true;

    /**
     * 是否正在加载数据
     */
    private boolean mIsLoading = false;

    /**
     * 加载过程中收到的刷新请求
     */
    private boolean mRefreshPending = false;

    /**
     * 加载数据
     */
    private void getListData() {
        // Set before the thread starts so that refresh and scroll triggers do not start a second
        // overlapping load.
        mIsLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the page index when the thread runs, so the index must be updated before
                // getListData is called.
                mTempList = getListDataInThread(mPageIndex);
                mPageCount = (mTempList == null ? 0 : mTempList.size());
                sendHandlerMessage(GET_LIST_DATA);
            }
        }).start();
    }

    /**
     * 加载页面信息，例如页面参数
     */
    protected abstract void loadActivityInfo();

    /**
     * 重要函数：在线程中获取列表数据，根据pageIndex页数来获取数据
     */
    protected abstract List<T> getListDataInThread(int pageIndex);

    /**
     * 获取请求每页数据数量
     */
    protected abstract int getPageSize();

    /**
     * 创建适配器
     */
    protected abstract BaseAdapter instanceAdapter(List<T> list);

    protected List<T> getPageDataList() {
        return mList;
    }

    protected SwipeRefreshListView getPageListView() {
        return mListView;
    }

    @Override
    public boolean initOnCreate() {
        loadActivityInfo();
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_listview, null);
        mListView = ViewUtils.findView(view, R.id.hh_lv_base);
        return view;
    }

    @Override
    public void initValues() {
        // Both switches stay on unless the arguments turn them off.
        if (getArguments() != null) {
            mIsLoadMore = getArguments().getBoolean(FLAG_LOAD_MORE, true);
            mRefresh = getArguments().getBoolean(FLAG_REFRESH, true);
        }
    }

    @Override
    public void initListeners() {
        mListView.setOnItemClickListener(this);
        if (mRefresh)
            mListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a header row only ends the refresh indicator. With one header and 10 items,
        // positions 1–10 map to items 0–9 and position 11, the footer, is ignored.
        if (position < mListView.getHeaderViewsCount()) {
            mListView.onRefreshComplete();
            return;
        }
        if (position > mListView.getHeaderViewsCount() + mList.size() - 1) {
            return;
        }
        onItemClickListener(position - mListView.getHeaderViewsCount());
    }

    /**
     * item的监听
     */
    protected abstract void onItemClickListener(int position);

    @Override
    public void onPageLoad() {
        getListData();
    }

    @Override
    public void onRefresh() {
        // The refresh is not dropped; it is remembered and replayed from processHandlerMsg after
        // the current load completes.
        if (mIsLoading) {
            mRefreshPending = true;
            return;
        }
        mPageIndex = 1;
        getListData();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mListView.setFirstVisibleItem(firstVisibleItem);
        // Counts data rows up to the bottom of the screen. With 1 header, 10 items and 1 footer,
        // first=6 and visible=6 gives 12−1−1=10, which equals the adapter count, so the end has
        // been reached.
        mVisibleCount = firstVisibleItem + visibleItemCount - mListView.getFooterViewsCount() - mListView.getHeaderViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mIsLoadMore) {
            // A page shorter than getPageSize means there is no more data, so load-more needs a
            // full last page and the last data row on screen.
            if (!mIsLoading && mPageCount == getPageSize() && mVisibleCount == mAdapter.getCount()) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mPageIndex++;
                    getListData();
                }
            }
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        if (msg.what == GET_LIST_DATA) {
            mIsLoading = false;
            if (mListView != null)
                mListView.onRefreshComplete();
            // The footer is removed as soon as a page arrives short, which marks the end of the
            // data.
            if (null != mFooterView && mListView.getFooterViewsCount() > 0) {
                if (getPageSize() != mPageCount) {
                    mListView.removeFooterView(mFooterView);
                }
            }
            if (mTempList == null) {
                changeLoadState(LoadState.FAILED);
            } else if (mTempList.size() == 0) {
                if (mPageIndex == 1) {
                    changeLoadState(LoadState.NODATA);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
                }
            } else {
                changeLoadState(LoadState.SUCCESS);
                // The first page clears and refills the list and recreates the adapter. The footer
                // is added before setAdapter, which older ListView versions require.
                if (mPageIndex == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    } else {
                        mList.clear();
                    }
                    mList.addAll(mTempList);
                    mAdapter = instanceAdapter(mList);
                    if (mIsLoadMore) {
                        if (mPageCount == getPageSize() && mListView.getFooterViewsCount() == 0) {
                            if (mFooterView == null)
                                mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                            mListView.addFooterView(mFooterView);
                        }
                    }
                    mListView.setAdapter(mAdapter);
                } else {
                    // Later pages go into the same list object the adapter holds, so a notify is
                    // enough.
                    mList.addAll(mTempList);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Cleared before onRefresh runs, so the replay happens once and can itself be deferred
            // again.
            if (mRefreshPending) {
                mRefreshPending = false;
                onRefresh();
            }
        }
    }

    /**
     * Affects only the next load, which reads the index when its thread runs.
     */
    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    public int getPageIndex() {
        return mPageIndex;
    }
}
