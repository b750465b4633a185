/*
 * Hosts two tabs in a view pager, a print list at index 0 and a business list at index 1, under a
 * custom header whose two text buttons jump to those tabs. Header taps set the pager's page, and
 * each page change calls setHeadChooseByPosi, so the header highlight follows both taps and
 * swipes. Umeng analytics is told of each pause and resume.
 */
package com.albetia.lovebook.second.activity.creative;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.frag.creative.CreativeBusinessListFragment;
import com.albetia.lovebook.second.frag.creative.CreativePrintListParentFragment;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建类型的列表页
 *
 */
public class CreativeTypeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View headView;
    private TextView backTextView, printTextView, businessTextView;
    private ViewPager viewPager;
    private List<Fragment> list;

    @Override
    public void initListeners() {
        backTextView.setOnClickListener(this);
        printTextView.setOnClickListener(this);
        businessTextView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initValues() {
        //头
        headView = View.inflate(getPageContext(), R.layout.second_include_creative_type_list_head, null);
        // The header views are created here, so initValues must run before initListeners attaches
        // listeners to them.
        backTextView = (TextView) getViewByID(headView, R.id.tv_sictlh_back);
        printTextView = (TextView) getViewByID(headView, R.id.tv_sictlh_print);
        businessTextView = (TextView) getViewByID(headView, R.id.tv_sictlh_business);
        // The custom header replaces everything in the base top layout.
        getBaseTopLayout().removeAllViews();
        getBaseTopLayout().addView(headView);
        // Highlights the print tab at start to match the pager's first page.
        setHeadChooseByPosi(0);
        //viewPage
        list = new ArrayList<>();
        // Fragment order sets the tab indices that onClick and setHeadChooseByPosi rely on: 0 is
        // print and 1 is business.
        list.add(new CreativePrintListParentFragment());
        list.add(new CreativeBusinessListFragment());
        PageFragmentAdapter pageQdFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), list);
        viewPager.setAdapter(pageQdFragmentAdapter);
        // Leaves a 10 dp gap between pages while swiping.
        viewPager.setPageMargin(DensityUtils.dip2px(getPageContext(), 10));
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_creative_type, null);
        // Only the pager comes from this layout; the header is inflated separately in initValues.
        viewPager = (ViewPager) getViewByID(view, R.id.vp_sct);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sictlh_back:
                finish();
                break;
            case R.id.tv_sictlh_print:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_sictlh_business:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
    }


    /**
     * 滑动到另一页  高亮显示
     *
     * @param position 页面
     */
    private void setHeadChooseByPosi(int position) {
        // The chosen tab gets the filled drawable and white text, and the other tab gets the
        // outline drawable and the base colour; positions other than 0 and 1 change nothing.
        switch (position) {
            case 0:
                printTextView.setBackgroundResource(R.drawable.shape_creative_top_left_yes);
                printTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
                businessTextView.setBackgroundResource(R.drawable.shape_creative_top_right_no);
                businessTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                break;
            case 1:
                printTextView.setBackgroundResource(R.drawable.shape_creative_top_left_no);
                printTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                businessTextView.setBackgroundResource(R.drawable.shape_creative_top_right_yes);
                businessTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Fires for header taps as well as swipes, so both paths update the highlight.
        setHeadChooseByPosi(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
