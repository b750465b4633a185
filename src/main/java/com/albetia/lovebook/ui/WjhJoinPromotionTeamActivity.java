/*
 * Shows the screen for applying to the promotion team as a VIP or as a partner, using team info
 * fetched for the current user. getExtendTeamInfo downloads and parses that info on a background
 * thread into the shared model field, then posts GET_EXTEND_TEAM_INFO with the response code.
 * processHandlerMsg turns that code into a load state and, on success, fills the texts. The two
 * image buttons read role_type and the state fields from the same model to choose between opening
 * the apply screen, opening payment or showing a toast. Each onResume after the first fetches the
 * info again, so the model reflects changes made on the screens opened from here.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.data.JsonParse;
import com.albetia.lovebook.data.WjhDataManager;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamApplyActivity;
import com.albetia.lovebook.ui.imp.OnOptionDialogClickListener;
import com.albetia.lovebook.ui.model.WjhExtendTeamInfoModel;
import com.albetia.lovebook.utils.DialogUtils;
import com.albetia.lovebook.utils.UserInfoUtils;
import com.albetia.lovebook.utils.WjhTextUtils;

/**
 * 推广团队申请注册页
 */
public class WjhJoinPromotionTeamActivity extends HHBaseDataActivity implements View.OnClickListener {

