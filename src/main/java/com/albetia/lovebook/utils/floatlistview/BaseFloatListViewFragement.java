/*
 * Provides a base list page that loads pages from a background fetch into a pull-to-refresh list,
 * with a floating publish button and a chooser dialog for picture or video posts. getListData runs
 * getListDataInThread on a new thread and posts GET_LIST_DATA. processHandlerMsg then applies the
 * result, replacing the list for page 1 and appending to it for later pages. Load-more starts when
 * scrolling stops with the last page full and the last row visible, and pull-to-refresh resets to
 * page 1. A generation counter under mLoadLock lets each new request supersede older ones, whose
 * results are dropped.
 */
package com.albetia.lovebook.utils.floatlistview;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.community.CommunityAddActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述:带有浮动按钮的可刷新和加载更多的列表展示页面基类<br/>
 * 注意: 泛型T代表是列表数据的对象模型
 * </p>
 */

public abstract class BaseFloatListViewFragement<T> extends HHBaseDataFragment
        implements HHRefreshListView.OnRefreshListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private BaseAdapter mAdapter;// 列表Adapter
    private List<T> mList; // 数据源List
    private SwipeRefreshListView mListView;// 列表ListView
    private List<T> mTempList; //临时数据源
    private int mPageIndex = 1;// 页码
    private int mVisibleCount = 0; // 可见列表位置
    private int mPageCount = 0; // 本次加载获取的数据条数
    private boolean mIsLoadMore = true; // 是否需要分页加载数据
    private boolean mRefresh = true;//是否需要重新刷新页面 默认为需要重新刷新
    /**
     * Guards the generation counters, mLoading, mTempList and mPageCount, which the fetch thread
     * writes and the handler reads.
     */
    private final Object mLoadLock = new Object(); // 加载结果同步锁
    /**
     * Incremented by each getListData call. A fetch whose generation no longer matches this value
     * discards its result.
     */
    private int mLoadGeneration = 0; // 最近一次发起加载的批次
    /**
     * Set by the fetch thread to the generation whose result is in mTempList. The handler applies
     * a result only when this equals mLoadGeneration.
     */
    private int mLoadedGeneration = 0; // 已写入结果的加载批次
    /**
     * True from getListData until the matching result is handled. While it is set, scrolling
     * cannot start another load.
     */
    private boolean mLoading = false; // 是否有加载正在进行
    private View mFooterView; // 底部加载更多显示视图--正在加载视图
    public static final String FLAG_LOAD_MORE = "load_more";//是否分页加载参数
    public static final String FLAG_TITLE = "title";// 页面标题
    public static final String FLAG_REFRESH = "refresh";//是否需要重新加载页面参数
    private ImageView imageView;
    public static final int GET_LIST_DATA = 1000;
    private Dialog dialog;

    @Override
    public boolean initOnCreate() {
        loadActivityInfo();
        // The floating publish button sits on top of the base container, anchored bottom-right
        // with 30dp and 10dp margins.
        imageView = new ImageView(getPageContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = HHDensityUtils.dip2px(getPageContext(), 30);
        params.rightMargin = HHDensityUtils.dip2px(getPageContext(), 10);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.community_publish);
        imageView.setVisibility(View.VISIBLE);
        // onClick matches id 0 to open the chooser.
        imageView.setId(0);
        getBaseContainerLayout().addView(imageView);
        return false;
    }

    @Override
    public void onPageLoad() {
        // In the no-data state, tapping the state view opens the same picture/video chooser as the
        // floating button.
        getLoadViewManager().setStateClickListener(LoadState.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiaryTypeChooseDialog();
            }
        },true);
        getLoadViewManager().setStateMessage(LoadState.NODATA,R.drawable.community_publish,"您还没有发布帖子,快去添加吧!");
        //进入页面先获取数据
        getListData();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_listview, null);
        mListView = HHViewHelper.getViewByID(view, R.id.hh_lv_base);
        return view;
    }

    @Override
    public void initValues() {
        if (getArguments() != null) {
            // Both flags default to true when the arguments leave them out.
            mIsLoadMore = getArguments().getBoolean(FLAG_LOAD_MORE, true);
            mRefresh = getArguments().getBoolean(FLAG_REFRESH, true);
        }
    }

    @Override
    public void initListeners() {
        mListView.setOnItemClickListener(this);// 设置ListView条目点击事件
        // Without mRefresh, no refresh listener is registered, so onRefresh is never called.
        if (mRefresh) {
            mListView.setOnRefreshListener(this);// 设置ListView刷新事件
        }
        mListView.setOnScrollListener(this);// 设置滑动监听器
        imageView.setOnClickListener(this);
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_LIST_DATA://处理获取列表数据
                synchronized (mLoadLock) {
                    // Drops stale or repeated messages: it skips when no load is pending or when
                    // the stored result belongs to an older request than the latest one.
                    if (!mLoading || mLoadedGeneration != mLoadGeneration) {
                        break;
                    }
                    mLoading = false;
                }
                if (mListView != null)
                    mListView.onRefreshComplete();// 收起刷新头
                // 没有更多数据时移除底部加载视图
                if (mFooterView != null) {
                    // A page shorter than getPageSize() means nothing more is left, so the footer
                    // is removed. Example: page size 10 with 7 rows returned.
                    if (mListView.getFooterViewsCount() > 0
                            && getPageSize() != mPageCount) {
                        mListView.removeFooterView(mFooterView);
                    }
                }
                // A null result shows the failure state. An empty result shows "no data" on page
                // 1, but on later pages only a toast appears and the current rows stay.
                if (mTempList == null) {
                    changeLoadState(LoadState.FAILED);
                } else {
                    if (mTempList.size() == 0) {
                        if (mPageIndex == 1) {
                            changeLoadState(LoadState.NODATA);
                        } else {
                            HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_no_data);
                        }
                    } else {
                        // 走到这里说明数据加载成功,先把加载成功状态的界面传递给LoadViewManager
                        changeLoadState(LoadState.SUCCESS);
                        if (mPageIndex == 1) {
                            if (mList == null) {
                                mList = new ArrayList<T>();
                            } else {
                                mList.clear();
                            }
                            mList.addAll(mTempList);
                            // Page 1 builds a fresh adapter over mList. The footer is attached
                            // before setAdapter, and only when paging is on, the page came back
                            // full and no footer is present yet.
                            mAdapter = instanceAdapter(mList);
                            // listview要设置footer的条件
                            if (mIsLoadMore
                                    && mPageCount == getPageSize()
                                    && mListView.getFooterViewsCount() == 0) {
                                if (mFooterView == null) {
                                    mFooterView = View.inflate(
                                            getPageContext(),
                                            R.layout.hh_include_footer, null);
                                }
                                mListView.addFooterView(mFooterView);
                            }
                            mListView.setAdapter(mAdapter);
                        } else {
                            // Later pages append to the same list and refresh the existing
                            // adapter.
                            mList.addAll(mTempList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }


    private void getListData() {
        // The page number is captured now, so a later change to mPageIndex cannot alter this
        // request.
        final int pageIndex = mPageIndex;
        final int generation;
        synchronized (mLoadLock) {
            generation = ++mLoadGeneration;
            mLoading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<T> list = getListDataInThread(pageIndex);
                synchronized (mLoadLock) {
                    // A newer request started while this one ran. Its result wins, so this one
                    // ends without storing anything or sending a message.
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    mTempList = list;
                    // mPageCount keeps the size of the page just fetched, for the full-page checks
                    // in processHandlerMsg and onScrollStateChanged.
                    mPageCount = list == null ? 0 : list.size();
                    mLoadedGeneration = generation;
                }
                sendHandlerMessage(GET_LIST_DATA);
            }
        }).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {//scrollState 当前滚动的状态
        // Example: page size 10, 10 rows, one header and one footer. With first visible 5 and 7
        // visible, mVisibleCount is 5 + 7 - 1 - 1 = 10, which equals the adapter count, so page 2
        // is requested once scrolling stops.
        if (!mLoading && mIsLoadMore && mPageCount == getPageSize()
                && mVisibleCount == mAdapter.getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mPageIndex++;
            getListData();
        }
    }

    //firstVisibleItem 当前能看到的第一个item的id
    //visibleCount 当前能看到的item的总量
    //totalCount 整个listView里item的数量
    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleCount, int totalCount) {
        // Besides passing the first visible position to the list view, this keeps mVisibleCount as
        // one past the last visible data row, which onScrollStateChanged compares with the adapter
        // count.
        mListView.setFirstVisibleItem(firstVisibleItem);
        //可见位置是 第一个可见条目id + 正在显示的item数量 - 底部footView数量 - 头部headerView数量
        mVisibleCount = firstVisibleItem + visibleCount
                - mListView.getFooterViewsCount() - mListView.getHeaderViewsCount();
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Going back to page 1 starts a new generation, so a load-more still running is superseded
        // and its rows are never appended.
        mPageIndex = 1;
        getListData();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long id) {
        // List positions include header rows. A tap on a header only collapses the refresh header.
        if (position < mListView.getHeaderViewsCount()) { //如果当前点击位置小于头部headerVie数量
            mListView.onRefreshComplete();// 收起刷新头
            return;
        }

        // Only data rows reach the subclass, converted to zero-based data indices, and footer taps
        // fall outside the range. Example: one header and 10 rows map positions 1 to 10 onto 0 to
        // 9, and position 11 is the footer.
        if (position <= mListView.getHeaderViewsCount() + mList.size() - 1) { //如果当前点击位置小于 头部headerView数量+数据源条目数-1
            onItemClickListener(position - mListView.getHeaderViewsCount()); //单条条目点击事件选择器
        }
    }

    protected List<T> getPageDataList() {
        return mList;
    }

    protected SwipeRefreshListView getPageListView() {
        return mListView;
    }

    /**
     * Changes only the page counter; no fetch starts here. onRefresh resets it to 1, and load-more
     * increments it before fetching.
     */
    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    //==========留给孩子(继承这个listview的子类)的方法=============================
    /**
     * 抽象方法--每页显示条目数量
     */
    protected abstract int getPageSize();

    /**
     * 抽象方法--根据页数从网络获取数据--子线程中执行不能操作于UI相关的内容
     */
    protected abstract List<T> getListDataInThread(int pageIndex);

    /**
     * 抽象方法--用于实例化一个带数据的Adapter
     */
    protected abstract BaseAdapter instanceAdapter(List<T> list);

    /**
     * 抽象方法实现页面数据加载方法
     */
    protected abstract void loadActivityInfo();

    /**
     * 子类条目点击事件处理
     */
    protected abstract void onItemClickListener(int position);

    // 选择发布图片或视频
    private void showDiaryTypeChooseDialog() {
        // Each call builds a new dialog and stores it in dialog, which the two type buttons
        // dismiss before opening the editor.
        dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View view = View.inflate(getPageContext(), R.layout.second_activity_community_type, null);
        TextView photoBookTextView = getViewByID(view, R.id.tv_type_img);
        TextView videoTextView = getViewByID(view, R.id.tv_type_video);
        dialog.setContentView(view);
        photoBookTextView.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        // The dialog width is the screen width minus 30dp.
        attributes.width = HHScreenUtils.getScreenWidth(getPageContext())
                - HHDensityUtils.dip2px(getPageContext(), 30);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * CommunityAddActivity receives the post type in the "type" extra.
     */
    private void toCommunityAdd(String type) {
        Intent intent = new Intent(getPageContext(), CommunityAddActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Case 0 is the floating button, whose id was set to 0 in initOnCreate. The two type
            // cases dismiss the chooser and open the editor with type "1" for the image option or
            // "2" for the video option.
            case 0:
                showDiaryTypeChooseDialog();
                break;
            case R.id.tv_type_img:
                dialog.dismiss();
                toCommunityAdd("1");
                break;
            case R.id.tv_type_video:
                dialog.dismiss();
                toCommunityAdd("2");
                break;
        }
    }
}
