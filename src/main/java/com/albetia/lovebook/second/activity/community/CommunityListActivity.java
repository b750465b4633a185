/*
 * Shows the topics of one community class as a paged, pull-to-refresh list, with a header
 * summarising the class. getCommunityList fetches a page on a background thread, stores the parsed
 * result in shared fields (model, mTempList, mPageCount, code) and posts GET_LIST_DATA.
 * processHandlerMsg then merges that page into mList on the handler side. Page 1 replaces the list
 * and rebuilds the adapter, while later pages are appended when scrolling stops at the end of a
 * full page. A successful delete and a local "COMMUNITY_PUBLISH" broadcast both reload from page
 * 1; the receiver is registered in initValues and removed in onDestroy.
 */
package com.albetia.lovebook.second.activity.community;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.BaseKeyWorldActivity;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.adapter.community.CommunityTopicListAdapter;
import com.albetia.lovebook.second.model.CommunityTopicClassInfoModel;
import com.albetia.lovebook.second.model.CommunityTopicListModel;
import com.albetia.lovebook.second.model.CommunityTopicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子·话题列表页
 * 
 */
public class CommunityListActivity extends BaseDataActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener,AdapterItemClickListener {
	/** 获取数据 **/
	public static final int GET_LIST_DATA = 1000;
	/** 搜索 **/
	private static final int SEARCH = 1001;
	/**
	 * Handler code posted after the server confirms a delete; processHandlerMsg answers it with a
	 * page-1 reload.
	 */
	private static final int DELETE_TOPIC = 1002;
	private TextView backTextView;
	private LinearLayout searchLinearLayout;
	private TextView personalTextView;
	private ImageView publishImageView;
	private HHRefreshListView topicListView;
	private View mFooterView;
	/**
	 * 1-based page number the next request asks for; onRefresh resets it to 1 and
	 * onScrollStateChanged increments it before each load-more.
	 */
	private int mPageIndex = 1;
	/**
	 * Count of data rows up to the last visible one, with header and footer rows subtracted; set
	 * in onScroll and compared with the adapter count to detect the list end.
	 */
	private int mVisibleCount = 0;
	/**
	 * Size of the last fetched page; only a value equal to getPageSize() shows the footer and
	 * allows another load-more.
	 */
	private int mPageCount = 0;
	/**
	 * Set when a load-more starts and cleared when its result is handled, so a second idle scroll
	 * cannot request the next page twice.
	 */
	private boolean mIsLoadingMore = false;
	private List<CommunityTopicModel> mList;
	/**
	 * Page parsed by the background thread and read by processHandlerMsg; null means the response
	 * could not be parsed into a model.
	 */
	private List<CommunityTopicModel> mTempList;
	private CommunityTopicListAdapter adapter;
	/**
	 * Last parsed response, written by the loading thread; initValues reads the class info for the
	 * header from it.
	 */
	private CommunityTopicListModel model;
	/**
	 * Publish-type dialog; kept in a field so onClick can dismiss it when a type is chosen.
	 */
	private Dialog dialog;
	private int code = 0;
	LocalBroadcastManager manager;
	LocalReceiver localReceiver;

	/**
	 * A page of exactly this size (30) counts as full, so the list may have more pages.
	 */
	protected int getPageSize() {
		return 30;
	}

