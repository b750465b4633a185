/*
 * Loads the default diary tags page by page and shows them in a three-column grid inside a
 * pull-to-refresh list. Each load runs on a worker thread that fills tempList and pageCount and
 * then posts a message. processHandlerMsg, on the handler side, merges that page into list,
 * rebuilds the adapters for page 1 or appends for later pages, and manages the loading footer. A
 * page of exactly 30 items counts as full, and only then does scrolling to the end fetch the next
 * page. Tapping the tag whose id is "0" opens DiaryPublishTagActivity and passes its result back.
 * Any other tag finishes this page with its name in the "tag" extra.
 */
package com.albetia.lovebook.second.activity.diary;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.adapter.ImageGridAdapter;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.second.adapter.diary.DiaryDefaultTagListAdapter;
import com.albetia.lovebook.second.model.diary.DiaryDefaultTagModel;

import java.util.ArrayList;
import java.util.List;

public class DiaryDefaultTagListActivity extends BaseDataActivity implements AbsListView.OnScrollListener, HHRefreshListView.OnRefreshListener {

	private HHRefreshListView listView;
	/** 请求发布标签的请求码 */
	private static final int REQUEST_CODE_ADD_TAG = 0;
	private static final int MSG_WHAT_GET_DEFAULT_TAG_LIST = 0;
	/**
	 * pageIndex is the 1-based page to fetch next and pageCount is the size of the last fetched
	 * page. visibleCount is the number of data rows up to the last visible one.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	/**
	 * Set while a next-page load is running, so repeated idle scroll events do not stack up
	 * requests.
	 */
	private boolean isLoadingMore = false;
	private List<DiaryDefaultTagModel> list;
	/**
	 * Written by the worker thread and read in processHandlerMsg. A new load must not start before
	 * the previous message is handled.
	 */
	private List<DiaryDefaultTagModel> tempList;
	private View footerView;
	private DiaryDefaultTagListAdapter gridAdapter;
	private ImageGridAdapter multiAdapter;
	
	@Override
	public void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.ddtl_add_tag);
		return false;
	}

	@Override
	public void initValues() {
		
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_diary_default_tag_list, null);
		listView = (HHRefreshListView) getViewByID(view, R.id.rlv_sddtl);
		return view;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The tag created in DiaryPublishTagActivity is handed straight back to this page's
		// caller.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_TAG){
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onPageLoad() {
		getDefaultTagList();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts again from page 1, and processHandlerMsg then clears and refills
		// list.
		pageIndex = 1;
		onPageLoad();
	}
	
	/**
	 * 获取默认标签列表
	 */
	private void getDefaultTagList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String json = StoreApi.getDefaultJournalTagsList(pageIndex);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				// Code 100 means the page parsed. Any other code sets tempList to null, which the
				// handler treats as a failure rather than as an empty page.
				if(code == 100){
					tempList = JsonUtils.parseList(DiaryDefaultTagModel.class, json);
				}else{
					tempList = null;
				}
				// A failed or empty page gives pageCount 0, which stops further paging and removes
				// the footer.
				pageCount = null == tempList ? 0 : tempList.size();
				sendHandlerMessage(MSG_WHAT_GET_DEFAULT_TAG_LIST);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_GET_DEFAULT_TAG_LIST:// 获取默认标签列表
			// Ends both refresh and load-more states, whether the request succeeded or not.
			isLoadingMore = false;
			if (null != listView) {
				listView.onRefreshComplete();
			}

			// A page with fewer than 30 items is the last page, so the footer is dropped.
			if (null != footerView && listView.getFooterViewsCount() > 0 && pageCount != 30) {
				listView.removeFooterView(footerView);
			}

			// A failure on page 1 switches the whole page to the failed state. A failure on a
			// later page only shows a toast and keeps the rows already loaded.
			if (tempList == null) {
				if (pageIndex == 1) {
					changeLoadState(LoadState.FAILED);
				} else {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				}
			} else {
				if (tempList.size() == 0) {
					if (pageIndex == 1) {
						changeLoadState(LoadState.NODATA);
					} else {
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.no_more_data);
					}
				} else {
					// Page 1 replaces the list contents and builds new adapters, so a refresh
					// starts clean.
					if (pageIndex == 1) {
						changeLoadState(LoadState.SUCCESS);
						if (null == list) {
							list = new ArrayList<>();
						} else {
							list.clear();
						}
						list.addAll(tempList);

						// A full first page may have more pages after it, so the footer is added
						// once and the inflated view is reused.
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
							if (null == footerView) {
								footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
							}
							listView.addFooterView(footerView);
						}

						// 带表头的静态动态的适配器
						gridAdapter = new DiaryDefaultTagListAdapter(getPageContext(), list);
						// ImageGridAdapter lays the tag adapter out three per row with a 10dp gap.
						multiAdapter = new ImageGridAdapter(getPageContext(), gridAdapter, 3, DensityUtils.dpToPx(getPageContext(), 10), new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Id "0" marks the custom-tag entry, which opens the tag editor
								// instead of returning a tag.
								if("0".equals(list.get(position).getJournal_tags_id())){//自定义标签
									Intent intent = new Intent(getPageContext(), DiaryPublishTagActivity.class);
									startActivityForResult(intent, REQUEST_CODE_ADD_TAG);
								}else{
									Intent intent = new Intent();
									intent.putExtra("tag", list.get(position).getJournal_tags_name());
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						});
						listView.setAdapter(multiAdapter);
					} else {
						// Later pages are appended to the existing list, and the wrapper adapter
						// is told the data changed.
						list.addAll(tempList);
						multiAdapter.notifyAdapterDataChanged();
					}
				}
			}
			break;

		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetches the next page only when the scroll has stopped, the last page was full and the
		// last visible row equals the adapter count.
		if (!isLoadingMore && pageCount == 30 && visibleCount == multiAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLoadingMore = true;
			pageIndex++;
			onPageLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, firstVisibleItem 5 and visibleItemCount 6 with one header and one footer
		// give 5 + 6 - 1 - 1 = 9.
		visibleCount
		= firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()-listView.getFooterViewsCount();		
		
	}
}
