/*
 * Lists the user's cloud gallery as date groups of images, paging 30 images at a time. loadAlbums
 * fetches one page on a background thread into fetchedList and loadedCount, then posts what 0.
 * processHandlerMsg either rebuilds the list on page 1 or appends later pages, merging a date
 * group split across pages. onScroll tracks the last visible data row, and onScrollStateChanged
 * uses it to start the next page when the list comes to rest at its end.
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

public class CloudAlbumFragment extends BaseDataFragment implements AbsListView.OnScrollListener{

    private HHRefreshListView listView;
    private List<WjhCloudAlbumListModel> albumList, fetchedList;
    private CloudAlbumListAdapter adapter;
    private View footerView;
    /**
     * loadedCount holds the image count of the last page fetched, summed over its groups. A value
     * of exactly 30 is what allows another page and keeps the footer shown.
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
                String resultStr = StoreApi.getCloudGalleryList(userId, pageIndex);
                int code = JsonUtils.parseCode(resultStr);
                WjhCloudAlbumModel albumModel = JsonParseUtils.parseModel("code", "result", WjhCloudAlbumModel.class, resultStr, true);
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
        // For example, first row 0, 9 visible rows, 1 header and 0 footers give 8. That equals an
        // adapter count of 8 only when the last data row is on screen.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // All four conditions must hold before pageIndex is increased. isLoadingMore stays true
        // until processHandlerMsg clears it, which stops repeated idle events from stacking
        // requests.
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
                // A page that did not return exactly 30 images ends the paging, so the footer is
                // taken off.
                if(footerView !=null && listView.getFooterViewsCount() >0 && 30 != loadedCount){
                    listView.removeFooterView(footerView);
                }
                if(fetchedList == null){
                    changeLoadState(LoadState.FAILED);
                }else if(fetchedList.size() !=0){
                    changeLoadState(LoadState.SUCCESS);
                    // Page 1 clears or creates albumList and builds a new adapter over it. Later
                    // pages add to the same list and only notify the adapter.
                    if (pageIndex == 1) {
                        if (albumList == null)
                            albumList = new ArrayList<WjhCloudAlbumListModel>();
                        else
                            albumList.clear();
                        albumList.addAll(fetchedList);
                        adapter = new CloudAlbumListAdapter(getPageContext(), albumList);
                        if (loadedCount == 30 && listView.getFooterViewsCount() == 0) {
                            if (footerView == null)
                                footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                            listView.addFooterView(footerView);
                        }
                        listView.setAdapter(adapter);
                    } else {
                        // The new page's first group is merged into the last group held when both
                        // have equal add_time strings. This keeps one row per date across page
                        // boundaries.
                        if (fetchedList.get(0).getAdd_time().equals(albumList.get(albumList.size() - 1).getAdd_time())) {
                            albumList.get(albumList.size() - 1).getGallery_list().addAll(fetchedList.get(0).getGallery_list());
                            fetchedList.remove(0);
                        }
                        albumList.addAll(fetchedList);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // An empty page 1 shows NODATA. An empty later page only shows the hh_no_data
                    // toast.
                    if (pageIndex == 1) {
                        changeLoadState(LoadState.NODATA);
                    }else{
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.hh_no_data);
                    }
                }
                break;
        }
    }
}
