/*
 * Mall home screen. onPageLoad starts a worker thread that fetches the index from GoodsApi, parses
 * it into the shared field model, and posts the response code to the handler, where
 * processHandlerMsg turns it into a load state. setGoodsIndexInfo, called from initValues, reads
 * model to build the banner pager, the category pager and the hot and new goods grids; it does
 * nothing while model is null. Both goods adapters share one countdown timer, which is created on
 * resume and cleared on pause. The banner auto-scroller is stopped on destroy, and the scroll
 * position fades in the top bar's background.
 */
package com.albetia.lovebook.second.activity.shops;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.base.shopcart.ShopCartActivity;
import com.albetia.lovebook.util.BannerAutoScroller;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.viewtimer.ViewTimerManager;
import com.albetia.lovebook.second.activity.BaseKeyWorldActivity;
import com.albetia.lovebook.second.adapter.shops.GoodsIndexClassAdapter;
import com.albetia.lovebook.second.adapter.shops.ShopsGalleryAdapter;
import com.albetia.lovebook.second.adapter.shops.ShopsGoodsListAdapter;
import com.albetia.lovebook.second.imp.GoodsIndexClassListener;
import com.albetia.lovebook.second.model.ShopsGoodsAdvertListModel;
import com.albetia.lovebook.second.model.ShopsGoodsClassListModel;
import com.albetia.lovebook.second.model.ShopsGoodsIndexModel;
import com.albetia.lovebook.second.model.ShopsGoodsListModel;
import com.albetia.lovebook.view.MyViewPager;
import com.albetia.lovebook.view.ObservableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 商城首页
 * 
 */
