/*
 * Shows distribution orders in four tabs, one DistributionOrderFragment each for order states "0"
 * to "3", paged by a ViewPager and linked to a tab strip whose titles come from a string array.
 * setupViewPager runs once from initValues and builds the whole tab set. showSummary fills the
 * header with the order count and expected earnings; it is public and not called within this
 * class.
 */
package com.albetia.lovebook.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.fragment.DistributionOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销订单
 *
 */
public class WjhDistributionOrderActivity extends BaseActivity {
	private TextView orderNumText, willEarnText;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private List<Fragment> fragments;

	// 创建Fragment
	private Fragment createFragment(String state) {
		// The order state reaches the fragment through its arguments under the key "orderState".
		DistributionOrderFragment fragment = new DistributionOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderState", state);
		fragment.setArguments(bundle);
		return fragment;
	}

	// 设置ViewPager
	private void setupViewPager() {
		fragments = new ArrayList<>();
		// Four states are added in order "0" to "3" and passed to the adapter together with the
		// tab titles array.
		fragments.add(createFragment("0"));
		fragments.add(createFragment("1"));
		fragments.add(createFragment("2"));
		fragments.add(createFragment("3"));
		String[] tabTitles = getResources().getStringArray(
				R.array.distribution_order_type);
		PageFragmentAdapter adapter = new PageFragmentAdapter(
				getSupportFragmentManager(), getPageContext(), fragments,
				tabTitles);
		// Keeping as many offscreen pages as there are titles keeps every tab alive, so swiping
		// between them does not recreate the fragments.
		viewPager.setOffscreenPageLimit(tabTitles.length);
		viewPager.setAdapter(adapter);
		// 10 dp converted to pixels for the gap between pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		// 设置tab控制viewPager
		tabStrip.setViewPager(viewPager);
		// 设置tab底部线的颜色
		tabStrip.setUnderlineColorResource(R.color.main_base_color);
		tabStrip.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2));
		// A zero underline height hides the full-width underline, leaving only the 2 dp indicator
		// under the selected tab.
		tabStrip.setUnderlineHeight(0);
		// 设置指示器的颜色
		tabStrip.setIndicatorColorResource(R.color.main_base_color);
		tabStrip.setTextColorResource(R.color.gray_text);
		tabStrip.setSelectedTextColorResource(R.color.black_text);
		// Tabs are stretched to share the strip's width.
		tabStrip.setShouldExpand(true);
	}

	/**
	 * 刷新页面中的信息
	 *
	 * @param allNum
	 *            所有数量
	 * @param money
	 *            金额
	 */
	public void showSummary(String allNum, String money) {
		// An empty count leaves both header texts unchanged; money is not checked and is formatted
		// as given.
		if (TextUtils.isEmpty(allNum)) {
			return;
		}
		String formateFormat = String.format(
				getString(R.string.do_formate_distribution_order), allNum);
		orderNumText.setText(formateFormat);
		String moneyFormat = String.format(
				getString(R.string.do_formate_will_earn), money);
		willEarnText.setText(moneyFormat);
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initValues() {
		// The title is set before the tabs are built.
		setPageTitle(R.string.dc_distribution_order);
		setupViewPager();
	}

	@Override
	public View initView() {
		View contentView = View.inflate(getPageContext(),
				R.layout.wjh_activity_distribution_order, null);
		orderNumText = (TextView) getViewByID(contentView, R.id.tv_do_order_num);
		willEarnText = (TextView) getViewByID(contentView, R.id.tv_do_will_earn);
		tabStrip = (PagerSlidingTabStrip) getViewByID(contentView, R.id.pt_do);
		viewPager = (ViewPager) getViewByID(contentView, R.id.vp_do);
		return contentView;
	}

	/**
	 * Left empty because this page posts no handler messages.
	 */
	@Override
	public void processHandlerMsg(Message msg) {

	}

}
