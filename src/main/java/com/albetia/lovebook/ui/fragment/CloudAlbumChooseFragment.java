/*
 * Shows the user's cloud gallery as date groups of images, loads them 30 images at a time, and
 * lets images be picked. loadAlbums fetches one page on a background thread into fetchedList and
 * loadedCount, then posts what 0. processHandlerMsg then either rebuilds the list or appends to
 * it. The scroll callbacks track the last visible row and request the next page when the list
 * comes to rest at its end. clearSelection resets the pick state on every image held.
 */
package com.albetia.lovebook.ui.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.ui.adapter.CloudAlbumListAdapter;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumChooseFragment extends BaseDataFragment implements AbsListView.OnScrollListener{

    private HHRefreshListView listView;
    private List<WjhCloudAlbumListModel> albumList, fetchedList;
    private CloudAlbumListAdapter adapter;
    private View footerView;
    /**
     * pageIndex is the server page number. loadedCount is the number of images on the last page,
     * not the number of groups. lastVisibleIndex is the data position just past the last visible
     * row. isLoadingMore blocks a second page request while one is running.
     */
    private int pageIndex = 1, loadedCount = 0, lastVisibleIndex = 0;
    private boolean isLoadingMore = false;

    @Override
    public boolean initOnCreate() {
        getBaseTopLayout().removeAllViews();
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_cloud_album_list, null);
        listView = (HHRefreshListView) getViewByID(view, R.id.lv_cal);
        return view;
    }

    @Override
    public void initListeners() {
        listView.setOnScrollListener(this);
    }

    @Override
    public void initValues() {

    }

    @Override
    public void onPageLoad() {
        loadAlbums();
    }

    private void loadAlbums() {
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread() {
            public void run() {
                // Runs on the worker thread with the current pageIndex. The results go into fields
                // that processHandlerMsg reads after the message arrives.
                String resultStr = StoreApi.getCloudGalleryList(userId, pageIndex);
                int code = JsonUtils.parseCode(resultStr);
                WjhCloudAlbumModel albumModel = JsonParseUtils.parseModel("code", "result", WjhCloudAlbumModel.class, resultStr, true);
                // Any code other than 100 leaves fetchedList null, which the handler shows as the
                // FAILED load state.
                if (100 == code) {
                    fetchedList = albumModel.getCloud_gallery_list();
                } else {
                    fetchedList = null;
                }
                //统计返回的数据中的图片数量
                loadedCount = 0;
                if (fetchedList != null) {
                    for (int x = 0; x < fetchedList.size(); x++) {
                        loadedCount += fetchedList.get(x).getGallery_list().size();
                    }
                }
                sendHandlerMessage(0);
            }
        }.start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Removes the header and footer rows from the count so the value can be compared with the
        // adapter count. For example, firstVisibleItem 20, 12 visible rows, 1 header and 1 footer
        // give 30.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A new page is requested only when no load is running, the last page held exactly 30
        // images, the list is scrolled to its last data row, and scrolling has stopped. A page
        // with fewer than 30 images is taken as the end.
        if (!isLoadingMore && loadedCount == 30 && lastVisibleIndex == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isLoadingMore = true;
            pageIndex++;
            loadAlbums();
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                isLoadingMore = false;
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // After a short page, the "load more" footer is removed because no further page
                // will be requested.
                if(footerView !=null && listView.getFooterViewsCount() >0 && 30 != loadedCount){
                    listView.removeFooterView(footerView);
                }
                if(fetchedList == null){
                    changeLoadState(LoadState.FAILED);
                }else if(fetchedList.size() !=0){
                    changeLoadState(LoadState.SUCCESS);
                    // Page 1 replaces the whole list and builds a new adapter in choose mode "1".
                    if (pageIndex == 1) {
                        if (albumList == null)
                            albumList = new ArrayList<WjhCloudAlbumListModel>();
                        else
                            albumList.clear();
                        albumList.addAll(fetchedList);
                        adapter = new CloudAlbumListAdapter(getPageContext(), albumList);
                        adapter.setChooseMode("1");
                        // The footer is added only when page 1 is full. It is added before
                        // setAdapter, which older ListView versions require.
                        if (loadedCount == 30 && listView.getFooterViewsCount() == 0) {
                            if (footerView == null)
                                footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                            listView.addFooterView(footerView);
                        }
                        listView.setAdapter(adapter);
                    } else {
                        // If the new page's first group has the same add_time as the last group
                        // held, a date group split across pages is merged. For example, if page 1
                        // ends with a group holding 5 images and page 2 starts with 3 more from
                        // that date, the held group becomes 8 and the duplicate group is dropped.
                        if (fetchedList.get(0).getAdd_time().equals(albumList.get(albumList.size() - 1).getAdd_time())) {
                            albumList.get(albumList.size() - 1).getGallery_list().addAll(fetchedList.get(0).getGallery_list());
                            fetchedList.remove(0);
                        }
                        albumList.addAll(fetchedList);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // An empty first page shows the NODATA state. An empty later page only shows a
                    // toast and keeps the list already shown.
                    if (pageIndex == 1) {
                        changeLoadState(LoadState.NODATA);
                    }else{
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.hh_no_data);
                    }
                }
                break;
        }
    }

    /** public 方法 */

    /**
     * 清空所有选中的图片的选中状态
     */
    public void clearSelection() {
        // Does nothing before any data or adapter exists. Otherwise it sets isChooseIgnore to "0"
        // on every image in every group and then refreshes the list.
        if (albumList == null || albumList.size() == 0)
            return;
        if (adapter == null)
            return;
        for (int x = 0; x < albumList.size(); x++) {
            for (int y = 0; y < albumList.get(x).getGallery_list().size(); y++) {
                albumList.get(x).getGallery_list().get(y).setIsChooseIgnore("0");
            }
        }
        adapter.notifyDataSetChanged();
    }
}
