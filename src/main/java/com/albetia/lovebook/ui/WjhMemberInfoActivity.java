/*
 * Shows another member's profile: a blurred header made from their avatar, their nickname, and a
 * tabbed pager of lists. It also offers actions to call or text them, open PayPswConfirm with them
 * as recipient, and open their cloud album. All member data comes from intent extras (userId,
 * headImg, nickName, loginName, is_allow_control), read when needed rather than stored in fields.
 * One onClick handles both the page's buttons and the two options of the contact dialog that
 * showSendTypeDialog builds.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.albetia.lovebook.PayPswConfirm;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.fragment.TeamNextListFragment;
import com.albetia.lovebook.ui.fragment.VipOrderListFragment;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.image.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员资料详情
 */
public class WjhMemberInfoActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private ImageView backButton, headBgImage;
    private CircleImageView headImage;
    private TextView nickNameText, wxText, sendText, cloudText, callText;
    /**
     * A new dialog is created each time call is tapped. Each of its two options dismisses it
     * before acting.
     */
    private Dialog chooseDialog;
    /**
     * Order matters: fragments are paired by index with the member_type titles in the adapter.
     */
    private List<Fragment> fragments;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.wjh_activity_member_info, null);
        tabStrip = (PagerSlidingTabStrip) getViewByID(view, R.id.pt_member);
        viewPager = (ViewPager) getViewByID(view, R.id.vp_member);
        backButton = (ImageView) getViewByID(view, R.id.img_member_back);
        headBgImage = (ImageView) getViewByID(view, R.id.img_member_head_bg);
        headImage = (CircleImageView) getViewByID(view, R.id.img_member_head);
        nickNameText = (TextView) getViewByID(view, R.id.tv_member_nick_name);
        wxText = (TextView) getViewByID(view, R.id.tv_member_wx);
        sendText = (TextView) getViewByID(view, R.id.tv_member_send);
        cloudText = (TextView) getViewByID(view, R.id.tv_member_cloud);
        callText = (TextView) getViewByID(view, R.id.tv_member_call);
        return view;
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        wxText.setOnClickListener(this);
        callText.setOnClickListener(this);
        cloudText.setOnClickListener(this);
        sendText.setOnClickListener(this);
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }

    @Override
    public void initValues() {
        // The default top bar is emptied because this layout has its own back button and header.
        getBaseTopLayout().removeAllViews();
        String headImg = getIntent().getStringExtra("headImg");
        // The header background loads the avatar URL through a blur transformation, and falls back
        // to usercenter_bg on error.
        Glide.with(getApplicationContext()).load(headImg).error(R.drawable.usercenter_bg).bitmapTransform(new BlurTransformation(getPageContext())).into(headBgImage);
        // The round avatar uses the same URL, with default_head as its default image and
        // StoragePaths.saveImagePath as the image path.
        HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_head, headImg, headImage);
        nickNameText.setText(getIntent().getStringExtra("nickName"));
        initTabs();
    }

    private void initTabs() {
        // 初始化Viewpager
        fragments = new ArrayList<>();
        // Tab titles come from this array and are paired by index with the fragments added below.
        String[] memTypes = getResources().getStringArray(R.array.member_type);
        //fragment 传递数据
        TeamNextListFragment fragment = new TeamNextListFragment();
        // Only the first tab receives the member's userId. The second fragment is created with no
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putString("userId", getIntent().getStringExtra("userId"));
        fragment.setArguments(bundle);
        fragments.add(fragment);
        VipOrderListFragment orderListFragment = new VipOrderListFragment();
        fragments.add(orderListFragment);
        PageFragmentAdapter pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments, memTypes);
        // An offscreen limit equal to the title count keeps that many neighbouring pages alive on
        // each side. That is enough to keep every tab loaded once created.
        viewPager.setOffscreenPageLimit(memTypes.length);

        viewPager.setAdapter(pagerAdapter);
        // 10dp between pages, converted to pixels for the current screen density.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);
        tabStrip.setUnderlineColorResource(R.color.main_base_color);
        tabStrip.setIndicatorHeight(DensityUtils.dp2px(getPageContext(), 2.0F));
        // Zero underline height removes the full-width line, leaving only the 2dp indicator under
        // the selected tab.
        tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorColorResource(R.color.main_base_color);
        tabStrip.setTextColorResource(R.color.gray_text);
        tabStrip.setSelectedTextColorResource(R.color.black_text);
        tabStrip.setShouldExpand(true);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_member_back:   //返回按钮
                finish();
                break;
            case R.id.tv_member_call:  //拨打电话
                showSendTypeDialog();
                break;
            case R.id.tv_member_send:
                // Opens PayPswConfirm with a bundle naming the member as user_id and the signed-in
                // user as giver_user_id, plus typefrom 0.
                intent = new Intent(getPageContext(), PayPswConfirm.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", getIntent().getStringExtra("userId"));
                bundle.putString("giver_user_id", UserPrefs.getUserId(getPageContext()));
                intent.putExtra("giver_bundle", bundle);
                intent.putExtra("typefrom", 0);
                startActivity(intent);
                break;
            case R.id.tv_member_cloud:
                // The cloud album opens only when is_allow_control is exactly "1". A null or any
                // other value shows a hint instead.
                String condition = getIntent().getStringExtra("is_allow_control");
                if ("1".equals(condition)) {
                    intent = new Intent(getPageContext(), UserCloudAlbumListActivity.class);
                    intent.putExtra("user_id", getIntent().getStringExtra("userId"));
                    intent.putExtra("from_member_info", true);
                    intent.putExtra("nick_name", getIntent().getStringExtra("nickName"));
                    startActivity(intent);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.mi_not_allow_hint);
                }
                break;
            // These two ids exist only in the contact dialog, so chooseDialog has already been
            // created when they arrive here.
            case R.id.tv_dmt_tel:
                chooseDialog.dismiss();
                // ACTION_DIAL opens the dialer with loginName filled in as the number. The user
                // still places the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getIntent().getStringExtra("loginName")));
                startActivity(intent);
                break;
            case R.id.tv_dmt_send_msg:
                chooseDialog.dismiss();
                // Opens a messaging app addressed to loginName with an empty body.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getIntent().getStringExtra("loginName")));
                intent.putExtra("sms_body", "");
                startActivity(intent);
                break;
        }

    }


    private void showSendTypeDialog() {
        //创建Dialog对象
        chooseDialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        //加载View视图
        View contentView = View.inflate(getPageContext(), R.layout.wjh_dialog_my_team_choose_send_type, null);
        //把View视图设置在Dialog
        chooseDialog.setContentView(contentView);
        //为了能够使方框大小与Dialog一致，所以先获取Window对象
        WindowManager.LayoutParams lp = chooseDialog.getWindow().getAttributes();
        //设置Dialog和View视图的宽度
        lp.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dp2px(getPageContext(), 30.0F);
        //把设置好的参数给与Dialog的Layout布局
        chooseDialog.getWindow().setAttributes(lp);
        //显示dialog
        chooseDialog.show();
        // The options are looked up in the inflated content view and routed to this activity's
        // onClick.
        TextView tvSendTel = (TextView) ViewUtils.findView(contentView, R.id.tv_dmt_tel);
        TextView tvSendSMS = (TextView) ViewUtils.findView(contentView, R.id.tv_dmt_send_msg);
        tvSendTel.setOnClickListener(this);
        tvSendSMS.setOnClickListener(this);
    }


}