    private ImageView registerVipImageView, registerPartnerImageView;
    private TextView vipCostTextView, partnerCostTextView, explainTextView, hintTextView;
    private static final int GET_EXTEND_TEAM_INFO = 0;
    private WjhExtendTeamInfoModel model;
    /**
     * Lets onResume skip its refetch on the first resume, leaving the initial fetch to onPageLoad.
     */
    private boolean isFirst = true;

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.jpt_join_promotion_team);
        return false;
    }

    @Override
    public void onPageLoad() {
        getExtendTeamInfo();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.wjh_activity_join_promotion_team, null);
        hintTextView = getViewByID(view, R.id.tv_jpt_hint);
        registerVipImageView = getViewByID(view, R.id.img_jpt_register_vip);
        vipCostTextView = getViewByID(view, R.id.tv_jpt_vip_cost);
        registerPartnerImageView = getViewByID(view, R.id.img_jpt_register_partner);
        partnerCostTextView = getViewByID(view, R.id.tv_jpt_partner_cost);
        explainTextView = getViewByID(view, R.id.tv_jpt_explain);
        return view;
    }

    @Override
    public void initValues() {
        // Role "-2" offers a dialog whose confirm button leads to payment, and role "-1" offers a
        // dialog asking the user to complete their info; any other role shows no dialog. This
        // reads model, so it needs the fetch to have filled it.
        if ("-2".equals(model.getRole_type())) {
            showContinueVipDialog();
        } else if ("-1".equals(model.getRole_type())) {
            showCompleteDialog();
        }
    }

    @Override
    public void initListeners() {
        registerVipImageView.setOnClickListener(this);
        registerPartnerImageView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume after the first, for example when coming back from the apply
        // or pay screen, so the buttons act on current states.
        if (!isFirst) {
            getExtendTeamInfo();
        }
        isFirst = false;
    }

    /**
     * 显示再次充值dialog
     */
    private void showContinueVipDialog() {
        DialogUtils.showOptionDialog(getPageContext(),
                getString(R.string.jpt_be_vip), new OnOptionDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        goToPay();
                    }
                }, new OnOptionDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * 显示完善
     */
    private void showCompleteDialog() {
        // Both buttons only dismiss, so this dialog is purely informational.
        DialogUtils.showOptionDialog(getPageContext(),
                getString(R.string.jpt_be_complete_info), new OnOptionDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, new OnOptionDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * 跳转到注册页面
     */
    private void goRegister(boolean isBeVip, String money) {
        Intent intent = new Intent(getPageContext(), UserJoinPromotionTeamApplyActivity.class);
        // is_be_Vip is true for the VIP application and false for the partner one; money carries
        // the matching cost string.
        intent.putExtra("is_be_Vip", isBeVip);
        intent.putExtra("money", money);
        startActivity(intent);
    }

    private void goToPay() {
        Intent intent = new Intent(getPageContext(), WjhPayVipActivity.class);
        intent.putExtra("payFrom", "1");
        // Passes the partner cost as the amount, since this screen's payment path is only used for
        // partner roles or states ("-2" role, partner_state "4").
        intent.putExtra("money", model.getPartner_cost());
        startActivity(intent);
    }

    /**
     * 获取推广团队信息
     */
    private void getExtendTeamInfo() {
        final String userId = UserInfoUtils.getUserID(getPageContext());
        // The request runs off the main thread; results reach the UI only through the handler
        // message, so views are touched in processHandlerMsg, not here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = WjhDataManager.getExtendTeamInfo(userId);
                int code = JsonParse.getResponceCode(json);
                // The model is replaced before the message is sent, so the handler always sees the
                // model from this response.
                model = HHModelUtils.getModel("code", "result",
                        WjhExtendTeamInfoModel.class, json, true);
                Message msg = getNewHandlerMessage();
                msg.what = GET_EXTEND_TEAM_INFO;
                msg.arg1 = code;
                sendHandlerMessage(msg);

            }
        }).start();
    }

    private void setTeamInfo() {
        // An empty or null prompt hides the hint view rather than showing blank space.
        if (TextUtils.isEmpty(model.getPrompt())) {
            hintTextView.setVisibility(View.GONE);
        } else {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(model.getPrompt());
        }
        String vipCostStr = String.format(getString(R.string.jpt_formate_get_time_passport), model.getVip_cost());
        // Colors the cost inside the formatted text, assuming it starts at index 12 of the
        // template; a cost of "99" colors characters 12 to 14. Changing the template's wording
        // before the cost would shift this range.
        WjhTextUtils.setTextColor(vipCostTextView, vipCostStr, ContextCompat.getColor(getPageContext(), R.color.orange), 12, model.getVip_cost().length() + 12);

        String partnerCostStr = String.format(getString(R.string.jpt_formate_get_partner), model.getPartner_cost());
        // Same as above, but this template puts the cost at index 11.
        WjhTextUtils.setTextColor(partnerCostTextView, partnerCostStr, ContextCompat.getColor(getPageContext(), R.color.orange), 11, model.getPartner_cost().length() + 11);
        explainTextView.setText(model.getExplain());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_jpt_register_vip:
                // Only role "1" may apply as VIP; every case inside returns, so the toast below
                // runs only for other roles.
                if ("1".equals(model.getRole_type())) {
                    switch (model.getVip_state()) {
                        case "0":
                        case "3":
                            // A pending partner application (partner_state "1") blocks a new VIP
                            // application even when the VIP state allows one.
                            if ("1".equals(model.getPartner_state())) {
                                HHTipUtils.getInstance().showToast(getPageContext(), R.string.bla_register_107);
                                return;
                            }
                            goRegister(true, model.getVip_cost());
                            return;
                        case "1":
                            HHTipUtils.getInstance().showToast(getPageContext(), R.string.bla_register_106);
                            return;
                        case "2":
                            HHTipUtils.getInstance().showToast(getPageContext(), R.string.bla_already_vip);
                            return;
                        default:
                            // Unknown VIP states do nothing, not even a toast.
                            return;
                    }
                }
                HHTipUtils.getInstance().showToast(getPageContext(), R.string.jpt_level_too_high);
                break;
            case R.id.img_jpt_register_partner:
                String roleType = model.getRole_type();
                // Roles "1", "2" and "4" go by partner_state: "0" or "3" open the application, "1"
                // and "2" show toasts, "4" goes to payment, and any other state does nothing.
                if ("1".equals(roleType) || "2".equals(roleType) || "4".equals(roleType)) {
                    switch (model.getPartner_state()) {
                        case "0":
                        case "3":
                            goRegister(false, model.getPartner_cost());
                            break;
                        case "1":
                            HHTipUtils.getInstance().showToast(getPageContext(), R.string.bla_register_107);
                            break;
                        case "2":
                            HHTipUtils.getInstance().showToast(getPageContext(), R.string.bla_already_partner);
                            break;
                        case "4":
                            goToPay();
                            break;
                    }
                } else if ("-1".equals(model.getRole_type())) {
                    // Role "-1" always opens the partner application, and role "-2" always goes to
                    // payment, whatever partner_state holds.
                    goRegister(false, model.getPartner_cost());
                } else if ("-2".equals(model.getRole_type())) {
                    goToPay();
                } else {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.jpt_level_too_high);
                }

                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_EXTEND_TEAM_INFO:
                switch (msg.arg1) {
                    // Code 100 is success and the only case that fills the views; -1 is shown as a
                    // failed load and any other code as no data.
                    case 100:
                        changeLoadState(LoadState.SUCCESS);
                        setTeamInfo();
                        break;
                    case -1:
                        changeLoadState(LoadState.FAILED);
                        break;
                    default:
                        changeLoadState(LoadState.NODATA);
                        break;
                }
                break;
        }
    }

}
