/*
 * Shows the merchant's orders as five swipeable pages under a tab strip, one
 * AgentOrderListFragment for each order state "0" to "4". initView inflates the layout and looks
 * up the tab strip and the pager. initValues then sets the title and calls initTabs, which needs
 * both of those views to be set already. Tab titles come from the stor_order string array and are
 * matched to the fragments by position.
 */
package com.albetia.lovebook.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.fragment.AgentOrderListFragment;

import java.util.ArrayList;
import java.util.List;

/*
商家--我的订单
 */
public class WjhMyPartnerOrderActivity extends BaseActivity {
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;																	/*		Fragment		*/
	private List<Fragment> fragments;

	/**
	 * Passes the state to the fragment through its arguments under the key "order_state", so each
	 * page gets its own filter.
	 */
	private Fragment createOrderFragment(String orderState) {
		Fragment fragment = new AgentOrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("order_state", orderState);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initTabs() {
		fragments = new ArrayList<Fragment>();
		String[] titles = getResources().getStringArray(R.array.stor_order);
		fragments.add(createOrderFragment("0"));
		fragments.add(createOrderFragment("1"));
		fragments.add(createOrderFragment("2"));
		fragments.add(createOrderFragment("3"));
		fragments.add(createOrderFragment("4"));
		PageFragmentAdapter adapter = new PageFragmentAdapter(
				getSupportFragmentManager(), getPageContext(), fragments, titles);
		// Keeps up to titles.length pages on each side of the current one, so with at least four
		// titles all five pages stay built while the user switches tabs.
		viewPager.setOffscreenPageLimit(titles.length);
		viewPager.setAdapter(adapter);
		// 设置页与页之间的距离
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,getResources().getDisplayMetrics());
		// The 10 dp gap is converted to pixels for this screen, e.g. 20 px at a density of 2.0.
		viewPager.setPageMargin(pageMargin);
		// Bound only after the pager has its adapter, so the pager already holds the five pages
		// and their titles.
		tabStrip.setViewPager(viewPager);
		tabStrip.setUnderlineColorResource(R.color.main_base_color);
		tabStrip.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2));
		// A zero underline height leaves only the 2 dp indicator under the selected tab.
		tabStrip.setUnderlineHeight(0);
		tabStrip.setIndicatorColorResource(R.color.main_base_color);
		tabStrip.setTextColorResource(R.color.gray_text);
		tabStrip.setSelectedTextColorResource(R.color.black_text);
		tabStrip.setShouldExpand(true);
	}
	@Override
	public void initListeners() {

	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_my_ad, null);
		tabStrip = getViewByID(view, R.id.pt_my_order);
		viewPager = getViewByID(view, R.id.pt_vp_my_order);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.store_order);
		initTabs();

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}
}
