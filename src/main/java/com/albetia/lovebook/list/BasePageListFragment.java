/*
 * Base fragment for a paged, pull-to-refresh list with a floating publish button. Each fetch runs
 * getListDataInThread on a new thread, and the result is stored only if its request is still the
 * latest. A GET_LIST_DATA message then brings it to processHandlerMsg, which sets the load state,
 * rebuilds or appends to the list and manages the loading footer. Scrolling, while idle, to the
 * end of a full page requests the next page. The publish button and the no-data view both open a
 * dialog that starts CommunityAddActivity with a type.
 */
package com.albetia.lovebook.list;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.community.CommunityAddActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有分页显示控件图片的界面
 */
public abstract class BasePageListFragment<T> extends BaseDataFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {
    /**
     * Message code that carries a finished fetch from the worker thread to processHandlerMsg.
     */
    public static final int GET_LIST_DATA = 1000;
    /**
     * 显示分页控件图片界面的List<T>
     */
    private List<T> mList;
    /**
     * 临时列表,用于请求数据后存放数据，判断后，如果需要加载更多，再跟mList中的数据结合
     */
    private List<T> mTempList;
    /**
     * 当前页数
     */
    private int mPageIndex = 1;
    /**
     * 控件图片的ListView
     */
    private SwipeRefreshListView mListView;
    /**
     * 适配器
     */
    private BaseAdapter mAdapter;
    /**
     * 加载更多的底部View
     */
    private View mFooterView;
    /**
     * 列表刷新时可见的item数量
     */
    private int mVisibleCount = 0;
    /**
     * 每页数据的数量
     */
    private int mPageCount = 0;
    /**
     * 是否加载更多,默认是允许加载更多的
     */
    private boolean mIsLoadMore = true;

    /**
     * 最近一次请求的序号，只有该请求的结果会被处理
     */
    private int mRequestId = 0;

    /**
     * mTempList 中结果所属请求的序号，结果被处理后置为 0
     */
    private int mResultId = 0;

    /**
     * 是否有请求正在进行（只在主线程读写）
     */
    private boolean mLoading = false;

    /**
     * When false, initListeners skips the refresh listener, so pull-to-refresh does nothing. It is
     * read from the arguments in initValues, which must therefore run first.
     */
    private boolean mRefresh = true;

    /**
     * Argument keys read in initValues; both default to true when absent.
     */
    public static final String FLAG_LOAD_MORE = "load_more";

    public static final String FLAG_REFRESH = "refresh";

    /**
     * Holds the latest type dialog so that the choice clicks handled in onClick can dismiss it.
     */
    private Dialog dialog;

    private ImageView imageView;

    public static final String FLAG_TITLE = "title";

