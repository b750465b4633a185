/*
 * Shows a two-tab screen for applying to a promotion team: tab 0 is the VIP route and tab 1 the
 * partner route, and each tab is a fragment that loads a URL from the fetched team-info model.
 * getExtendTeamInfo fetches that model on a worker thread and posts the server code to
 * processHandlerMsg, which sets the load state and, on code 100, restyles the join button. The
 * model field is the shared state: dialogs, the tab list, button styling, click handling and
 * sharing all read it, so it must be loaded before initValues runs. setJoinTextViewValue and
 * onClick repeat the same role and state mapping, one to style the button and one to act on a tap,
 * so they must be changed together.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity3;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.second.frag.user.UserJoinPromotionTeamFragment;
import com.albetia.lovebook.second.model.ShareModel;
import com.albetia.lovebook.ui.WjhPayVipActivity;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.model.WjhExtendTeamInfoModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.ui.listener.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能： 申请加入推广团队</p>
 */
public class UserJoinPromotionTeamActivity extends BaseActivity3 implements View.OnClickListener {

    /**
     * Value of Message.what that marks a team-info result; getExtendTeamInfo sets it, and arg1
     * carries the parsed server code.
     */
    private static final int GET_TEAM_INFO = 0;
    private PagerSlidingTabStrip pst;
    private ViewPager viewPager;
    private TextView joinTextView;
    private List<Fragment> list;
    /**
     * Last loaded team info. It is written on the worker thread in getExtendTeamInfo and read by
     * every UI method, and it is only replaced when parsing yields a non-null result.
     */
    private WjhExtendTeamInfoModel model;
    /**
     * Stays true until the first onResume, so that resume skips the extra fetch.
     */
    private boolean isFirst = true;

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.jpt_join_promotion_team);
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_user_join_promotion_team, null);
        pst = (PagerSlidingTabStrip) getViewByID(view, R.id.pst_sujpt);
        viewPager = (ViewPager) getViewByID(view, R.id.vp_sujpt);
        joinTextView = (TextView) getViewByID(view, R.id.tv_sujpt_join);
        return view;
    }

    @Override
    public void initValues() {
        // The top bar's more button is reused as a share button, and its clicks arrive in onClick
        // under the hh_ll_top_more id. The cast requires the top view manager to be a
        // DefaultTopViewManager, or it throws ClassCastException.
        DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        manager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.diary_window_share, 0, 0, 0);
        manager.getMoreLayout().setOnClickListener(this);
        //根据角色弹框提示续费vip会员或完善信息
        if ("-2".equals(model.getRole_type())) {
            // The confirm button of this prompt starts the partner application, not a VIP one; see
            // showContinueVipDialog.
            showContinueVipDialog();
        } else if ("-1".equals(model.getRole_type())) {
            // Roles other than -2 and -1 get no prompt at all.
            showCompleteDialog();
        }
        // Tab fragments take their URLs from the model, so the tabs can only be built once the
        // model is loaded.
        addDataToView();
    }


    @Override
    public void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each tab follows its own upgrade route, so the button is restyled on every tab
                // change rather than only after a fetch.
                setJoinTextViewValue();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        if (msg.what == GET_TEAM_INFO) {
            int code = msg.arg1;
            // The server code maps to a load state: -1 gives FAILED, 100 gives SUCCESS, and any
            // other value gives NODATA. For example, a code of 0 shows the no-data state.
            switch (code) {
                case -1:
                    changeLoadState(LoadState.FAILED);
                    break;
                case 100:
                    changeLoadState(LoadState.SUCCESS);
                    // Only the success path restyles the button. On failure or no data it keeps
                    // its earlier text, colour and listener.
                    setJoinTextViewValue();
                    break;

                default:
                    changeLoadState(LoadState.NODATA);
                    break;
            }
        }
    }

    /**
     * <p>description: 给切割的标签页添加内容 </p>
     */
    private void addDataToView() {
        list = getFragmentList();
        String[] titles = getResources().getStringArray(R.array.ujpt_type);
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), list, titles);
        // The offscreen limit equals the title count (two tabs), so both fragments stay alive and
        // a tab's page is not rebuilt when the user switches back to it.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(DensityUtils.dip2px(getPageContext(), 10.0F));
        pst.setViewPager(viewPager);
        pst.setUnderlineColorResource(R.color.main_base_color);
        pst.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2.0F));
        pst.setUnderlineHeight(0);
        pst.setDividerColor(android.graphics.Color.GRAY);
        pst.setIndicatorColorResource(R.color.main_base_color);
        pst.setTextColorResource(R.color.gray_text);
        pst.setSelectedTextColorResource(R.color.black_text);
        pst.setShouldExpand(true);
    }

    /**
     * <p>description: 设置加入按钮状态 </p>
     */
    private void setJoinTextViewValue() {
        String roleType;
        // Tab 0 is the VIP route, and only role 1 can still take it. Role 4 is already VIP, and
        // every other role is shown as level too high.
        if (viewPager.getCurrentItem() == 0) {
            roleType = model.getRole_type();
            if ("1".equals(roleType)) {
                int code;
                // vip_state is remapped: "0" and "3" become the joinable codes 0 and 1, "1"
                // becomes 2 (wait for check) and "2" becomes 3 (already VIP). For example, "3"
                // gives code 1, which is joinable unless partner_state is "1". A null state would
                // throw NullPointerException from the string switch.
                switch (model.getVip_state()) {
                    case "0":
                        code = 0;
                        break;
                    case "1":
                        code = 2;
                        break;
                    case "2":
                        code = 3;
                        break;
                    case "3":
                        code = 1;
                        break;
                    default:
                        code = -1;
                }
                // A pending partner application (partner_state "1") also blocks the VIP route, so
                // the button shows wait-for-check even when vip_state is joinable.
                if (code == 0 || code == 1) {
                    //还没报过伙伴
                    if (!"1".equals(model.getPartner_state())) {
                        joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                        joinTextView.setText(R.string.ujpt_join_at_once);
                    } else {//正在申请伙伴
                        joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.gray));
                        joinTextView.setText(R.string.ujpt_wait_check);
                        joinTextView.setOnClickListener(null);
                        // Each disabled branch returns early, which skips the final
                        // setOnClickListener(this) and leaves taps on the button with no effect.
                        return;
                    }
                } else if (code == 2) {
                    joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.gray));
                    joinTextView.setText(R.string.ujpt_wait_check);
                    joinTextView.setOnClickListener(null);
                    return;
                } else if (code == 3) {
                    joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.gray));
                    joinTextView.setText(R.string.bla_already_vip);
                    joinTextView.setOnClickListener(null);
                    return;
                } else {
                    // For an unknown vip_state (code -1), the button's text, colour and listener
                    // are left as the previous call set them.
                    return;
                }
            } else if ("4".equals(roleType)) {
                joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.gray));
                joinTextView.setText(R.string.bla_already_vip);
                joinTextView.setOnClickListener(null);
                return;
            } else {
                joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.gray));
                joinTextView.setText(R.string.jpt_level_too_high);
                joinTextView.setOnClickListener(null);
                return;
            }
        } else {
            // Tab 1 is the partner route and is open to roles 1, 2 and 4. partner_state maps like
            // vip_state, plus "4", which becomes code 4.
            roleType = model.getRole_type();
            if ("1".equals(roleType) || "2".equals(roleType) || "4".equals(roleType)) {
                String partnerState = model.getPartner_state();
                int code;
                switch (partnerState) {
                    case "0":
                        code = 0;
                        break;
                    case "1":
                        code = 2;
                        break;
                    case "2":
                        code = 3;
                        break;
                    case "3":
                        code = 1;
                        break;
                    case "4":
                        code = 4;
                        break;
                    default:
                        code = -1;
                        break;
                }
                // Codes 0, 1 and 4 are joinable. For example, partner_state "4" gives code 4, so
                // the button reads join-at-once in the base colour and becomes clickable.
                if (code == 0 || code == 1 || code == 4) {
                    joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                    joinTextView.setText(R.string.ujpt_join_at_once);
                } else if (code == 2) {
                    joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.gray));
                    joinTextView.setText(R.string.ujpt_wait_check);
                    joinTextView.setOnClickListener(null);
                    return;
                } else if (code == 3) {
                    joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.gray));
                    joinTextView.setText(R.string.bla_already_partner);
                    joinTextView.setOnClickListener(null);
                    return;
                } else {
                    // For an unknown partner_state, the button keeps whatever state it had before.
                    return;
                }
            } else if ("-1".equals(model.getRole_type())) {
                // Roles -1 and -2 keep the button active, showing either check-failed or
                // continue-pay text; onClick sends both of them to the partner application.
                joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                joinTextView.setText(R.string.ujpt_check_failed);
            } else if ("-2".equals(model.getRole_type())) {
                joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                joinTextView.setText(R.string.ujpt_continue_pay);
            } else {
                joinTextView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.gray));
                joinTextView.setText(R.string.jpt_level_too_high);
                joinTextView.setOnClickListener(null);
                return;
            }
        }
        // Only the active branches reach this line. Attaching the listener here restores taps
        // after an earlier disabled branch had cleared it.
        joinTextView.setOnClickListener(this);
    }

    /**
     * <p>description: 显示是否完善信息的对话框 </p>
     */
    private void showCompleteDialog() {
        // Both buttons only dismiss the dialog, so this prompt leads nowhere by itself.
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.jpt_be_complete_info), new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * <p>description: 显示是否续费vip的对话框 </p>
     */
    private void showContinueVipDialog() {
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.jpt_be_vip), new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                // The confirm button opens the partner application (isVip false) with the partner
                // cost, even though the prompt is about renewing VIP.
                goRegister(false, model.getPartner_cost());
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * <p>description: 跳转到注册 </p>
     *
     * isVip true 为vip参加 false为合伙人参加
     */
    private void goRegister(boolean isVip, String money) {
        // isVip and money go to the apply screen as the is_be_Vip and money extras, and money is
        // passed on as the model's string.
        Intent intent = new Intent(getPageContext(), UserJoinPromotionTeamApplyActivity.class);
        intent.putExtra("is_be_Vip", isVip);
        intent.putExtra("money", money);
        startActivity(intent);
    }

    /**
     * <p>description: 获取推广团队信息 </p>
     */
    private void getExtendTeamInfo() {
        // The user id is read on the UI thread and captured as a final local for the worker.
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This blocking network call runs on a new thread each time, and a refresh on
                // every resume can start another one.
                String json = LoveBookApi.getExtendTeamInfo(userId);
                // The code is parsed apart from the model, so the load state still reflects the
                // server's answer even when no result object can be built.
                int code = JsonUtils.parseCode(json);
                // The model is replaced before the message is posted, but only when parsing yields
                // one, so a failed refresh keeps the last loaded result.
                WjhExtendTeamInfoModel result = com.albetia.hhbaseutils.JsonUtils.parseObject("code", "result", WjhExtendTeamInfoModel.class, json, true);
                if (result != null) {
                    model = result;
                }
                // The result reaches the UI thread through the handler, where processHandlerMsg
                // applies it.
                Message msg = getNewHandlerMessage();
                msg.what = GET_TEAM_INFO;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * <p>description: 跳转到支付界面 </p>
     */
    private void goToPay() {
        // payFrom "1" and the partner cost are passed as extras to the payment screen.
        Intent intent = new Intent(getPageContext(), WjhPayVipActivity.class);
        intent.putExtra("payFrom", "1");
        intent.putExtra("money", model.getPartner_cost());
        startActivity(intent);
    }

    /**
     * <p>description: 获取标签页对应的fragment列表 </p>
     */
    private List<Fragment> getFragmentList() {
        List<Fragment> fragments = new ArrayList<>();
        // Exactly two fragments are built: index 0 holds the VIP content URL and index 1 the
        // partner one. The button logic and the share URL assume this tab order.
        for (int i = 0; i < 2; i++) {
            UserJoinPromotionTeamFragment fragment = new UserJoinPromotionTeamFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", i == 0 ? model.getVip_content_url() : model.getPartner_content_url());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return fragments;
    }

    @Override
    protected void onImageSelectFinish(ArrayList<String> result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                // The local model shadows the field, so the team-info values below are read
                // through this.model.
                ShareModel model = new ShareModel();
                model.setShare_title(this.model.getShare_title());
                model.setShare_content(this.model.getShare_content());
                model.setShare_img("");
                // The share link follows the selected tab: the VIP URL on tab 0 and the partner
                // URL otherwise.
                model.setShare_url(viewPager.getCurrentItem() == 0
                        ? this.model.getShare_vip_url() : this.model.getShare_partner_url());
                showShareWindow(WorkPageUtils.createShareContent(getPageContext(), model));
                break;
            case R.id.tv_sujpt_join:
                //tab 的情况结合两条不同升级路线来算
                if (viewPager.getCurrentItem() == 0) {
                    // This tab-0 branch mirrors setJoinTextViewValue: role 1 with vip_state "0" or
                    // "3" may apply, and other states show a toast.
                    String roleType = this.model.getRole_type();
                    if ("1".equals(roleType)) {
                        int code;
                        // This is the same vip_state mapping as in setJoinTextViewValue. Keep both
                        // in step, or the button's look and the result of a tap will disagree.
                        // Code -1 matches no branch, so the tap does nothing.
                        switch (this.model.getVip_state()) {
                            case "0":
                                code = 0;
                                break;
                            case "1":
                                code = 2;
                                break;
                            case "2":
                                code = 3;
                                break;
                            case "3":
                                code = 1;
                                break;
                            default:
                                code = -1;
                        }
                        if (code == 0 || code == 1) {
                            if (!"1".equals(this.model.getPartner_state())) {
                                // This is the only path on tab 0 that applies: a VIP application
                                // with the VIP cost.
                                goRegister(true, this.model.getVip_cost());
                            } else {
                                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_register_107);
                            }
                        } else if (code == 2) {
                            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_register_106);
                        } else if (code == 3) {
                            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_already_vip);
                        }
                    } else if ("4".equals(roleType)) {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_already_vip);
                    } else {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.jpt_level_too_high);
                    }
                } else {
                    // The tab-1 branch mirrors the partner route in setJoinTextViewValue.
                    String role_type = this.model.getRole_type();
                    if ("1".equals(role_type) || "2".equals(role_type) || "4".equals(role_type)) {
                        int code;
                        switch (this.model.getPartner_state()) {
                            case "0":
                                code = 0;
                                break;
                            case "1":
                                code = 2;
                                break;
                            case "2":
                                code = 3;
                                break;
                            case "3":
                                code = 1;
                                break;
                            case "4":
                                code = 4;
                                break;
                            default:
                                code = -1;
                        }
                        if (code == 0 || code == 1 || code == 4) {
                            // Codes 0, 1 and 4 open the partner application with the partner cost.
                            goRegister(false, this.model.getPartner_cost());
                        } else if (code == 2) {
                            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_register_107);
                        } else if (code == 3) {
                            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_already_partner);
                        }
                    } else if ("-1".equals(this.model.getRole_type()) || "-2".equals(this.model.getRole_type())) {
                        // Roles -1 and -2 skip the partner_state check and go straight to the
                        // partner application, which matches their active button.
                        goRegister(false, this.model.getPartner_cost());
                    } else {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.jpt_level_too_high);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onPageLoad() {
        // Starts the asynchronous fetch; the result arrives later through processHandlerMsg.
        getExtendTeamInfo();
    }

    @Override
    protected void onShareFinishListener(int whichPlatform, int resultCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume skips the fetch. Each later resume, for example on returning from the
        // apply or payment screen, fetches again so the button reflects the new state.
        if (!isFirst){
            getExtendTeamInfo();
        }
        isFirst = false;
    }
}
