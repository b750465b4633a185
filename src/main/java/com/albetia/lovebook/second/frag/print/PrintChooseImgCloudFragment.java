/*
 * Loads the signed-in user's cloud gallery one page at a time on a background thread and shows the
 * groups in a pull-to-refresh list. The worker stores its result in tempList and pageCount, then
 * posts GET_ALBUM_LIST to processHandlerMsg, which merges the page into list and updates the
 * footer and load state. Loading more is driven by the scroll callbacks: onScroll keeps
 * visibleCount current, and onScrollStateChanged asks for the next pageIndex when the list is idle
 * at its end. A page counts as full when its groups hold exactly 30 images in total, and only a
 * full page allows another page.
 */
package com.albetia.lovebook.second.frag.print;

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
import com.albetia.lovebook.second.adapter.print.PrintChooseImgCloudAdapter;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumModel;

import java.util.ArrayList;
import java.util.List;

public class PrintChooseImgCloudFragment extends BaseDataFragment implements AbsListView.OnScrollListener {

	private static final int GET_ALBUM_LIST = 0;

	private HHRefreshListView listView;

	private PrintChooseImgCloudAdapter adapter;
	
	/**
	 * list holds every group shown so far and is the adapter's data. tempList is only the page
	 * just fetched, written by the worker thread and read by the handler.
	 */
	private List<WjhCloudAlbumListModel> list;
	private List<WjhCloudAlbumListModel> tempList;
	// 页数
	private int pageIndex = 1;
	// 每页加载的条数
	private int pageCount = 0;

	private View mFooterView;

	// 保存最终显示的内容条数
	private int visibleCount = 0;

	// 是否正在加载下一页
	private boolean isLoadingMore = false;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.view_common_refresh_listview, null);
		listView = getViewByID(view, R.id.rlv_common);
		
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
		getCloudAlbumList();
	}

	@Override
	public boolean initOnCreate() {
		getBaseTopLayout().removeAllViews();
		return false;
	}

	/** 获取云相册服务数据 */
	private void getCloudAlbumList() {
		// 保存用户id
		final String userId = UserPrefs.getUserId(getPageContext());
		// The network call and parsing run off the calling thread; the userId is read beforehand
		// and captured as final for the Runnable.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取json串
				String json = StoreApi.getCloudGalleryList(userId, pageIndex);
				// 解析json串
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);

				WjhCloudAlbumModel wjhCloudAlbumModel = JsonUtils.parseModel("code", "result", WjhCloudAlbumModel.class, json,
						true);

				// Any code other than 100 leaves tempList null, which the handler shows as a
				// failed load.
				if (code == 100) {
					tempList = wjhCloudAlbumModel.getCloud_gallery_list();
				} else {
					tempList = null;
				}
				// Reset before summing so a failed page leaves 0. For example, groups of 10, 12
				// and 8 images give 30, so the page is full; groups of 10, 12 and 7 give 29, so it
				// is the last page.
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
	public void processHandlerMsg(Message msg) {
		// Dismisses any progress dialog whatever the result, so a failure does not leave it open.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_ALBUM_LIST:
			isLoadingMore = false;
			if (listView != null) {
				listView.onRefreshComplete();
			}
			// Once a page holds fewer than 30 images there is nothing left to load, so the
			// "loading more" footer is taken away.
			if (mFooterView != null && listView.getFooterViewsCount() > 0) {
				if (30 != pageCount) {
					listView.removeFooterView(mFooterView);
				}
			}
			if (tempList == null) {
				changeLoadState(LoadState.FAILED);
				return;
			}
			// An empty first page shows the no-data state; an empty later page only shows a toast
			// and keeps the rows already loaded.
			if (tempList.size() == 0) {
				if (pageIndex == 1) {
					changeLoadState(LoadState.NODATA);
				} else {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
				}
				return;
			}
			changeLoadState(LoadState.SUCCESS);
			if (pageIndex == 1) {// 第一次加载
				// Page 1 rebuilds list and the adapter from scratch, so a reload does not append
				// to stale rows.
				if (list == null) {
					list = new ArrayList<>();
				} else {
					list.clear();
				}
				list.addAll(tempList);
				adapter = new PrintChooseImgCloudAdapter(getPageContext(), list);
				// The footer is only added when the first page is full. Later pages can only
				// remove it.
				if (30 == pageCount) {
					if (listView.getFooterViewsCount() == 0) {
						if (mFooterView == null) {
							mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
						}
						listView.addFooterView(mFooterView);
					}
				}
				listView.setAdapter(adapter);
			} else {// 加载更多
				// 需要判断第一条数据与上一页最后一条数据之间的关系
				String addTime = tempList.get(0).getAdd_time();
				// Groups are split by add time across page boundaries. If the new page's first
				// group has the same add time as the last group shown, its images are appended to
				// that group and the group is dropped. For example, 5 images plus 7 images become
				// one group of 12 instead of two rows with the same time.
				if (addTime.equals(list.get(list.size() - 1).getAdd_time())) {
					list.get(list.size() - 1).getGallery_list().addAll(tempList.get(0).getGallery_list());
					tempList.remove(0);
				}
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// All four conditions must hold: no request in flight, the last page was full, the last
		// visible row index equals the adapter count, and scrolling has stopped.
		if (!isLoadingMore && pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLoadingMore = true;
			pageIndex++;
			getCloudAlbumList();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// visibleCount subtracts header and footer rows. For example, with first item 5, 8 visible
		// items, no header and one footer, it is 5 + 8 − 1 = 12; if the adapter holds 12 groups,
		// the user is at the end.
		listView.setFirstVisibleItem(firstVisibleItem);

		// 减去表头和表尾，才是整个表中所显示的项
		visibleCount = firstVisibleItem + visibleItemCount - (listView.getHeaderViewsCount() + listView.getFooterViewsCount());

	}
}
