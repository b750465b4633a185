/*
 * Loads the signed-in user's cloud photo groups page by page into a pull-to-refresh list and loads
 * further pages when the user scrolls to the end. getCloudAlbumList fetches and parses each page
 * on a new thread, stores it in tempList with its photo total in pageCount, then posts
 * GET_ALBUM_LIST so processHandlerMsg merges it into list and the adapter. A page of exactly 30
 * photos keeps the footer view and lets onScrollStateChanged request pageIndex + 1. tempList,
 * pageCount and pageIndex are shared between the worker thread and the list callbacks.
 * clearChooseState resets the choose flag on all loaded photos.
 */
package com.albetia.lovebook.second.frag.work;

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
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.adapter.work.WorkEditChoosePhotoCloudAdapter;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumModel;

import java.util.ArrayList;
import java.util.List;

public class WorkEditChoosePhotoCloudFragment extends BaseDataFragment implements AbsListView.OnScrollListener{
	/**
	 * Message code posted after every fetch, success or failure, and handled in processHandlerMsg.
	 */
	private static final int GET_ALBUM_LIST = 0;
	/**
	 * Page sent to StoreApi, starting at 1; page 1 replaces the list and later pages are appended
	 * to it.
	 */
	private int pageIndex = 1;
	private HHRefreshListView listView;
	private View mFooterView;
	/**
	 * Photos in the last fetched page, summed over its groups; only the value 30 allows another
	 * page to be loaded.
	 */
	private int pageCount = 0;
	/**
	 * Groups backing the adapter; later pages are merged into this same list object, so the
	 * adapter sees them after notifyDataSetChanged.
	 */
	private List<WjhCloudAlbumListModel> list;
	/**
	 * Last page parsed on the worker thread; null means the request failed, and an empty list
	 * means the page had no groups.
	 */
	private List<WjhCloudAlbumListModel> tempList;
	private WorkEditChoosePhotoCloudAdapter adapter;
	/**
	 * Data rows up to the last visible one, with header and footer rows subtracted; set in
	 * onScroll.
	 */
	private int visibleCount = 0;
	/**
	 * Blocks a second page request while one is still in flight; cleared when the result is
	 * handled.
	 */
	private boolean isLoadingMore = false;
	
	@Override
	public boolean initOnCreate() {
		getBaseTopLayout().removeAllViews();
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.view_common_refresh_listview, null);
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
	public void onPageLoad() {
		getCloudAlbumList();
	}

	/**
	 * Fetches page pageIndex off the UI thread and hands the outcome over through
	 * sendHandlerMessage, so the list is only touched in processHandlerMsg.
	 */
	private void getCloudAlbumList() {
		final String userId = UserPrefs.getUserId(getPageContext());	
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = StoreApi.getCloudGalleryList(userId,pageIndex);
				// The status code is parsed on its own; only 100 counts as success, and any other
				// value leaves tempList null.
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				WjhCloudAlbumModel cloudAlbumList = JsonUtils.parseObject(
						"code", "result",
						WjhCloudAlbumModel.class, json, true);
				if(100 == code){
					tempList = cloudAlbumList.getCloud_gallery_list();
				}else{
					tempList = null;
				}
				// number of photos on this page; a full page (30) means more may follow
				pageCount = 0;
				if(tempList!=null){
					for (int i = 0; i < tempList.size(); i++) {
						// Example: a page with groups of 12 and 18 photos gives pageCount 30, so
						// more pages stay possible.
						pageCount = pageCount+tempList.get(i).getGallery_list().size();
					}
				}
				sendHandlerMessage(GET_ALBUM_LIST);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_ALBUM_LIST:
			// Cleared first, so even a failed page does not stop later scroll-triggered loads.
			isLoadingMore = false;
			if(listView!=null){
				listView.onRefreshComplete();
			}
			// The footer is dropped once a page returns any count but 30, e.g. 17 photos, which
			// marks the end of the data.
			if(null!=mFooterView&&listView.getFooterViewsCount()>0&&30!=pageCount){
				this.listView.removeFooterView(mFooterView);
			}
			if(tempList == null){
				changeLoadState(LoadState.FAILED);
			}else{
				if (tempList.size() != 0) {
					changeLoadState(LoadState.SUCCESS);
					// Page 1 clears or creates the list and builds a new adapter, which also
					// serves a refresh back to the first page.
					if(pageIndex==1){
						if (list == null) {
							list = new ArrayList<WjhCloudAlbumListModel>();
						}else{
							list.clear();
						}
						list.addAll(tempList);	
						adapter = new WorkEditChoosePhotoCloudAdapter(getPageContext(), list);
						// The footer is added before setAdapter so the list shows it from the
						// first layout.
						if(pageCount==30){
							if ((listView.getFooterViewsCount() == 0)) {
								if (null == mFooterView) {
									mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
								}
								listView.addFooterView(mFooterView);
							}
						}
						listView.setAdapter(adapter);
					}else if(pageIndex>1){
						// merge the first group into the last one when both share the same date
						String addTime = tempList.get(0).getAdd_time();
						// When the new page continues the same add_time as the last shown group,
						// its photos join that group and the group is dropped from tempList, so
						// one date never gets two groups.
						if(addTime.equals(list.get(list.size()-1).getAdd_time())){
							list.get(list.size()-1).getGallery_list().addAll(tempList.get(0).getGallery_list());
							tempList.remove(0);
						}
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}else if(pageIndex!=1){
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
				}else{
					changeLoadState(LoadState.NODATA);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0,
			int scrollState) {
		// Loads more only when idle, not already loading, the last page was full (30) and the last
		// data row is visible; e.g. 20 groups need visibleCount 20.
		if(!isLoadingMore&&(pageCount==30)&&visibleCount==adapter.getCount()&&scrollState == SCROLL_STATE_IDLE){
			isLoadingMore = true;
			pageIndex = pageIndex+1;
			getCloudAlbumList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first visible 15, 6 visible, 1 header and 1 footer give visibleCount 19.
		visibleCount = firstVisibleItem + visibleItemCount-listView.getHeaderViewsCount()-listView.getFooterViewsCount();
	}


	
	/**
	 * Sets the choose flag to "0" on every photo of every group, then refreshes; does nothing when
	 * nothing is loaded or no adapter exists.
	 */
	public void clearChooseState() {
		if (list != null && list.size() != 0 && adapter != null) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list.get(i).getGallery_list().size(); j++) {
					list.get(i).getGallery_list().get(j)
							.setIsChooseIgnore("0");
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
	
}
