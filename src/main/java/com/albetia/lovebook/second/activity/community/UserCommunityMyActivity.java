/*
 * Shows the user's community activity as three swipeable pages: replies, published topics and
 * collected items. initValues sets the page title and then calls addDataToView. addDataToView
 * builds the fragment list and hands it, with the titles from R.array.topic_list, to a
 * PageFragmentAdapter. It then binds a styled tab strip to the pager.
 */
package com.albetia.lovebook.second.activity.community;

import android.graphics.Color;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.frag.community.CommunityCollectFragment;
import com.albetia.lovebook.second.frag.community.CommunityPublishFragment;
import com.albetia.lovebook.second.frag.community.CommunityReplyFragment;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参与的
 */
public class UserCommunityMyActivity extends BaseActivity {

    private ViewPager viewPager;// 列表展示
    private PagerSlidingTabStrip pstTabStrip;// 标题显示
    /**
     * The order of adds below decides page order: reply, publish, collect. The adapter pairs each
     * fragment with the title at the same index.
     */
    private List<Fragment> fragments;// 存放fragment
    /**
     * Never changed, so the first page is always the one opened.
     */
    private int position = 0;// 默认展示第一页

    @Override
    public void initListeners() {

    }

    @Override
    public void initValues() {
        setPageTitle(R.string.community_my_title);// 我参与的话题
        addDataToView();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_community_my, null);
        // 话题title
        pstTabStrip = getViewByID(view, R.id.pst_topic_list);
        // 话题列表
        viewPager = getViewByID(view, R.id.vp_topic_list);
        return view;
    }

    @Override
    public void processHandlerMsg(Message msg) {

    }

    /**
     * 添加数据到布局上面
     */
    private void addDataToView() {
        fragments = new ArrayList<Fragment>();
        // 获取话题title
        String[] mTitle = getResources().getStringArray(R.array.topic_list);
        // 11. 我的直接回复和回复我的页面
        CommunityReplyFragment replyFragment = new CommunityReplyFragment();
        fragments.add(replyFragment);
        // 12 话题
        CommunityPublishFragment communityPublishFragment = new CommunityPublishFragment();
        fragments.add(communityPublishFragment);
        // 13. 我的收藏
        CommunityCollectFragment communityCollectFragment = new CommunityCollectFragment();
        fragments.add(communityCollectFragment);

        // 设置viewpager的适配器
        PageFragmentAdapter pageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(),
                fragments, mTitle);
        // With the limit equal to the title count, every page stays created while swiping instead
        // of being rebuilt.
        viewPager.setOffscreenPageLimit(mTitle.length);
        // The adapter is set before the tab strip is bound below, so the strip can build its tabs
        // from it.
        viewPager.setAdapter(pageFragmentAdapter);
        // 设置viewpager的内间距
        int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        // 10dp converted to pixels for the current screen; at a density of 2.0 this is 20 px, cast
        // down to an int.
        viewPager.setPageMargin(dp10);

        // 设置PagerSlidingTabstrip的样式
        pstTabStrip.setViewPager(viewPager);
        pstTabStrip.setUnderlineColorResource(R.color.main_base_color);// 底部下划线颜色
        pstTabStrip.setIndicatorHeight(DensityUtils.dpToPx(getPageContext(), 2));// 底部下划线高度
        // Hides the full-width bottom line, so only the indicator under the selected tab shows.
        pstTabStrip.setUnderlineHeight(0);// 底边高度
        pstTabStrip.setIndicatorColorResource(R.color.main_base_color);// 滑块部分背景颜色
        pstTabStrip.setTextColorResource(R.color.gray_text);// 文字正常颜色
        pstTabStrip.setSelectedTextColorResource(R.color.black_text);// 文字高亮颜色
        pstTabStrip.setBackgroundResource(R.color.white);// 背景颜色
        pstTabStrip.setShouldExpand(true);// 是否拉伸充满
        pstTabStrip.setDividerColor(Color.WHITE);// 分割颜色
        // 获取position的值
        viewPager.setCurrentItem(position);
    }
}
