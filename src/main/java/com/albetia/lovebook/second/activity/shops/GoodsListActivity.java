/*
 * Shows a pageable, sortable list of goods for one class and optional keyword, with a sort bar of
 * four tabs above a pull-to-refresh list. A tab click sets the sort flags, restyles the tabs in
 * setFilterBtnState and resets to page 1. getData fetches a page on a background thread and posts
 * it, tagged with a sequence number, to processHandlerMsg. processHandlerMsg drops stale replies
 * and hands the page to setTableData, which replaces the list for page 1 and appends for later
 * pages. Pull-to-refresh reloads page 1, and scrolling to the end loads the next page. A countdown
 * timer is attached to the grid adapter, cancelled in onPause and recreated in onResume.
 */
package com.albetia.lovebook.second.activity.shops;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.adapter.ImageGridAdapter;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.second.adapter.shops.ShopsGoodsListAdapter;
import com.albetia.lovebook.second.model.ShopsGoodsListModel;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.viewtimer.ViewTimerManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class GoodsListActivity extends BaseActivity2 implements View.OnClickListener,AbsListView.OnScrollListener,HHRefreshListView.OnRefreshListener{
	/**
	 * Message "what" value for a goods-page reply; processHandlerMsg matches on it.
	 */
	private static final int GET_DATA = 0;
	private LinearLayout topLinearLayout;
	private TextView complexTextView;
	private View complexLineView;
	private TextView saleNumTextView;
	private View saleNumLineView;
	private TextView priceTextView;
	private View priceLineView;
	private TextView integralTextView;
	private View integralLineView;
	private HHRefreshListView listView;
	
	private int saleNumRank;//销量升降标识
	/**
	 * 0 leaves the price tab unselected; 1 shows the goods_order_desc icon and 2 the
	 * goods_order_asc icon. marketPriceRank uses the same values for the integral tab.
	 */
	private int memberPriceRank;//会员价降升标识
	private int marketPriceRank;//市场价格标识

	/**
	 * list holds every row shown and backs gridAdapter. tempList holds only the last page
	 * received, and setTableData treats it being null as a failed load.
	 */
	private List<ShopsGoodsListModel> list,tempList;
	private ImageGridAdapter multiAdapter;
	private ShopsGoodsListAdapter gridAdapter;
	private View footerView;
	
	private ViewTimerManager mCountDownTask;
	/**
	 * pageIndex is the 1-based page sent to the API, and pageCount is the size of the last page
	 * received. visibleCount is the number of data rows up to the last visible one, excluding
	 * headers and footers.
	 */
	private int pageIndex = 1,pageCount = 0,visibleCount = 0;
	private int mark = 0;// 1=综合
	/**
	 * Incremented for each request; a reply carrying any other value is ignored.
	 */
	private int loadSeq = 0;
	/**
	 * Set while a request is outstanding so scrolling cannot start a second page load; onRefresh
	 * does not check it.
	 */
	private boolean isLoading = false;
	private int type = 1;
	private boolean isFirst = true;
	
	@Override
	public void initListeners() {
		complexTextView.setOnClickListener(this);
		saleNumTextView.setOnClickListener(this);
		priceTextView.setOnClickListener(this);
		integralTextView.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.goods);
		// Starts on the complex tab, which matches the highlight set in initValues.
		mark = 1;
		saleNumRank = 0;
		// Passed unchanged to GoodsApi.getGoodsList; defaults to 1 when the extra is absent.
		type = getIntent().getIntExtra("type", 1);
		return false;
	}

	@Override
	public void initValues() {
		//判断是否是从搜索页面跳转过来的
		if (TextUtils.isEmpty(getIntent().getStringExtra("key_words"))) {
			topLinearLayout.setVisibility(View.VISIBLE);
		} else {
			topLinearLayout.setVisibility(View.GONE);
		}
		complexTextView.setTextColor(getResources().getColor(R.color.black_text));
		complexLineView.setVisibility(View.VISIBLE);
		//设置分割线高度
		listView.setDividerHeight(0);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_base_refresh_listview, null);
		topLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_goods_list_top);
		complexTextView = (TextView) getViewByID(view, R.id.tv_goods_list_complex);
		complexLineView = getViewByID(view, R.id.v_goods_list_complex_line);
		saleNumTextView = (TextView) getViewByID(view, R.id.tv_goods_list_sale_num);
		saleNumLineView = getViewByID(view, R.id.v_goods_list_sale_num_line);
		priceTextView = (TextView) getViewByID(view, R.id.tv_goods_list_price);
		priceLineView = getViewByID(view, R.id.v_goods_list_price_line);
		integralTextView = (TextView) getViewByID(view, R.id.tv_goods_list_integral);
		integralLineView = getViewByID(view, R.id.v_goods_list_integral_line);
		listView = (HHRefreshListView) getViewByID(view, R.id.lv_goods_list);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goods_list_complex://综合
			mark = 1;
			saleNumRank = 0;
			memberPriceRank = 0;
			marketPriceRank = 0;
			setFilterBtnState();
			break;
		case R.id.tv_goods_list_sale_num://销量
			mark = 0;
			saleNumRank = 1;
			memberPriceRank = 0;
			marketPriceRank = 0;
			setFilterBtnState();
			break;
		case R.id.tv_goods_list_price://价格
			// The first tap (value 0 or 1) gives 2, which shows the ascending icon. The next tap
			// gives 1, which shows the descending icon, so the tab alternates 2, 1, 2.
			if(memberPriceRank == 2) {
				memberPriceRank = 1;
			} else {
				memberPriceRank = 2;
			}
			mark = 0;
			saleNumRank = 0;
			marketPriceRank = 0;
			setFilterBtnState();
			break;
		case R.id.tv_goods_list_integral://积分
			if(marketPriceRank == 2) {
				marketPriceRank = 1;
			} else {
				marketPriceRank = 2;
			}
			mark = 0;
			saleNumRank = 0;
			memberPriceRank = 0;
			setFilterBtnState();
			break;
		}
	}

	/**
	 * 设置筛选条件按钮的状态
	 */
	private void setFilterBtnState() {
		if (mark == 1) {
			complexTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
			complexLineView.setVisibility(View.VISIBLE);
		} else {
			complexTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text_light));
			complexLineView.setVisibility(View.GONE);
		}
		
		if (saleNumRank == 1) {
			saleNumTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
			saleNumLineView.setVisibility(View.VISIBLE);
		} else {
			saleNumTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text_light));
			saleNumLineView.setVisibility(View.GONE);
		}
		
		switch (memberPriceRank) {
		case 1:
			priceTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
			priceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_order_desc, 0);
			priceLineView.setVisibility(View.VISIBLE);
			break;
		case 2:
			priceTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
			priceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_order_asc, 0);
			priceLineView.setVisibility(View.VISIBLE);
			break;
		default:
			priceTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text_light));
			priceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_order, 0);
			priceLineView.setVisibility(View.GONE);
			break;
		}
		
		switch (marketPriceRank) {
		case 1:
			integralTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
			integralTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_order_desc, 0);
			integralLineView.setVisibility(View.VISIBLE);
			break;
		case 2:
			integralTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
			integralTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_order_asc, 0);
			integralLineView.setVisibility(View.VISIBLE);
			break;
		default:
			integralTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text_light));
			integralTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goods_order, 0);
			integralLineView.setVisibility(View.GONE);
			break;
		}
		
		// Back to page 1 so the next reply replaces the list instead of appending to it.
		pageIndex = 1;
		changeLoadState(LoadState.LOADING);
	}

	@Override
	public void onPageLoad() {
		getData();
	}
	
	private void getData(){
		//搜索列表进来的时候，获取对应的关键字
		String keyWord = TextUtils.isEmpty(getIntent().getStringExtra("key_words"))?"":getIntent().getStringExtra("key_words");
		final String key = keyWord;
		final String userId = UserPrefs.getUserId(getPageContext());
		// The sequence number is taken on the calling thread before the request starts; the reply
		// carries it back in arg2.
		final int seq = ++loadSeq;
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// class_id may be null if the extra is absent, and it is passed to the API as it
				// is.
				final String classId = getIntent().getStringExtra("class_id");

				// mark, the three ranks and pageIndex are read from the fields when this thread
				// runs, not when getData was called.
				String json = GoodsApi.getGoodsList(key, classId, mark, type, saleNumRank, memberPriceRank, marketPriceRank, pageIndex, userId);

				// 解析列表数据
				List<ShopsGoodsListModel> result = JsonUtils.getModelList("code", "result", ShopsGoodsListModel.class, json, true);

				// The code is logged and put in arg1, while the parsed list travels in obj.
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);

				LogUtil.i("GoodsList", "code=="+code);

				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				msg.arg2 = seq;
				msg.obj = result;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	private void setTableData(){

		if (listView != null) {
			listView.onRefreshComplete();
		}

		if (tempList != null) {
			// pageCount is left unchanged when the load failed. A size of exactly 30 is taken to
			// mean a full page, so more pages may follow.
			pageCount = tempList.size();
		}
		// Any page shorter than 30 removes the load-more footer.
		if(footerView != null && listView.getFooterViewsCount() > 0 && pageCount != 30){
			listView.removeFooterView(footerView);
		}

		if (tempList == null) {
			// On a failed page after the first, pageIndex is undone so the next scroll asks for
			// the same page again. For example, with pageIndex at 3 the failure sets it back to 2,
			// and the next scroll requests 3 again.
			if(pageIndex != 1){
				pageIndex--;
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
			}else {
				changeLoadState(LoadState.FAILED);
			}
		}else{
			if(tempList.size() != 0){
				// Page 1 rebuilds both adapters around a fresh or cleared list. This drops rows
				// from the earlier sort.
				if(pageIndex == 1){
					changeLoadState(LoadState.SUCCESS);
					if (list == null) {
						list = new ArrayList<>();
					}else {
						list.clear();
					}
					list.addAll(tempList);
					// The footer is added only for a full page and only once.
					if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
						if (footerView == null) {
							footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
						}
						listView.addFooterView(footerView);
					}
					gridAdapter = new ShopsGoodsListAdapter(getPageContext(), list,1);
					multiAdapter = new ImageGridAdapter(getPageContext(), gridAdapter, 2,DensityUtils.dip2px(getPageContext(), 10), new MyOnItemClickListener());
					listView.setAdapter(multiAdapter);
				}else {
					// Later pages append to the same list that gridAdapter wraps, so refreshing
					// the wrapper is enough.
					list.addAll(tempList);
					multiAdapter.refreshData();
				}
			}else {
				// An empty page after the first only undoes the increment and shows a "no more
				// data" toast. An empty first page shows the no-data state instead.
				if(pageIndex != 1){
					pageIndex--;
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.no_more_data);
				}else {
					changeLoadState(LoadState.NODATA);
				}
			}
		}

		// Each completed load that has an adapter creates a new timer and attaches it to
		// gridAdapter.
		if (isFirst && gridAdapter != null) {
			startCountDown();
		}
	}
	
	/**ListView条目监听器**/
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			itemClick(position);
		}
	}
	
	/**点击条目**/
	private void itemClick(int position) {
		Intent intent = new Intent(getPageContext(),GoodsDetailActivity.class);
		// The position indexes list directly, so it must line up with the row order in
		// gridAdapter.
		intent.putExtra("goods_id", list.get(position).getGoods_id());
		startActivity(intent);
	}
	
	/**开始计时**/
	private void startCountDown() {
		// A new timer is created on every call; the old one is replaced on the adapter but not
		// cleared here.
		mCountDownTask = ViewTimerManager.create();
		gridAdapter.setCountDownTask(mCountDownTask);
	}
	
	/**取消计时**/
	private void cancelCountDown() {
		// The adapter is detached first, so it stops using the timer before clear runs.
		gridAdapter.setCountDownTask(null);
		mCountDownTask.clear();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Any message dismisses the progress dialog.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		// In a type-100 message, arg1 of -1 means a network failure. Otherwise obj is shown as the
		// toast text.
		case 100:
			if (msg.arg1 != -1) {
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			}
			else {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
			}
			break;
		case GET_DATA:
			// A reply to an older request is dropped. For example, if a refresh (seq 5) starts
			// while page 2 (seq 4) is in flight, the page-2 reply is ignored, and isLoading stays
			// true until reply 5 arrives.
			if (msg.arg2 != loadSeq) {
				break;
			}
			isLoading = false;
			tempList = (List<ShopsGoodsListModel>) msg.obj;
			setTableData();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mCountDownTask is still null if no load has created it yet, so it is checked before
		// cancelling.
		if (gridAdapter != null && mCountDownTask != null) {
			cancelCountDown();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Before the first successful page there is no adapter and so no timer. Afterwards, each
		// resume creates a new one.
		if (gridAdapter != null) {
			startCountDown();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always reloads page 1 with the current sort flags.
		pageIndex = 1;
		onPageLoad();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, with firstVisibleItem 20, visibleItemCount 12, one header and one footer,
		// visibleCount is 30. That equals multiAdapter.getCount() when 30 rows are loaded.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loads the next page only when no load is running, the last row reached is the adapter's
		// last item, scrolling has stopped and pageCount equals 30.
		if (!isLoading && pageCount == 30 && visibleCount == multiAdapter.getCount() && SCROLL_STATE_IDLE == scrollState) {
			// The page is advanced before the request. setTableData undoes this if the page fails
			// or comes back empty.
			pageIndex ++;
			onPageLoad();
		}
	}
}
