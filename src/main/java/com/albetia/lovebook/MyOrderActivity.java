/*
 * Shows the user's orders as four swipeable tabs and keeps them refreshed from in-process
 * broadcasts. initView inflates the layout and finds the tab strip and pager. initValues then
 * registers a LocalBroadcastManager receiver for "orderChange" and "paySu", builds the four
 * OrderListFregment pages and selects the tab passed in "posi". When the activity is launched with
 * "is_push" true, it also sends a "read_ed" broadcast and reports the message state on a
 * background thread. The receiver passes each broadcast to every page through refreshData, and
 * onDestroy unregisters it.
 */
package com.albetia.lovebook;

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

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.data.UserDataManager;
import com.albetia.lovebook.ui.adapter.CommonPSTAdapter;
import com.albetia.lovebook.ui.frag.OrderListFregment;
import com.albetia.lovebook.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends HHBaseActivity {
	
	/**
	 * 顶部导航条
	 */
	private PagerSlidingTabStrip pstTabStrip;
	/**
	 * 内容fragement
	 */
	private ViewPager fragementViewPager;
	/**
	 * 本地广播
	 */
	private LocalBroadcastManager manger;
	/**
	 * 本地广播接受者
	 */
	private MyLocationBroadcastReceiver reciver;
	/**
	 * 过滤器
	 */
	private IntentFilter mIntentFilter;
	/**
	 * fragements
	 */
	private List<Fragment> fragments;
	/**
	 * 进入的标记
	 */
	private int position = 0;

	/**
	 * 界面初始化
	 */
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_my_ad,
				null);
		// 初始化控件
		pstTabStrip = HHViewHelper.getViewByID(view, R.id.pt_my_order);
		fragementViewPager = HHViewHelper.getViewByID(view,
				R.id.pt_vp_my_order);
		return view;
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initValues() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("orderChange");
		mIntentFilter.addAction("paySu");
		manger = LocalBroadcastManager.getInstance(getPageContext());
		reciver = new MyLocationBroadcastReceiver();
		// This registration must be balanced by unregisterReceiver in onDestroy, or the manager
		// keeps the receiver, and with it this activity, referenced.
		manger.registerReceiver(reciver, mIntentFilter);
		// "posi" is the zero-based tab to open and defaults to 0, the first tab; it is applied
		// only at the end of addDataToView.
		position = getIntent().getIntExtra("posi", 0);
		setPageTitle(R.string.my_order);
		// This call dereferences pstTabStrip and fragementViewPager, so initView must already have
		// run.
		addDataToView();
		if (getIntent().getBooleanExtra("is_push", false)) {
			sengBroad();
		}
	}

	/**
	 * 添加事件监听
	 */
	@Override
	public void initListeners() {

	}

	/**
	 * 处理消息
	 */
	@Override
	public void processHandlerMsg(Message msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 广播接受者
	 */
	private class MyLocationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A payment success refreshes all pages with the mark "-1". An order change forwards
			// the sender's "order_mark", which is null if that extra is missing.
			if (intent.getAction().equals("paySu")) {
				changeOrder("-1");
			} else if (intent.getAction().equals("orderChange")) {
				String order_mark = intent.getStringExtra("order_mark");
				changeOrder(order_mark);
			}
		}

		private void changeOrder(String order_mark) {
			// Every page gets the same mark, not only the page whose own mark matches; each
			// OrderListFregment decides what to do with it. The cast holds because addDataToView
			// adds only OrderListFregment instances.
			for (Fragment fregment : fragments) {
				OrderListFregment myFregment = (OrderListFregment) fregment;
				myFregment.refreshData(order_mark);
			}
		}
	}

	/**
	 * 填充数据到ViewPager
	 */
	private void addDataToView() {
		fragments = new ArrayList<Fragment>();
		String[] typeArray = getResources().getStringArray(R.array.my_order);
		OrderListFregment fragement0 = new OrderListFregment();
		OrderListFregment fragement1 = new OrderListFregment();
		OrderListFregment fragement2 = new OrderListFregment();
		OrderListFregment fragement3 = new OrderListFregment();
		Bundle bundle0 = new Bundle();
		Bundle bundle1 = new Bundle();
		Bundle bundle2 = new Bundle();
		Bundle bundle3 = new Bundle();
		// Marks "0" to "3" follow list order, so the page at tab index i carries order_mark i. The
		// tab titles come from R.array.my_order in that same order.
		bundle0.putString("order_mark", "0");
		bundle1.putString("order_mark", "1");
		bundle2.putString("order_mark", "2");
		bundle3.putString("order_mark", "3");
		fragement0.setArguments(bundle0);
		fragement1.setArguments(bundle1);
		fragement2.setArguments(bundle2);
		fragement3.setArguments(bundle3);
		fragments.add(fragement0);
		fragments.add(fragement1);
		fragments.add(fragement2);
		fragments.add(fragement3);
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(),getPageContext(), fragments, typeArray);
		// The limit equals the tab count, so with four tabs every page stays alive off-screen
		// instead of being destroyed and recreated.
		fragementViewPager.setOffscreenPageLimit(typeArray.length);
		fragementViewPager.setAdapter(adapter);
		// The 10dp gap between pages is converted to pixels for this screen, for example 30 px at
		// density 3.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		fragementViewPager.setPageMargin(pageMargin);
		pstTabStrip.setViewPager(fragementViewPager);
		pstTabStrip.setUnderlineColorResource(R.color.main_base_color);
		pstTabStrip.setIndicatorHeight(HHDensityUtils.dip2px(getPageContext(),2));
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(R.color.main_base_color);
		pstTabStrip.setTextColorResource(R.color.gray_text);
		pstTabStrip.setSelectedTextColorResource(R.color.black_text);
		pstTabStrip.setShouldExpand(true);
		// This runs after setAdapter because the pager has no pages to select before an adapter is
		// attached.
		fragementViewPager.setCurrentItem(position);
	}

	/**
	 * 发送广播
	 */
	private void sengBroad() {
		Intent intent = new Intent();
		intent.setAction("read_ed");
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getPageContext());
		manager.sendBroadcast(intent);
		// The update runs on a new thread so the request stays off the UI thread. Its result is
		// ignored, and "system_id" is read from the launching intent.
		new Thread(new Runnable() {
					@Override
					public void run() {
						UserDataManager.updateSystemState(getIntent().getStringExtra("system_id"),UserInfoUtils.getUserID(getPageContext()));
					}
				}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initValues.
		manger.unregisterReceiver(reciver);
	}
}