	@Override
	public boolean initOnCreate() {
		// Clears the base class's top bar; the inflated layout supplies its own back, search and
		// right-side controls.
		getBaseTopLayout().removeAllViews();
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_community_list, null);
		backTextView = (TextView) getViewByID(view, R.id.tv_include_search_back);
		searchLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_include_search_bg);
		personalTextView = (TextView) getViewByID(view, R.id.tv_include_search_right);
		topicListView=(HHRefreshListView) getViewByID(view, R.id.lv_community_list);
		publishImageView=(ImageView) getViewByID(view, R.id.iv_community_list_publish);
		return view;
	}

	@Override
	public void initValues() {
		// Registered here and unregistered in onDestroy.
		registerReceiver();
		View view = View.inflate(getPageContext(), R.layout.second_include_topic_list_class, null);
		ImageView iconImageView=(ImageView) getViewByID(view, R.id.iv_community_list_class_img);
		TextView nameTextView=(TextView) getViewByID(view, R.id.tv_community_list_class_name);
		TextView descTextView=(TextView) getViewByID(view, R.id.tv_community_list_class_desc);
		TextView todayTextView=(TextView) getViewByID(view, R.id.tv_community_list_today);
		TextView totalTextView=(TextView) getViewByID(view, R.id.tv_community_list_total);
		// The header is filled from this.model, so a parsed response must already be stored when
		// this runs.
		CommunityTopicClassInfoModel model = this.model.getTopic_class_info();
		WorkPageUtils.loadImage(getPageContext(), R.drawable.default_img, model.getThumb_img(), 2, iconImageView);
		nameTextView.setText(model.getTopic_class_name());
		descTextView.setText(model.getTopic_class_abstract());
		String todayString=String.format(getPageContext().getString(R.string.today_news), model.getToday_topic_count());
		String totalString=String.format(getPageContext().getString(R.string.total_news), model.getTotle_topic_count());
		todayTextView.setText(todayString);
		totalTextView.setText(totalString);
		// Added as a list header, so every list position is offset by getHeaderViewsCount();
		// onItemClick subtracts it.
		topicListView.addHeaderView(view);
	}

	@Override
	public void initListeners() {
		backTextView.setOnClickListener(this);
		searchLinearLayout.setOnClickListener(this);
		publishImageView.setOnClickListener(this);
		topicListView.setOnItemClickListener(this);
		topicListView.setOnScrollListener(this);
		topicListView.setOnRefreshListener(this);
		personalTextView.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on the header row only ends the refresh state and opens nothing.
		if (position < topicListView.getHeaderViewsCount()) {
			topicListView.onRefreshComplete();
			return;
		}
		// Ignores positions past the last data row, i.e. the footer. With 1 header and 30 items,
		// positions 1 to 30 map to mList indices 0 to 29, and position 31 is skipped.
		if(position > topicListView.getHeaderViewsCount() + mList.size() - 1)return;
		position = position - topicListView.getHeaderViewsCount();
		Intent intent = new Intent(getPageContext(), CommunityDetailActivity.class);
		intent.putExtra("topic_id", mList.get(position).getTopic_id());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes processHandlerMsg replace the list instead of appending to
		// it.
		mPageIndex = 1;
		getCommunityList();
	}

	@Override
	public void onPageLoad() {
		getCommunityList();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for every message, so any progress dialog is closed before the result is shown.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_LIST_DATA:
			mIsLoadingMore = false;
			if (topicListView != null) {
				topicListView.onRefreshComplete();
			}
			// Removes the footer once a page shorter than 30 arrives; for example, a page of 12
			// items means there are no further pages.
			if (mFooterView != null&& topicListView.getFooterViewsCount() > 0
					&& getPageSize() != mPageCount) {
				topicListView.removeFooterView(mFooterView);
			}
			if (mTempList == null) {
				changeLoadState(code != 100?LoadState.FAILED:LoadState.FAILED);
				break;
			}
			if (mTempList.size() != 0) {
				changeLoadState(LoadState.SUCCESS);
				// Page 1 refills mList and builds a new adapter. The footer is added before
				// setAdapter, and only when the page is full.
				if (mPageIndex == 1) {
					if (mList == null) {
						mList = new ArrayList<CommunityTopicModel>();
					} else {
						mList.clear();
					}
					mList.addAll(mTempList);
					adapter = new CommunityTopicListAdapter(getPageContext(), mList,this);
					if (mPageCount == getPageSize()&& topicListView.getFooterViewsCount() == 0) {
						if (null == mFooterView) {
							mFooterView = View.inflate(getPageContext(),R.layout.hh_include_footer, null);
						}
						topicListView.addFooterView(mFooterView);
					}
					topicListView.setAdapter(adapter);
				} else {
					// Later pages append to the same list and only notify the existing adapter.
					mList.addAll(mTempList);
					adapter.notifyDataSetChanged();
				}
			} else if (mPageIndex != 1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
			}else{
				changeLoadState(LoadState.NODATA);
			}
			break;
		case DELETE_TOPIC:
			onRefresh();
			break;
		default:
			break;
		}
	}

	private void getCommunityList() {
		// User and class ids are read on the calling thread. The request runs on a new thread, and
		// the results reach the UI only through the handler message.
		final String userId=UserPrefs.getUserId(getPageContext());
		final String classId=getIntent().getStringExtra("class_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mPageIndex is read when the thread runs, so it reflects any increment made just
				// before the load started.
				String result=TopicApi.getTopicList(userId,classId, mPageIndex);
				code=com.albetia.lovebook.api.JsonUtils.parseCode(result);
				model=JsonUtils.parseObject("code", "result", CommunityTopicListModel.class, result, true);
				mTempList=model == null ? null : model.getTopic_list();
				// A failed parse leaves mPageCount at 0, which blocks load-more.
				mPageCount = mTempList == null ? 0 : mTempList.size();
				Message msg = getNewHandlerMessage();
				msg.what = GET_LIST_DATA;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_include_search_back:
			finish();
			break;
		case R.id.ll_include_search_bg:
			Intent keyIntent=new Intent(getPageContext(), BaseKeyWorldActivity.class);
			// Opens the keyword input with type "4"; the typed words come back in onActivityResult
			// under SEARCH.
			keyIntent.putExtra("type", "4");
			startActivityForResult(keyIntent, SEARCH);
			break;
		// The two type ids belong to the dialog built in showDiaryTypeChooseDialog. Each dismisses
		// it and opens the add page with type "1" (image) or "2" (video).
		case R.id.tv_type_img:
			dialog.dismiss();
			toCommunityAdd("1");
			break;
		case R.id.tv_type_video:
			dialog.dismiss();
			toCommunityAdd("2");
			break;
		case R.id.iv_community_list_publish:
			showDiaryTypeChooseDialog();
			break;
		case R.id.tv_include_search_right:
			Intent intent=new Intent(getPageContext(), MainActivity.class);
			// Opens MainActivity with the extra "id" set to 1.
			intent.putExtra("id", 1);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		topicListView.setFirstVisibleItem(firstVisibleItem);
		// Example with 1 header, 30 items and 1 footer (32 rows) scrolled to the bottom:
		// firstVisible 24 plus 8 visible, minus 1 footer and 1 header, gives 30, which equals the
		// item count.
		mVisibleCount = firstVisibleItem + visibleItemCount
				- topicListView.getFooterViewsCount()
				- topicListView.getHeaderViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only if no load is in flight, the last page was full, the last data
		// row is visible and scrolling has stopped.
		if (!mIsLoadingMore && mPageCount == getPageSize() && mVisibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			mIsLoadingMore = true;
			mPageIndex++;
			getCommunityList();
		}
	}
	private void showDiaryTypeChooseDialog() {
		// A new dialog is built on every tap and replaces the field, so onClick dismisses the
		// latest one.
		dialog = new Dialog(getPageContext(),
				R.style.albetia_dialog);
		View view = View.inflate(getPageContext(),
				R.layout.second_activity_community_type, null);
		TextView imgTextView = (TextView) getViewByID(view, R.id.tv_type_img);
		TextView videoTextView = (TextView) getViewByID(view, R.id.tv_type_video);
		dialog.setContentView(view);
		imgTextView.setOnClickListener(this);
		videoTextView.setOnClickListener(this);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Dialog width is the screen width minus 30dp.
		params.width = ScreenUtils.getScreenWidth(getPageContext())
				- DensityUtils.dp2px(getPageContext(), 30.0f);
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}
	private void toCommunityAdd(String type) {
		Intent intent=new Intent(getPageContext(), CommunityAddActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SEARCH:
			// With no result intent, data is null and nothing is opened.
			if(data!=null){
				String key=data.getStringExtra("key_words");
				Intent intent=new Intent(getPageContext(), CommunitySearchListActivity.class);
				// The search results page gets class id "0" together with the returned keywords.
				intent.putExtra("class_id", "0");
				intent.putExtra("key_words", key);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * On the operate button, the topic's owner gets a delete confirmation and any other user is
	 * sent to the report page with type "1". The avatar opens that user's topic list, and other
	 * view ids are ignored.
	 */
	@Override
	public void adapterViewClick(final int position, View view) {
		Intent intent=null;
		switch (view.getId()) {
		case R.id.tv_topic_list_operate:
			String userId= UserPrefs.getUserId(getPageContext());
			// Ownership is decided by comparing the topic's user id with the logged-in user's id.
			if(mList.get(position).getUser_id().equals(userId)){
				DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.delete_topic), new DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						deleteTopic(position);
					}
				}, new DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
				return;
			}else{
				intent=new Intent(getPageContext(), UserInfoTopicListReportActivity.class);
				intent.putExtra("user_id",mList.get(position).getUser_id());
				intent.putExtra("key_id", mList.get(position).getTopic_id());
				intent.putExtra("type", "1");
			}
			break;
		case R.id.iv_topic_list_head_img:
			intent = new Intent(getPageContext(), UserInfoTopicListActivity.class);
			intent.putExtra("p_user_id", mList.get(position).getUser_id());
			intent.putExtra("refresh", false);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
	/**
	 * Deletes on a background thread. Code 100 posts DELETE_TOPIC, which triggers a reload, and
	 * any other code goes to sendNetResult with the server message. mList is read at the given
	 * position when the thread runs.
	 */
	private void deleteTopic(final int position){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=TopicApi.deleteTopic(UserPrefs.getUserId(getPageContext()), mList.get(position).getTopic_id());
				int code=com.albetia.lovebook.api.JsonUtils.parseCode(result);
				String msg=com.albetia.lovebook.api.JsonUtils.parseOptionalField(result, "msg");
				if(code==100){
					MessageUtils.sendResult(getHandler(), DELETE_TOPIC, code, msg);
				}else{
					MessageUtils.sendNetResult(getHandler(), code, msg);;
				}
			}
		}).start();
	}
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("COMMUNITY_PUBLISH");
		manager = LocalBroadcastManager.getInstance(getPageContext());
		localReceiver = new LocalReceiver();
		manager.registerReceiver(localReceiver, intentFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}
	private void unRegisterReceiver() {
		// Skips unregistering if registerReceiver never ran.
		if (localReceiver != null) {
			manager.unregisterReceiver(localReceiver);
		}
	}
	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A newly published topic reloads the list from page 1.
			if(intent.getAction().equals("COMMUNITY_PUBLISH")){
				onRefresh();
			}
		}
	}
}
