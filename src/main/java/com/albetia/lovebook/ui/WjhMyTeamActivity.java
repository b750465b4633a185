/*
 * Shows the user's team as two swipeable pages of TeamListFragment, one for level "1" and one for
 * level "2", under a tab strip. initView looks up the pager and the tab strip. initValues sets the
 * title and turns the top bar's "more" slot into a search button whose clicks reach onClick. It
 * then builds the tabs, whose titles come from the my_team string array by position. A click on
 * that button opens WjhMyTeamSearchActivity.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.fragment.TeamListFragment;

import java.util.ArrayList;
import java.util.List;

public class WjhMyTeamActivity extends BaseActivity implements View.OnClickListener {
	private PageFragmentAdapter adapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	/** Fragment */
	private List<Fragment> fragments;

	@Override
	public void initListeners() {

	}

	@Override
	public void initValues() {
		setPageTitle(R.string.dc_my_team);
		// The cast holds only when the top bar uses DefaultTopViewManager, otherwise it throws
		// ClassCastException. The search icon is drawn to the left of the more view's text.
		DefaultTopViewManager dManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		dManager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_orange, 0, 0, 0);
		dManager.getMoreLayout().setOnClickListener(this);
		initTabs();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.wjh_activity_my_team, null);
		viewPager = getViewByID(view, R.id.vp_mt);
		tabStrip = getViewByID(view, R.id.pt_mt);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only a view with id hh_ll_top_more opens the search page, and clicks from any other view
		// fall through and do nothing.
		switch (v.getId()){
			case R.id.hh_ll_top_more://右上角搜索
				Intent intent = new Intent(getPageContext(),WjhMyTeamSearchActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}
	/**
	 * Each page gets its level and a keyword filter through its arguments, and the tabs here
	 * always pass an empty keyword string.
	 */
	private Fragment createTeamFragment(String level, String keyWords) {
		Fragment fragment = new TeamListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("level", level);
		bundle.putString("keyWords", keyWords);
		fragment.setArguments(bundle);
		return fragment;
	}
	private void initTabs() {
		fragments = new ArrayList<Fragment>();
		String[] titles = getResources().getStringArray(R.array.my_team);
		fragments = new ArrayList<Fragment>();
		fragments.add(createTeamFragment("1", ""));
		fragments.add(createTeamFragment("2", ""));
		adapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments, titles);
		// The limit is the number of titles, so with one or more titles both pages stay built
		// while the user switches tabs.
		viewPager.setOffscreenPageLimit(titles.length);
		viewPager.setAdapter(adapter);
		// 设置页与页之间的距离
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// Bound after the adapter is set, so the strip sees both pages and their titles.
		tabStrip.setViewPager(viewPager);
		tabStrip.setUnderlineColorResource(R.color.main_base_color);
		tabStrip.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2));
		tabStrip.setUnderlineHeight(0);
		tabStrip.setIndicatorColorResource(R.color.main_base_color);
		tabStrip.setTextColorResource(R.color.gray_text);
		tabStrip.setSelectedTextColorResource(R.color.black_text);
		tabStrip.setShouldExpand(true);
	}
}
