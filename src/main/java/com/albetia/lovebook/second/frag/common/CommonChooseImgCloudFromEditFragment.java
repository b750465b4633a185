/*
 * Lists the user's cloud gallery grouped by date and pages through it as the user scrolls.
 * getCloudAlbumList fetches the page named by pageIndex on a new thread, puts its groups in
 * tempList, sums their images into pageCount and posts GET_ALBUM_LIST. processHandlerMsg reads
 * both fields on the UI thread, either rebuilding list for page 1 or appending to it. onScroll and
 * onScrollStateChanged together decide when the bottom is reached and the next page is due.
 */
package com.albetia.lovebook.second.frag.common;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.second.adapter.common.CommonChooseImgCloudFromEditAdapter;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 从云端相册选取图片的fragment
 *
 */
public class CommonChooseImgCloudFromEditFragment extends BaseDataFragment implements AbsListView.OnScrollListener {
    private static final int GET_ALBUM_LIST = 0;
    private HHRefreshListView listView;
    private View mFooterView;
    /**
     * Adapter rows, one per date group, kept across pages.
     */
    private List<WjhCloudAlbumListModel> list;
    /**
     * Page just fetched; null marks a failed request, an empty list marks no more groups.
     */
    private List<WjhCloudAlbumListModel> tempList;
    private CommonChooseImgCloudFromEditAdapter adapter;
    /**
     * Next page to request, from 1; page 1 replaces the rows, later pages extend them.
     */
    private int pageIndex = 1;
    /**
     * Images in the latest page across its groups; only a total of exactly 30 allows the next
     * request.
     */
    private int pageCount = 0;
    /**
     * Data rows reached by scrolling, header and footer rows excluded.
     */
    private int visibleCount = 0;
    /**
     * Blocks a second next-page request until the pending one has been handled.
     */
    private boolean loadingMore = false;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.view_common_refresh_listview, null);
        listView = (HHRefreshListView) getViewByID(view, R.id.rlv_common);
        return view;
    }

    @Override
    public void initValues() {
    }

    @Override
    public void initListeners() {
        listView.setOnScrollListener(this);
    }

    @Override
    public boolean initOnCreate() {
        getBaseTopLayout().removeAllViews();
        return false;
    }

    @Override
    public void onPageLoad() {
        getCloudAlbumList();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The dialog is closed whatever the result.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_ALBUM_LIST:
                loadingMore = false;
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // Any image total other than 30 means paging is over, so the loading footer goes
                // away.
                if (null != mFooterView && listView.getFooterViewsCount() > 0 && 30 != pageCount) {
                    listView.removeFooterView(mFooterView);
                }
                if (null == tempList) {
                    changeLoadState(LoadState.FAILED);
                } else if (tempList.size() == 0) {
                    // Page 1 with no groups is an empty album; a later empty page only triggers a
                    // toast and leaves the shown rows alone.
                    if (pageIndex == 1) {
                        changeLoadState(LoadState.NODATA);
                    } else {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
                    }
                } else {
                    changeLoadState(LoadState.SUCCESS);

                    if (pageIndex == 1) {
                        if (null == list) {
                            list = new ArrayList<WjhCloudAlbumListModel>();
                        } else {
                            list.clear();
                        }
                        list.addAll(tempList);
                        adapter = new CommonChooseImgCloudFromEditAdapter(getPageContext(), list);

                        // The footer is added before setAdapter, as older ListView versions
                        // require, and is inflated only once.
                        if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
                            if (null == mFooterView) {
                                mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                            }
                            listView.addFooterView(mFooterView);
                        }
                        listView.setAdapter(adapter);
                    } else {
                        // When the new page begins with the date that ends the list, its images
                        // are added to the last row and its group removed, so one date stays one
                        // row. E.g. 10 shown plus 20 new images give a single row of 30.
                        if (tempList.get(0).getAdd_time().equals(list.get(list.size() - 1).getAdd_time())) {
                            list.get(list.size() - 1).getGallery_list().addAll(tempList.get(0).getGallery_list());
                            tempList.remove(0);
                        }
                        list.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }

    }

    /**
     * The user id is read on the calling thread; pageIndex is read later, on the worker thread.
     */
    private void getCloudAlbumList() {
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = StoreApi.getCloudGalleryList(userId, pageIndex);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                WjhCloudAlbumModel wjhCloudAlbumModel = JsonUtils.parseObject("code", "result",
                        WjhCloudAlbumModel.class, json, true);
                // Response code 100 is success; any other code leaves tempList null, which shows
                // as a failed load.
                if (code == 100) {
                    tempList = wjhCloudAlbumModel.getCloud_gallery_list();
                } else {
                    tempList = null;
                }
                // Groups of 15, 10 and 5 images give 30, so more may follow.
                pageCount = 0;
                if (tempList != null) {
                    for (int i = 0; i < tempList.size(); i++) {
                        pageCount += tempList.get(i).getGallery_list().size();
                    }
                }
                sendHandlerMessage(GET_ALBUM_LIST);
            }
        }).start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 要计算视图内有多少个条目
        // 要去掉脚布局和标题布局是数量
        listView.setFirstVisibleItem(firstVisibleItem);
        // E.g. firstVisibleItem 3, visibleItemCount 8, one header, one footer give 9, equal to
        // adapter.getCount() when the list holds 9 rows.
        visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView
                .getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果从本地相册选图，可以使用循环获取所有图片文件夹
        // 但是如果从云端选的话，要先进行分页加载，然后那个分页的临时列表和当前添加的集合中的对象是同一个，
        // 要把临时列表中的多个对象的时间和集合中的对象进行比较，如果是一样的话，取出临时列表的集合对象中得图片列表添加到最后一个对象中

        if (!loadingMore && pageCount == 30 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener
                .SCROLL_STATE_IDLE) {
            // Set before pageIndex moves on, so idle events during the fetch do nothing.
            loadingMore = true;
            pageIndex++;
            getCloudAlbumList();
        }
    }
}
