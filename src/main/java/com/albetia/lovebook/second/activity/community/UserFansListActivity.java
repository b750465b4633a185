/*
 * Shows the followed-users list and the fans list as two pager pages, opened on the page chosen by
 * the "index" intent extra. initValues turns the top bar's extra button into a search icon, builds
 * the pages with addData, then picks the starting page and title. onPageSelected keeps the title
 * in step with later swipes. The search icon opens UserFansSearchListActivity.
 */
package com.albetia.lovebook.second.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.frag.community.UserFansListFragment;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注/我的粉丝列表
 */
public class UserFansListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private PagerSlidingTabStrip pstTabStrip;
    private List<Fragment> fragments;

    @Override
    public void initListeners() {
        // Needed so onPageSelected can update the title on every swipe.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initValues() {
        // 设置搜索按钮
        DefaultTopViewManager topManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        // Only the left drawable is set, which makes the top bar's "more" view show a search icon.
        topManager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_orange, 0, 0, 0);
        // 初始化接口
        topManager.getMoreLayout().setOnClickListener(this);
        // Must run before setCurrentItem below, since the pager has no adapter until addData sets
        // one.
        addData();
        // 设置页面标题
        String index = getIntent().getStringExtra("index");
        // Only the exact string "0" opens the followed page; a missing extra or any other value
        // opens page 1 with the fans title.
        if ("0".equals(index)) {// 我关注的点击进入
            viewPager.setCurrentItem(0);
            setPageTitle(R.string.us_myattention);// 我的关注
        } else {// 我的粉丝
            viewPager.setCurrentItem(1);
            setPageTitle(R.string.us_myfans);// 我的粉丝
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_my_fans, null);
        // 标题展示
        pstTabStrip = getViewByID(view, R.id.pst_my_fans_order);
        // 列表展示
        viewPager = getViewByID(view, R.id.vp_my_fans_order);
        return view;
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Only dismisses any open dialog; no message type is handled here.
        ToastDialogUtils.getInstance().dismissDialog();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Page 0 is the followed list and every other index is the fans list, matching the branch
        // in initValues.
        if (arg0 == 0) {
            setPageTitle(R.string.us_myattention);
        } else {
            setPageTitle(R.string.us_myfans);
        }
    }

    /**
     * 添加数据到view中
     */
    private void addData() {
        fragments = new ArrayList<Fragment>();
        String[] items;
        items = getResources().getStringArray(R.array.my_fans);
        for (int i = 0; i < items.length; i++) {
            UserFansListFragment userFansListFragment = new UserFansListFragment();
            Bundle bundle = new Bundle();
            // Each fragment learns its list type from "mark", which is the page index plus one:
            // the first page gets 1, the second gets 2.
            bundle.putInt("mark", i + 1);
            userFansListFragment.setArguments(bundle);
            fragments.add(userFansListFragment);
        }
        // 设置viewpager的适配器
        PageFragmentAdapter pageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(),
                fragments, items);
        // Keeps every page created so switching between them does not rebuild the lists.
        viewPager.setOffscreenPageLimit(items.length);
        viewPager.setAdapter(pageFragmentAdapter);
        // 设置viewpager的内间距
        int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        // 10dp in pixels; at a density of 3.0 this is 30.
        viewPager.setPageMargin(dp10);

        // 设置PagerSlidingTabstrip的样式
        pstTabStrip.setViewPager(viewPager);
        pstTabStrip.setUnderlineHeight(0);// 底边高度
        pstTabStrip.setUnderlineColorResource(R.color.white);// 底部下划线颜色
        pstTabStrip.setDividerColor(getResources().getColor(R.color.background));// 分割颜色
        pstTabStrip.setIndicatorHeight(DensityUtils.dpToPx(getPageContext(), 1));// 底部下划线高度
        pstTabStrip.setIndicatorColorResource(R.color.main_base_color);// 滑块部分背景颜色
        pstTabStrip.setTextColorResource(R.color.gray_text);// 文字正常颜色
        pstTabStrip.setSelectedTextColorResource(R.color.black_text);// 文字高亮颜色
        pstTabStrip.setBackgroundResource(R.color.white);// 背景颜色
        pstTabStrip.setShouldExpand(true);// 是否拉伸充满
        // 获取position的值
        viewPager.setCurrentItem(0);
    }

    // 搜索
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the id of the base top bar's "more" layout, which initValues registers this
            // listener on.
            case R.id.hh_ll_top_more:
                startActivity(new Intent(getPageContext(), UserFansSearchListActivity.class));
                break;

        }

    }
}
