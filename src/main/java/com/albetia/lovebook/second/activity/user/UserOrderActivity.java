/*
 * Shows the user's orders as four tabbed OrderListFragment pages in a ViewPager and opens on the
 * tab index given by the "posi" extra. Each page is created with an "order_mark" argument from "0"
 * to "3". A local broadcast receiver is registered in initValues and unregistered in onDestroy. It
 * listens for "orderChange" and "paySu" and passes one order mark to every page. When opened with
 * "is_push" true, the activity also broadcasts "read_ed" and reports the system message state on a
 * background thread.
 */
package com.albetia.lovebook.second.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心   我的订单
 */
public class UserOrderActivity extends BaseActivity{

	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager fragementViewPager;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager manger;
	private MyLocationBroadcastReceiver reciver;
	private List<Fragment> fragments;
	/**
	 * Index of the tab to select once the pager is built, read from the "posi" extra with 0 as the
	 * default.
	 */
	private int position = 0;
	@Override
	public void initListeners() {
		
	}


	@Override
	public void initValues() {
		setPageTitle(R.string.my_order);
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("orderChange");
		mIntentFilter.addAction("paySu");
		manger = LocalBroadcastManager.getInstance(getPageContext());
		reciver = new MyLocationBroadcastReceiver();
		// This registration lasts until onDestroy, so both actions reach the fragments for the
		// whole life of the activity.
		manger.registerReceiver(reciver, mIntentFilter);
		// Read before addDataToView because that method ends by selecting this tab.
		position =  getIntent().getIntExtra("posi", 0);
		addDataToView();
		boolean isPush = getIntent().getBooleanExtra("is_push",false);
	    if(isPush){
	    	sengBroad();
	    }
	    
	}
	/**
	 * 从推送进入时发送已读广播并更新消息状态
	 */
	private void sengBroad() {
		Intent intent = new Intent();
		intent.setAction("read_ed");
		LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
		// The network update runs off the main thread, and its result is not used.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				UserApi.updateSystemState(getIntent().getStringExtra("system_id"),UserPrefs.getUserId(getPageContext()));
			}
		}).start();
	}
	/**
	 * Relies on initView having already assigned pstTabStrip and fragementViewPager.
	 */
	private void addDataToView() {
		fragments = new ArrayList<>();
		String strs[] = getResources().getStringArray(R.array.my_order);
		OrderListFragment fragment1 = new OrderListFragment();
		OrderListFragment fragment2 = new OrderListFragment();
		OrderListFragment fragment3 = new OrderListFragment();
		OrderListFragment fragment4 = new OrderListFragment();
		Bundle bundle = new Bundle();
		Bundle bundle2 = new Bundle();
		Bundle bundle3 = new Bundle();
		Bundle bundle4 = new Bundle();
		bundle.putString("order_mark", "0");
		bundle2.putString("order_mark", "1");
		bundle3.putString("order_mark", "2");
		bundle4.putString("order_mark", "3");
		fragment1.setArguments(bundle);
		fragment2.setArguments(bundle2);
		fragment3.setArguments(bundle3);
		fragment4.setArguments(bundle4);
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		PageFragmentAdapter pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments, strs);
		// The limit equals the number of tab titles. With four titles, all four pages stay
		// retained instead of being rebuilt when the user swipes away from them.
		fragementViewPager.setOffscreenPageLimit(strs.length);
		fragementViewPager.setAdapter(pagerAdapter);
		// Converts 10dp to pixels with the display density, for example 30 px at density 3.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		fragementViewPager.setPageMargin(pageMargin);
		pstTabStrip.setViewPager(fragementViewPager);
		
		//设置PagerSlidingTabStrip的属性
		pstTabStrip.setUnderlineColorResource(R.color.main_base_color);
		pstTabStrip.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2.0F));
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(R.color.main_base_color);
		pstTabStrip.setTextColorResource(R.color.gray_text);
		pstTabStrip.setSelectedTextColorResource(R.color.black_text);
		pstTabStrip.setShouldExpand(true);
		
		// ViewPager clamps an out-of-range index, so a "posi" of 9 lands on the last tab.
		fragementViewPager.setCurrentItem(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manger.unregisterReceiver(reciver);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_my_ad, null);
		pstTabStrip = (PagerSlidingTabStrip) ViewUtils.findView(view, R.id.pt_my_order);
		fragementViewPager = (ViewPager) ViewUtils.findView(view, R.id.pt_vp_my_order);
		return view;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Only dismisses any progress dialog; this screen sends no messages of its own.
		ToastDialogUtils.getInstance().dismissDialog();
		
	}
	
	private class MyLocationBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// "paySu" maps to "-1", "orderChange" takes the sender's "order_mark" extra, and any
			// other action returns without touching the fragments.
			String orderState = "-1";
			if (intent.getAction().equals("paySu")) {
				orderState = "-1";
			}else if (!intent.getAction().equals("orderChange")) {
				return;
			}else {
				orderState = intent.getStringExtra("order_mark");
			}
			changeOrder(orderState);
			
		}

		private void changeOrder(String orderState) {
			// The cast holds because addDataToView adds only OrderListFragment instances.
			for (Fragment fragment : fragments) {
				((OrderListFragment)fragment).switchOrderMark(orderState);
			}
		}
		
		
	}
}
