/*
 * Shows a single AddAccountFragment, with account type "1", inside a ViewPager beneath a tab
 * strip. initValues sets the title, hides the strip and then builds the pager in setupViewPager.
 * The strip is still bound to the pager and styled, but it stays hidden, so only the one page is
 * visible.
 */
package com.albetia.lovebook;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.fragment.AddAccountFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加账号
 */
public class AddAccountActivity extends BaseActivity {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	private List<Fragment> fragments;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_my_ad, null);
		tabStrip = (PagerSlidingTabStrip) ViewUtils.findView(
				view, R.id.pt_my_order);
		viewPager = (ViewPager) ViewUtils.findView(view,
				R.id.pt_vp_my_order);
		return view;
	}

	private void setupViewPager() {
		fragments = new ArrayList<Fragment>();
		// 添加fragment
		String[] statuss = getResources().getStringArray(
				R.array.account_type);

		// Only one fragment is added, while the adapter receives every title from the account_type
		// array.
		AddAccountFragment fg1 = new AddAccountFragment();
		Bundle bundle = new Bundle();
		bundle.putString("account_type", "1");
		fg1.setArguments(bundle);

		fragments.add(fg1);

		PageFragmentAdapter mPagerAdapter = new PageFragmentAdapter(
				getSupportFragmentManager(), getPageContext(), fragments,
				statuss);
		// 预加载数量，指预先加载的V4.Fragment左边V4.Fragment的数量
		viewPager.setOffscreenPageLimit(statuss.length);
		viewPager.setAdapter(mPagerAdapter);
		// Puts a 10 dp gap between pages, converted to pixels for the current screen density.
		viewPager.setPageMargin(DensityUtils.dip2px(getPageContext(), 10));
		// 绑定viewPager
		tabStrip.setViewPager(viewPager);
		tabStrip.setUnderlineColorResource(R.color.main_base_color);
		tabStrip.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2));
		// A height of 0 removes the full-width underline and leaves only the 2 dp indicator.
		tabStrip.setUnderlineHeight(0);
		tabStrip.setIndicatorColorResource(R.color.main_base_color);
		tabStrip.setTextColorResource(R.color.gray_text);
		tabStrip.setSelectedTextColorResource(R.color.black_text);
		tabStrip.setShouldExpand(true);

	}

	@Override
	public void initValues() {
		setPageTitle(R.string.add_account);
		// Hidden before the pager is built, so the single page appears with no tab header.
		tabStrip.setVisibility(View.GONE);
		setupViewPager();
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

}
