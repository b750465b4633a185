/*
 * Searches the user's team by keyword and shows matches in a paged list, with thirty rows to a
 * full page. Pressing Enter starts page 1 through searchMembers, which calls the API on a worker
 * thread, keeps the rows in fetchedResults and their count in lastPageCount, and posts message 0.
 * processHandlerMsg then replaces or extends results. Scrolling to the last row after a full page
 * asks for the next page with the same keywords. Tapping a member opens WjhMyTeamNextListActivity
 * for that member.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.adapter.MyTeamAdapter;
import com.albetia.lovebook.ui.model.WjhMyTeamModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class WjhMyTeamSearchActivity extends BaseActivity2 implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private View searchBar;
	private EditText searchEdit;
	private ImageView backButton;

	private HHRefreshListView listView;
	/**
	 * The adapter is given this same list, so later pages appended here show up after
	 * notifyDataSetChanged.
	 */
	private List<WjhMyTeamModel> results;
	/**
	 * Written on the worker thread and read in processHandlerMsg once message 0 arrives.
	 */
	private List<WjhMyTeamModel> fetchedResults;
	private MyTeamAdapter adapter;

	private View footerView;
	/**
	 * A 1-based page number sent with each request. It is reset to 1 on every Enter search and
	 * raised by one for each scroll load.
	 */
	private int page = 1;
	/**
	 * The row count of the latest response. Only 30, a full page, keeps the footer and allows
	 * another page to be requested.
	 */
	private int lastPageCount = 0;
	/**
	 * The number of list rows up to the last visible one, leaving out header and footer views.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Keywords of the last Enter search, used for every later page of that search.
	 */
	private String lastKeyWords;

	/**
	 * The dialog shown here is dismissed in processHandlerMsg. The request uses the page field as
	 * it stands when the thread runs.
	 */
	private void searchMembers(final String keyWords) {
		final String currentUserId = UserPrefs.getUserId(getPageContext());
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.geting_info);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sJson = LoveBookApi.getMyTeamList("0", currentUserId, page, keyWords);
				fetchedResults = JsonUtils.parseList("code", "result", WjhMyTeamModel.class, sJson, true);
				// A null list counts as zero rows, so a failed request never leads to another page
				// load.
				lastPageCount = fetchedResults == null ? 0 : fetchedResults.size();
				sendHandlerMessage(0);
			}
		}).start();
	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Acts only on key release (ACTION_UP), so one press of Enter searches once
					// rather than on both down and up.
					if (keyEvent.getAction() == 1) {
						String keyWords = searchEdit.getText().toString().trim();
						InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService("input_method");
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 2);
						}
						if (TextUtils.isEmpty(keyWords)) {
							ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.kws_input_search_key_words);
						} else {
							page = 1;
							lastKeyWords = keyWords;
							searchMembers(keyWords);
						}

					}
				}
				// Returning false leaves the key event to the edit text's normal handling.
				return false;
			}
		});
	}

	@Override
	public boolean initOnCreate() {
		// No request is made until a search, so the page starts in the success state instead of
		// waiting for a load.
		changeLoadState(LoadState.SUCCESS);
		return true;
	}

	@Override
	public void initValues() {
		// Swaps the default top bar for a 49 dp search bar. initListeners uses the back button and
		// the edit text found here, so it relies on this having run first.
		getBaseTopLayout().removeAllViews();
		searchBar = View.inflate(getPageContext(), R.layout.include_search_top,
				null);
		searchEdit = getViewByID(searchBar, R.id.et_search);
		backButton = getViewByID(searchBar, R.id.iv_search_back);
		searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(getPageContext(), 49)));
		getBaseTopLayout().addView(searchBar);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),R.layout.view_common_refresh_listview, null);
		listView = getViewByID(view, R.id.rlv_common);
		return view;
	}

	@Override
	public void onPageLoad() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_search_back:// 返回
			DeviceUtils.hideKeyboard(getPageContext(), view);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
			case 0:
				if (listView != null) {
					listView.onRefreshComplete();
				}
				// A response with any row count other than 30 means there are no more pages, so
				// the loading footer is removed; for example, 12 rows on page 2 drop it.
				if (footerView != null && listView.getFooterViewsCount() > 0) {
					if (30 != lastPageCount) {
						listView.removeFooterView(footerView);
					}
				}
				// null means the request failed; a failed later page keeps the existing rows. An
				// empty first page means no matches. An empty later page only shows a toast and
				// keeps the existing rows.
				if (fetchedResults == null) {
					if (page == 1) {
						changeLoadState(LoadState.FAILED);
					}
				} else if (fetchedResults.size() == 0) {
					if (page == 1) {
						changeLoadState(LoadState.NODATA);
					} else {
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
					}
				} else {
					changeLoadState(LoadState.SUCCESS);
					// A first page starts the list afresh. results is emptied and wrapped in a new
					// adapter, and the footer is added only for a full page of 30, before the
					// adapter is set.
					if (page == 1) {
						if (results == null) {
							results = new ArrayList<WjhMyTeamModel>();
						} else {
							results.clear();
						}
						results.addAll(fetchedResults);
						adapter = new MyTeamAdapter(
								getPageContext(), results);
						if (lastPageCount == 30) {
							if (listView.getFooterViewsCount() == 0) {
								if (footerView == null) {
									footerView = View
											.inflate(
													getPageContext(),
													R.layout.hh_include_footer,
													null);
								}
								listView.addFooterView(footerView);
							}
						}
						listView.setAdapter(adapter);
					} else {
						// Later pages are appended to the list the adapter already holds.
						results.addAll(fetchedResults);
						adapter.notifyDataSetChanged();
					}
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: with the first visible row at 20, 12 rows visible, one header and one footer,
		// the result is 30. That equals the adapter count after one full page and so enables the
		// next load.
		lastVisibleIndex = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All three conditions must hold: the last page was full, the last row is in view, and
		// scrolling has stopped.
		if (lastPageCount == 30
				&& lastVisibleIndex == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			page++;
			// The keywords of the last Enter search are used, so text edited without pressing
			// Enter does not change the next page.
			searchMembers(lastKeyWords);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions on a header or past the last row, such as the footer, only end any refresh.
		// For example, with one header and 30 rows, positions 0 and 31 are ignored.
		if (position < listView.getHeaderViewsCount()
				|| position > results.size() - 1
						+ listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else {
			// Subtracting the header count maps the list position to a row index, e.g. position 3
			// with one header selects results.get(2).
			int pos = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(getPageContext(), WjhMyTeamNextListActivity.class);
			intent.putExtra("title", String.format(getString(R.string.mtnl_format_next_level_member), results.get(pos).getNick_name()));
			intent.putExtra("userId", results.get(pos).getUser_id());
			startActivity(intent);
		}
	}
}
