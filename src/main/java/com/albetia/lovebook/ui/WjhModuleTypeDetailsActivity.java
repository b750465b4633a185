/*
 * Shows a template's preview images in a pager with a dot indicator, and lets the user start a
 * work from the template or open customer service. onPageLoad fetches details for the intent's id
 * on a worker thread, which stores the parsed list in detailsList and posts message 0 with the
 * response code. The handler maps -1, 100 and any other code to FAILED, SUCCESS and NODATA, and on
 * success fills the pager. The confirm button forwards id, name and isDiary to
 * WjhCreatWorkStepOneActivity.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.second.activity.user.UserCustomerServiceActivity;
import com.albetia.lovebook.ui.adapter.ImagePagerAdapter2;
import com.albetia.lovebook.ui.model.WjhModuleTypeDetailsModel;

import java.util.List;

/**
 * 模版详情页面
 */
public class WjhModuleTypeDetailsActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private TextView sureText;
    private HHSelectCircleView circleIndicator;

    private List<WjhModuleTypeDetailsModel> detailsList;
    private ImagePagerAdapter2 adapter;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_moudle_type_details, null);
        viewPager = (ViewPager) getViewByID(view, R.id.viewpager);
        circleIndicator = (HHSelectCircleView) getViewByID(view, R.id.scv_view_posi);
        sureText = (TextView) getViewByID(view, R.id.tv_mtd_sure);
        return view;
    }

    @Override
    public void initListeners() {
        sureText.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.module_details);
        DefaultTopViewManager defaultTopViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        // The top bar's "more" slot shows a chat icon and opens customer service through onClick.
        defaultTopViewManager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat, 0, 0, 0);
        defaultTopViewManager.getMoreLayout().setOnClickListener(this);
        return false;
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case -1:
                        changeLoadState(LoadState.FAILED);
                        break;
                    case 100:
                        changeLoadState(LoadState.SUCCESS);
                        showDetails();
                        break;
                    default:
                        changeLoadState(LoadState.NODATA);
                }
                break;
        }
    }

    @Override
    public void initValues() {
    }

    @Override
    public void onPageLoad() {
        loadDetails();
    }

    private void loadDetails() {
        final String id = getIntent().getStringExtra("id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String details = LoveBookApi.getModuleTypeDetails(id);
                int code = JsonUtils.parseCode(details);
                // The list is assigned before the message is sent, so the handler's showDetails
                // sees it.
                detailsList = JsonParseUtils.parseList("code", "result", WjhModuleTypeDetailsModel.class, details, true);
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    private void showDetails() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the dot indicator at bottom centre, 10dp above the bottom edge.
        params.bottomMargin = DensityUtils.dp2px(getPageContext(), 10.0F);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        circleIndicator.setLayoutParams(params);
        // An empty list gets one blank model so the pager still has a single page to show.
        if (detailsList.size() == 0) {
            detailsList.add(new WjhModuleTypeDetailsModel());
        }
        // One page hides the dots. For example, three images give three circles, and
        // onPageSelected moves the highlight.
        if (detailsList.size() == 1) {
            circleIndicator.setVisibility(View.GONE);
        } else {
            circleIndicator.setVisibility(View.VISIBLE);
            circleIndicator.clearCircles();
            circleIndicator.addCircles(detailsList.size());
        }
        adapter = new ImagePagerAdapter2(getPageContext(), detailsList);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        circleIndicator.setSelectPosition(position);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_mtd_sure:
                intent = new Intent(getPageContext(), WjhCreatWorkStepOneActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("isDiary", getIntent().getBooleanExtra("isDiary", false));
                break;
            case R.id.hh_ll_top_more:
                intent = new Intent(getPageContext(), UserCustomerServiceActivity.class);
                break;
            // Any other id returns here, so startActivity is only reached with an intent assigned
            // by one of the cases above.
            default:
                return;
        }
        startActivity(intent);
    }

}