public class ShopsIndexActivity extends BaseLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GoodsIndexClassListener, ObservableScrollView.ScrollViewListener {
	private ViewPager viewPager;
	private LinearLayout topFrameLayout;
	/**
	 * Category pager; its height is set in setGoodsIndexInfo according to how many categories
	 * there are.
	 */
	private MyViewPager classViewPager;
	/**
	 * Dot indicators for the banner pager and the category pager; each is kept on the current page
	 * by a page-change listener.
	 */
	private HHSelectCircleView pointCircleView,classCircleView;
	private LinearLayout searchLinearLayout, classLinearLayout;
	private ImageView shopCartImageView;
	private TextView myExchangeTextView, backTextView ,//返回的按钮
			hotMoreTextView, newMoreTextView;
	private HHAtMostGridView hotGoodsGridView, newGoodsGridView;
	private ObservableScrollView scrollView;
	/**
	 * Drives the banner pager automatically; it is rebuilt every time banners are bound and
	 * stopped in onDestroy.
	 */
	private BannerAutoScroller pagerTask;
	private ShopsGoodsListAdapter hotAdapter,newAdapter;
	/**
	 * Kept so onItemClick can look up the tapped goods by grid position.
	 */
	private ArrayList<ShopsGoodsListModel> hotGoodsList,newGoodsList;
	/**
	 * One timer shared by both goods adapters, so the countdowns in both grids tick together.
	 */
	private ViewTimerManager mCountDownTask;
	/**
	 * Written by the worker thread in getShopsIndex and read on the UI thread in
	 * setGoodsIndexInfo.
	 */
	private ShopsGoodsIndexModel model;
	/**
	 * Categories per page of the category pager, used to work out how many dots to show.
	 */
	private static final int MAX_COUNT = 10;
	/**
	 * GET_SHOPS_INDEX is the handler message code for the index load; SEARCH is the request code
	 * for the keyword screen.
	 */
	private static final int GET_SHOPS_INDEX = 0, SEARCH=10;
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_shops_index, null);
		shopCartImageView = getViewByID(view, R.id.img_ssi_shop_cart);
		scrollView = getViewByID(view, R.id.scroll_ssi);
		topFrameLayout = getViewByID(view, R.id.ll_ssi_top);
		backTextView = getViewByID(view, R.id.tv_shop_search_back);
		searchLinearLayout = getViewByID(view, R.id.ll_shop_search_bg);
		myExchangeTextView = getViewByID(view, R.id.tv_ssi_my_exchange);
		viewPager = getViewByID(view, R.id.viewpager);
		pointCircleView = getViewByID(view, R.id.scv_view_posi);
		classLinearLayout = getViewByID(view, R.id.ll_goods_index_class);
		classViewPager = getViewByID(view, R.id.vp_goods_index_class);
		classCircleView = getViewByID(view, R.id.scv_goods_index_class);
		hotMoreTextView = getViewByID(view, R.id.tv_goods_index_hot_more);
		hotGoodsGridView = getViewByID(view, R.id.gv_goods_index_hot);
		newMoreTextView = getViewByID(view, R.id.tv_goods_index_new_more);
		newGoodsGridView = getViewByID(view, R.id.gv_goods_index_new);
		return view;
	}

	@Override
	public void initValues() {
		backTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_back_w, 0, 0, 0);
		setGoodsIndexInfo();
		// The timer can only be attached once both adapters exist, which requires model to have
		// been non-null above.
		if (hotAdapter != null && newAdapter != null) {
			startCountDown();
		}
	}
	@Override
	public void initListeners() {
		scrollView.setScrollViewListener(this);
		backTextView.setOnClickListener(this);
		myExchangeTextView.setOnClickListener(this);
		searchLinearLayout.setOnClickListener(this);
		hotMoreTextView.setOnClickListener(this);
		hotGoodsGridView.setOnItemClickListener(this);
		newMoreTextView.setOnClickListener(this);
		newGoodsGridView.setOnItemClickListener(this);
		shopCartImageView.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		// Clears the base class's top bar, because this screen lays out its own top bar
		// (ll_ssi_top) in its layout.
		getBaseTopLayout().removeAllViews();
		return false;
	}

	@Override
	public void onPageLoad() {
		getShopsIndex();
	}
	private void setGoodsIndexInfo() {
		if (model != null) {
			//设置顶部的轮播图的集合
			ArrayList<ShopsGoodsAdvertListModel> advertList;
			// A null banner list is swapped for a new empty list, so the empty case below can add
			// to it.
			if (model.getAdvert_list() == null) {
				advertList = new ArrayList<>();
			}else {
				advertList = model.getAdvert_list();
			}
			int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
			// The banner is 5/9 of the screen width tall, e.g. 1080 px wide gives 600 px.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 5 / 9);
			viewPager.setLayoutParams(layoutParams);
			//如果轮播图的集合是空或者集合里的元素个数是空的话
			if (advertList == null || advertList.size() == 0) {
				// With no banners, one blank model is added so the adapter still has a page. In
				// that case no dots, scroller or page listener are set up.
				advertList.add(new ShopsGoodsAdvertListModel());
			}else {
				// Dots appear only when there is more than one banner to page through.
				if (advertList.size() > 1) {
					pointCircleView.removeAllViews();
					pointCircleView.setPointCount(advertList.size());
					pointCircleView.setVisibility(View.VISIBLE);
				}else {
					pointCircleView.setVisibility(View.GONE);
				}
				
				// The previous scroller is stopped before it is replaced, so two scrollers never
				// drive the same pager.
				if (pagerTask != null) {
					pagerTask.stop();
					pagerTask = null;
				}
				// The scroller is given the page count, taken before the adapter is set below.
				pagerTask = new BannerAutoScroller(advertList.size(), viewPager);
				pagerTask.startAutoScroll();
				viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						
						pointCircleView.setSelectPosition(position);
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
			}
			ShopsGalleryAdapter adapter = new ShopsGalleryAdapter(advertList, getPageContext());
			viewPager.setAdapter(adapter);
			
			
			//设置商品分类集合
			ArrayList<ShopsGoodsClassListModel> classList = model.getGoods_class_list();
			if (classList == null || classList.size() == 0) {
				classLinearLayout.setVisibility(View.GONE);
			}else {
				// With more than 5 categories the pager is screenWidth*2/5 minus 15 dp tall,
				// otherwise half of that. For example, at 1080 px width and 15 dp = 45 px, that is
				// 387 px or 193 px.
				int surplus = DensityUtils.dp2px(getPageContext(), 15);
				int classHeight = 0;
				if (classList.size() > 5) {
					classHeight = screenWidth*2/5 - surplus;
				}else {
					classHeight = (screenWidth*2/5 - surplus)/2;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,classHeight);
				classViewPager.setLayoutParams(params);
				// Dots are shown only when the categories fill more than one page of MAX_COUNT.
				if (classList.size() > MAX_COUNT) {
					//最大页数
					int pagerCount = (classList.size() + MAX_COUNT - 1)/MAX_COUNT;
					classCircleView.removeAllViews();
					classCircleView.setPointCount(pagerCount);
					classCircleView.setVisibility(View.VISIBLE);
				}else {
					classCircleView.setVisibility(View.GONE);
				}
				classViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						classCircleView.setSelectPosition(position);
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
				
				// Category taps come back to this activity through
				// onItemClick(ShopsGoodsClassListModel).
				GoodsIndexClassAdapter classAdapter = new GoodsIndexClassAdapter(classList, getPageContext()).setOnItemClickListener(ShopsIndexActivity.this);
				classViewPager.setAdapter(classAdapter);
			}
			
			
			// 热销商品
			hotGoodsList = model.getHot_goods_list();
			// The adapter receives the model's hot list directly, so grid positions match
			// hotGoodsList indices in onItemClick.
			hotAdapter = new ShopsGoodsListAdapter(getPageContext(), hotGoodsList);
			hotGoodsGridView.setAdapter(hotAdapter);
			
			
			// 新品上市
			newGoodsList = model.getNew_goods_list();
			newAdapter = new ShopsGoodsListAdapter(getPageContext(), newGoodsList);
			newGoodsGridView.setAdapter(newAdapter);
		}
	}
	
	/**
	 * 开始倒计时
	 */
	private void startCountDown() {
		
		// 设置一个全局的定时器
		mCountDownTask = ViewTimerManager.create();
		// Each call creates a fresh timer and hands it to both adapters, so both adapters must be
		// non-null.
		hotAdapter.setCountDownTask(mCountDownTask);
		newAdapter.setCountDownTask(mCountDownTask);
	}

	/**
	 * 停止倒计时
	 */
	private void cancelCountDown() {
		// Adapters are detached before the timer is cleared, so neither keeps using the cleared
		// timer.
		hotAdapter.setCountDownTask(null);
		newAdapter.setCountDownTask(null);
		mCountDownTask.clear();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Adapters exist only after the index has been bound, so the timer is not started before
		// then.
		if (hotAdapter != null || newAdapter != null) {
			startCountDown();
		}
		// Umeng analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (hotAdapter != null || newAdapter != null) {
			cancelCountDown();
		}
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Stops banner auto-scrolling so it does not keep driving the pager after the screen is
		// gone.
		if (pagerTask != null) {
			pagerTask.stop();
			pagerTask = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen returns its keywords under "key_words", and they are forwarded to the
		// goods list with class_id "0".
		if (requestCode == SEARCH && data != null) {
			String keywords = data.getStringExtra("key_words");
			Intent intent = new Intent(getPageContext(), GoodsListActivity.class);
			intent.putExtra("class_id", "0");
			intent.putExtra("key_words", keywords);
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_shop_search_back:
			//点击返回的按钮
			finish();
			return ;
		case R.id.tv_ssi_my_exchange:
			//点击我的兑换的按钮
			intent = new Intent(getPageContext(), UserExchangeActivity.class);
			break;
		case R.id.ll_shop_search_bg:
			//点击搜索框的布局
			intent = new Intent(getPageContext(), BaseKeyWorldActivity.class);
			intent.putExtra("type", "3");
			// The search screen is started for a result so that onActivityResult receives the
			// keywords. The return skips the shared startActivity below.
			startActivityForResult(intent, SEARCH);
			return ;
		case R.id.tv_goods_index_hot_more:
			//点击热销更多商品布局
			intent = new Intent(getPageContext(), GoodsListActivity.class);
			intent.putExtra("class_id", "0");
			// type 2 opens the list for hot goods and type 3 opens it for new goods.
			intent.putExtra("type", 2);
			break;
		case R.id.tv_goods_index_new_more:
			//点击新品更多商品布局
			intent = new Intent(getPageContext(), GoodsListActivity.class);
			intent.putExtra("class_id", "0");
			intent.putExtra("type", 3);
			break;
		case R.id.img_ssi_shop_cart:
			//点击购物车的按钮
			intent = new Intent(getPageContext(), ShopCartActivity.class);
			break;
		default:
			// Unknown views return early, so startActivity is never called with a null intent.
			return ;
		}
		startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		switch (parent.getId()) {
		
		case R.id.gv_goods_index_hot:
			intent = new Intent(getPageContext(), GoodsDetailActivity.class);
			// The position indexes the same list the adapter was built from, giving the tapped
			// item's goods id.
			intent.putExtra("goods_id", hotGoodsList.get(position).getGoods_id());
			break;
		case R.id.gv_goods_index_new:
			intent = new Intent(getPageContext(), GoodsDetailActivity.class);
			intent.putExtra("goods_id", newGoodsList.get(position).getGoods_id());
			break;
		default:
			return ;
		}
		startActivity(intent);
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x,
			int y, int oldx, int oldy) {
		// Transparent at or above the top, fading to opaque orange over the first 48 dp of scroll.
		// For example, at density 3 that is 144 px, so y = 72 gives scale 0.5 and alpha 127.
		if (y<=0) {
			topFrameLayout.setBackgroundColor(Color.argb((int)0, 0, 0, 0));
		} else if (y > 0 && y<=DensityUtils.dp2px(getPageContext(), 48)) {
			float scale = (float)y/DensityUtils.dp2px(getPageContext(), 48);
			float alpha = (255*scale);
			topFrameLayout.setBackgroundColor(Color.argb((int)alpha, 255, 125, 51));
		}else {
			topFrameLayout.setBackgroundColor(Color.argb((int)255, 255, 125, 51));
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Any loading dialog is dismissed whatever message arrives.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_SHOPS_INDEX:
			int code = msg.arg1;
			LoadState state = null;
			// -1 maps to FAILED, 100 maps to SUCCESS, and every other code maps to NODATA.
			switch (code) {
			case -1:
				state = LoadState.FAILED;
				break;
			case 100:
				state = LoadState.SUCCESS;
				break;
			default:
				state = LoadState.NODATA;
				break;
			}
			changeLoadState(state);
			break;
		}
	}
	/**
	 * 获取商城首页
	 */
	private void getShopsIndex() {
		final String user_id = UserPrefs.getUserId(getPageContext());
		// The network call runs off the UI thread, and results come back only through the handler
		// message.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = GoodsApi.getGoodsIndex(user_id);
				// model is assigned before the message is sent, so the handler side sees the
				// parsed index.
				model = JsonUtils.parseModel("code", "result", ShopsGoodsIndexModel.class, result, true);
				// The response code comes from the app's own api JsonUtils, not the hhbaseutils
				// one used for the model.
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				message.what = GET_SHOPS_INDEX;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}
	

	/**
	 * 商品分类点击事件的回调
	 */
	@Override
	public void onItemClick(ShopsGoodsClassListModel goodsModel) {
		// Opens the category screen for the tapped category's class_id.
		Intent intent = new Intent(getPageContext(), GoodsClassActivity.class);
		intent.putExtra("class_id", goodsModel.getClass_id());
		startActivity(intent);
	}
}
