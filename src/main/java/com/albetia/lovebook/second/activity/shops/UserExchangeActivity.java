/*
 * "My exchanges" screen: a tab strip over a ViewPager holding one UserExchangeFragment per title
 * in R.array.my_exchange_order. Each fragment receives a "mark" argument that depends on its tab
 * position. initValues sets the title and builds the pages through addBottomView. The page-change
 * listener and the handler do no work beyond dismissing a dialog.
 */
package com.albetia.lovebook.second.activity.shops;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.frag.shops.UserExchangeFragment;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换
 * 
 */
public class UserExchangeActivity extends BaseActivity {
	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager fragmentViewPager;
	/**
	 * Holds the page fragments in tab order, and they are handed to PageFragmentAdapter.
	 */
	private List<Fragment> fragments;
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.second_activity_my_exchange, null);
		pstTabStrip=(PagerSlidingTabStrip) ViewUtils.findView(view, R.id.pst_my_shops_order);
		fragmentViewPager=(ViewPager) ViewUtils.findView(view, R.id.vp_my_shops_order);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.my_exchange);
		addBottomView();
	}

	@Override
	public void initListeners() {
		fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}
	@Override
	public void processHandlerMsg(Message msg) {
		// No messages are handled here; it only dismisses any loading dialog.
		ToastDialogUtils.getInstance().dismissDialog();
	
	}
	

	/**
	 * 添加各状态的兑换订单页面
	 */
	private void addBottomView() {
		///准备用于PagerSlidingTabStrip的数据1,标题，以及由ResourceArray生成的数组
		String[] tabTitle = getResources().getStringArray(R.array.my_exchange_order);
		///准备用于ViewPager的数据2 ，Fragment，注意这里需要储存Fragment，故直接用List<Fragment>来生成。
		fragments = new ArrayList<Fragment>();
		// One fragment is created per tab title, so the page count always equals the title count.
		for (int i = 0; i < tabTitle.length; i++) {
			//这里是单独为某一个页面添加一些东西，也可不添加
			UserExchangeFragment fragment =  new UserExchangeFragment();//如果不需要修改fragment，这可生成通用的就好。否则为每个页面都生成一个Fragment子类
			Bundle bundle = null;
			bundle = new Bundle();
			//根据当前的position设置mark的值
			switch (i) {
				case 0:
					bundle.putString("mark", "0");
					break;
				case 1:
					bundle.putString("mark", "1");
					break;
				case 2:
					bundle.putString("mark", "2");
					break;
				case 3:
					bundle.putString("mark", "3");
					break;
				case 4:
					bundle.putString("mark", "-1");
					break;
				default:
					bundle.putString("mark", "0");
					break;
			}
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		///准备用于ViewPager的数据3,Adapter
		PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments, tabTitle);
		///ViewPager添加适配器
		fragmentViewPager.setOffscreenPageLimit(tabTitle.length);//预加载全部
		fragmentViewPager.setAdapter(adapter);
		// For example, 10 dp at a density of 2.0 gives a 20 px gap between pages.
		int pagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());//实际生成的数据=dp*屏幕像素密度
		fragmentViewPager.setPageMargin(pagerMargin);//设置页间间距
		///pstTabStrip添加样式
		pstTabStrip.setViewPager(fragmentViewPager);
		pstTabStrip.setUnderlineHeight(0);//设置底部线条粗细，这里是0，即不需要
		pstTabStrip.setUnderlineColorResource(R.color.white);
		pstTabStrip.setDividerColor(Color.WHITE);
		pstTabStrip.setIndicatorHeight(DensityUtils.dp2px(getPageContext(), 2));
		pstTabStrip.setIndicatorColorResource(R.color.main_base_color);
		pstTabStrip.setTextColorResource(R.color.black_text);
		pstTabStrip.setSelectedTextColorResource(R.color.main_base_color);
		pstTabStrip.setBackgroundResource(R.color.white);
		pstTabStrip.setShouldExpand(true);
		// Opens on the first tab, whose mark is "0".
		fragmentViewPager.setCurrentItem(0);
	}
}