    @Override
    public void initListeners() {
        mListView.setOnItemClickListener(this);
        if (mRefresh) {
            mListView.setOnRefreshListener(this);
        }
        mListView.setOnScrollListener(this);
        // The floating button shares this fragment's onClick and is told apart by its id of 0.
        imageView.setOnClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
        loadActivityInfo();
        imageView = new ImageView(getPageContext());
        // Places the button at the bottom right, 30 dp up and 10 dp in; the parameters are
        // FrameLayout ones.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.bottomMargin = DensityUtils.dip2px(getPageContext(), 30.0F);
        layoutParams.rightMargin = DensityUtils.dip2px(getPageContext(), 10.0F);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.community_publish);
        imageView.setVisibility(View.VISIBLE);
        // onClick matches id 0 to open the type dialog, so any other clicked view with id 0 would
        // open it too.
        imageView.setId(0);
        getBaseContainerLayout().addView(imageView);
        return false;
    }

    @Override
    public void initValues() {
        if (null != getArguments()) {
            mIsLoadMore = getArguments().getBoolean(FLAG_LOAD_MORE, true);
            mRefresh = getArguments().getBoolean(FLAG_REFRESH, true);
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_listview, null);
        mListView = (SwipeRefreshListView) ViewUtils.findView(view, R.id.hh_lv_base);
        return view;
    }

    /**
     * 加载布局中的中间内容区里的显示内容
     */
    protected abstract void loadActivityInfo();

    /**
     * 获取列表数据
     */
    private void getListData() {
        // The page index is copied before the thread starts, so later changes to mPageIndex do not
        // alter this request.
        final int pageIndex = mPageIndex;
        final int requestId;
        // Each call takes a new id, and only the latest id's result is kept. A refresh started
        // during a slower load-more therefore drops the older page.
        synchronized (this) {
            requestId = ++mRequestId;
        }
        // Set on the calling thread and cleared only in processHandlerMsg once the matching result
        // is handled; until then, onScrollStateChanged starts no load-more.
        mLoading = true;
        new Thread(new Runnable() {
            public void run() {
                List<T> list = getListDataInThread(pageIndex);
                synchronized (BasePageListFragment.this) {
                    // A superseded request discards its result and sends no message.
                    if (requestId != mRequestId) {
                        return;
                    }
                    mTempList = list;
                    // Records the size of this page, 0 for a failed fetch; only a full page allows
                    // another load-more.
                    mPageCount = mTempList == null ? 0 : mTempList.size();
                    mResultId = requestId;
                }
                // Sent outside the lock, so processHandlerMsg checks mResultId against mRequestId
                // again, since a newer request may have started in between.
                sendHandlerMessage(GET_LIST_DATA);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The floating button created in initOnCreate.
            case  0:
                showDiaryTypeChooseDialog();
                break;
            case R.id.tv_type_img:
                // Each dialog choice closes the dialog and starts CommunityAddActivity with type
                // "1" for tv_type_img or "2" for tv_type_video.
                dialog.dismiss();
                toCommunityAdd("1");
                break;
            case R.id.tv_type_video:
                dialog.dismiss();
                toCommunityAdd("2");
                break;

        }
    }
    /**
     * 获取列表数据(在子线程中执行)
     */
    protected abstract List<T> getListDataInThread(int pageIndex);

    /**
     * 实例化适配器
     */
    protected abstract BaseAdapter instanceAdapter(List<T> list);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header views first, so subtracting the header count maps a row to its
        // index in mList; with one header, position 3 becomes item 2. Header clicks end a refresh,
        // and footer clicks are ignored.
        if (position < mListView.getHeaderViewsCount()) {// 头部点击事件，根据需求自己处理
            mListView.onRefreshComplete();
        } else if (position > mListView.getHeaderViewsCount() + mList.size() - 1) {// 底部点击事件，根据需求自己处理

        } else {// 中间内容区点击事件
            int newPosition = position - mListView.getHeaderViewsCount();
            onItemClickListener(newPosition);
        }
    }

    public void onPageLoad() {
        // With no data, tapping the empty view opens the same type dialog as the floating button.
        getLoadViewManager().setStateClickListener(LoadState.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiaryTypeChooseDialog();
            }
        },true);
        getLoadViewManager().setStateMessage(LoadState.NODATA, R.drawable.community_publish, "您还没有发布帖子,快去添加吧!");
        // Loads whatever page mPageIndex holds, which starts at 1.
        getListData();
    }

    /**
     * 子类点击事件处理
     */
    protected abstract void onItemClickListener(int position);

    public void onRefresh() {
        // Resetting to page 1 makes processHandlerMsg replace the list instead of appending to it.
        mPageIndex = 1;
        getListData();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 记录第一个可见的item
        mListView.setFirstVisibleItem(firstVisibleItem);
        // 索引值改变的时候记录最后一个可见的item的值
        mVisibleCount = firstVisibleItem + visibleItemCount
                - mListView.getFooterViewsCount() - mListView.getHeaderViewsCount();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /*
         * 这里还有一个注意点，一定要是每页数据的数量等于请求时的数量，才可以加载下一页，
		 * 否则当剩余数量不足以请求数量时，就得不到任何回调，以至于列表底部一直显示正在加载
		 */
        if (!mLoading && mIsLoadMore && mPageCount == getPageSize()) {
            int itemsLastIndex = mAdapter.getCount();
            // The next page is requested only once scrolling stops with the last data row visible,
            // such as mVisibleCount 20 with 20 adapter items.
            if (mVisibleCount == itemsLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                ++mPageIndex;
                getListData();
            }
        }
    }

    /**
     * 获取每页的条数
     */
    protected abstract int getPageSize();

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_LIST_DATA:
                synchronized (this) {
                    // A result from an older request, or one already handled, is ignored, and
                    // mLoading stays true for the newer request.
                    if (mResultId != mRequestId) {
                        break;
                    }
                    // Clearing mResultId marks the result as consumed, so a repeated message
                    // cannot apply it twice.
                    mResultId = 0;
                    mLoading = false;
                }
                if (null != mListView) {
                    mListView.onRefreshComplete();
                }
                // 当有数据在底部显示正在加载时,不能删除
                if (mFooterView != null && mListView.getFooterViewsCount() > 0 && getPageSize() != mPageCount) {
                    // Removes the loading footer once a page comes back shorter than the page
                    // size, since no further pages will be requested.
                    mListView.removeFooterView(mFooterView);
                }
                // Outcomes use mPageIndex as it is now. Null means failure, an empty first page
                // shows the no-data state, and an empty later page only shows a toast.
                if (mTempList == null) {
                    changeLoadState(LoadState.FAILED);
                } else if (mTempList.size() == 0) {
                    if (mPageIndex == 1) {// 没有数据
                        changeLoadState(LoadState.NODATA);
                    } else {// 没有更多数据
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
                    }
                } else {// 有数据
                    changeLoadState(LoadState.SUCCESS);
                    // The first page replaces the list contents and gets a new adapter.
                    if (mPageIndex == 1) {
                        if (mList == null) {
                            mList = new ArrayList<T>();
                        } else {
                            mList.clear();
                        }
                        mList.addAll(mTempList);
                        mAdapter = instanceAdapter(mList);
                        // 底部正在加载效果
                        if (mIsLoadMore && mPageCount == getPageSize() && mListView.getFooterViewsCount() == 0) {
                            if (mFooterView == null) {
                                mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                            }
                            // The footer is added before setAdapter, which older ListView versions
                            // require, and only when a full page suggests there is more data.
                            mListView.addFooterView(mFooterView);
                        }
                        mListView.setAdapter(mAdapter);
                    } else {
                        // Later pages append to the same list and notify the existing adapter.
                        mList.addAll(mTempList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * 获取显示分页控件图片界面的List集合
     */
    protected List<T> getPageDataList() {
        // Returns the live list, which is null before the first successful page; changes made to
        // it show through the adapter.
        return mList;
    }

    /**
     * 获取当页数
     */
    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * 设置当页数
     */
    public void setPageIndex(int pageIndex) {
        // Takes effect on the next fetch, and processHandlerMsg reads it again to choose between
        // replacing and appending.
        mPageIndex = pageIndex;
    }

    /**
     * 获取控件图片所在的列表
     */
    protected SwipeRefreshListView getPageListView() {
        return mListView;
    }

    private void showDiaryTypeChooseDialog() {
        // Builds a new dialog on each call, sized to the screen width minus 30 dp.
        dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View view = View.inflate(getPageContext(), R.layout.second_activity_community_type, null);
        TextView tv_type_img = (TextView) getViewByID(view, R.id.tv_type_img);
        TextView tv_type_video = (TextView) getViewByID(view, R.id.tv_type_video);
        dialog.setContentView(view);
        tv_type_img.setOnClickListener(this);
        tv_type_video.setOnClickListener(this);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F));
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    private void toCommunityAdd(String type) {
        Intent intent = new Intent(getPageContext(), CommunityAddActivity.class);
        // The "type" extra carries the "1" or "2" chosen in onClick.
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
