/*
 * Shows the user's cloud album as date groups of photos, with the adapter set to edit flag "1",
 * and loads further pages when the list is scrolled to its end. getCloudAlbumList runs the request
 * on a new thread, stores the groups in tempList and the summed photo count in pageCount, then
 * posts GET_ALBUM_LIST. processHandlerMsg replaces the list on page 1 or appends later pages,
 * merging a group that continues the previous date. pageCount of exactly 30 counts as a full page
 * for both the footer and further loading. isLoadingMore blocks overlapping page requests.
 */
package com.albetia.lovebook.ui.frag;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.data.JsonParse;
import com.albetia.lovebook.data.WjhDataManager;
import com.albetia.lovebook.ui.adapter.WjhCloudAlbumListAdapter;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumModel;
import com.albetia.lovebook.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片来源-云相册
 * 
 */
public class WjhChoosePhotoCloudAlbumFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener {

	//////////////////////////////////////////////找控件//////////////////////////////////////////////////
	/**云相册列表 */
	private HHRefreshListView listView;
	/** 云相册列表的Adapter */
	private WjhCloudAlbumListAdapter adapter;
	//////////////////////////////////////////////数据集合//////////////////////////////////////////////////
	/** 云相册列表集合 */
	private List<WjhCloudAlbumListModel> list;
	/** 云相册列表集合-暂存 */
	private List<WjhCloudAlbumListModel> tempList;
	//////////////////////////////////////////////fragment标记//////////////////////////////////////////////////
	/** 请求码 获取云相册列表 */
	private static final int GET_ALBUM_LIST = 0;
	
	/** 底部加载更多 */
	private View mFooterView;
	
	//////////////////////////////////////////////其他相关//////////////////////////////////////////////////
	/** 提交到网络的索引 */
	private int pageIndex = 1;
	/** 本页照片数量 */
	private int pageCount = 0;
	/** 可见Item数量 */
	private int visibleCount = 0;
	/** 是否正在加载下一页 */
	private boolean isLoadingMore = false;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_wjh_cloud_album_list, null);
		////////////////////////////////////////////////找控件////////////////////////////////////////////////
		listView = (HHRefreshListView) getViewByID(view, R.id.lv_cal);
		// The list view is kept in a field; the scroll listener and processHandlerMsg both use it.
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		// 监听滚动以加载下一页
		listView.setOnScrollListener(WjhChoosePhotoCloudAlbumFragment.this);
	}

	@Override
	public boolean initOnCreate() {
		// Removes every view from the base top layout; returning false is passed on to the base
		// data fragment unchanged.
		getBaseTopLayout().removeAllViews();
		return false;
	}

	@Override
	public void onPageLoad() {
		
		// Loads whatever page pageIndex currently holds, which is 1 until scrolling has advanced
		// it.
		getCloudAlbumList();
	}

	/**
	 * 获取云相册列表
	 */
	private void getCloudAlbumList() {

		final String userId = UserInfoUtils.getUserID(getPageContext());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Blocking network call for page pageIndex; the model is parsed before the code is
				// checked, but only used when the code is 100.
				String result = WjhDataManager.getCloudAlbumGalleryList(userId, pageIndex);
				int code = JsonParse.getResponceCode(result);
				WjhCloudAlbumModel model = HHModelUtils.getModel("code", "result",
						WjhCloudAlbumModel.class, result, true);
				if (code == 100) {
					tempList = model.getCloud_gallery_list();
				} else {
					// Any code other than 100 leaves tempList null, which processHandlerMsg shows
					// as FAILED.
					tempList = null;
				}
				// Counts photos, not groups: for example, groups holding 20 and 10 photos give 30,
				// a full page, so scrolling may fetch the next one.
				pageCount = 0;
				if (tempList != null) {
					
					for (int i = 0; i < tempList.size(); i++) {
						pageCount+=tempList.get(i).getGallery_list().size();
					}
				}
				
				// tempList and pageCount are already set when this message is sent;
				// processHandlerMsg reads them both.
				sendHandlerMessage(GET_ALBUM_LIST);
			}
		}).start();
		
	}

	/**
	 * 清空已选
	 */
	public void clearChooseState() {
		// Does nothing until a first page has built both list and adapter; afterwards it sets
		// every photo in every group to "0" and redraws.
		if (list != null && 0 != list.size() && adapter != null) {

			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list.get(i).getGallery_list().size(); j++) {
					list.get(i).getGallery_list().get(j).setIsChooseIgnore("0");
				}
			}

			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is fetched only after a full page, with the end visible, scrolling stopped
		// and no request pending; the flag is set here and cleared in processHandlerMsg.
		if (pageCount == 30) {
			if (visibleCount == adapter.getCount()) {
				if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore) {
					isLoadingMore = true;
					pageIndex++;
					getCloudAlbumList();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts items up to the last visible one, without header and footer rows; for example,
		// first 10, 8 visible, one header and one footer give 16, which must equal
		// adapter.getCount() to trigger loading.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
	@Override
	public void processHandlerMsg(Message msg) {

		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_ALBUM_LIST:
			
			// Cleared before any early return, so a failed or empty page still lets scrolling ask
			// again.
			isLoadingMore = false;
			if (null != listView) listView.onRefreshComplete();
			
			//底部加载更多去掉控制
			if (null != mFooterView && listView.getFooterViewsCount() > 0 && 30 != pageCount) {
				// A page with other than 30 photos is treated as the last one, so the footer is
				// removed; this runs before the null check, so a failed page removes it as well.
				listView.removeFooterView(mFooterView);
			}
			
			if (tempList == null) {
				changeLoadState(LoadState.FAILED);
				return;
			}

			if (tempList.size() == 0) {
				// An empty first page shows NODATA; an empty later page keeps the loaded list and
				// only shows a toast.
				if (pageIndex == 1) {
					changeLoadState(LoadState.NODATA);
				} else {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_no_data);
				}
				return;
			}

			changeLoadState(LoadState.SUCCESS);
			
			if (pageIndex == 1) {

				// On page 1 the same list object is reused, and a new adapter is built around it
				// each time.
				if (list == null) {
					list = new ArrayList<WjhCloudAlbumListModel>();
				} else {
					list.clear();
				}
				list.addAll(tempList);
				adapter = new WjhCloudAlbumListAdapter(getPageContext(), list);
				// Each new page-1 adapter gets edit flag "1" before it is attached; later pages
				// reuse it and keep the flag.
				adapter.setIsEdit("1");
				// The footer is added only for a full first page and only once, reusing the
				// inflated view when it exists.
				if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
					if (mFooterView == null) {
						mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
					}
					listView.addFooterView(mFooterView);
				}
				listView.setAdapter(adapter);
			} else {

				//新一页第一组与已有最后一组日期相同时合并为一组
				if (tempList.get(0).getAdd_time().equals(list.get(list.size() - 1).getAdd_time())) {
					// For example, if the last loaded group and the new first group share an
					// add_time, the new photos join the existing group and the duplicate group is
					// dropped, so that date shows one header.
					List<WjhCloudAlbumListGalleryModel> lastGalleryList = list.get(list.size() - 1).getGallery_list();
					List<WjhCloudAlbumListGalleryModel> firstGalleryList = tempList.get(0).getGallery_list();
					lastGalleryList.addAll(firstGalleryList);
					tempList.remove(0);
				}
				list.addAll(tempList);
				// Later pages reuse the adapter built for page 1, which already wraps list.
				adapter.notifyDataSetChanged();
			}

			break;
		}

	}

}
