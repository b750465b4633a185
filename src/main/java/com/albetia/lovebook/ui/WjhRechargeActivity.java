/*
 * Lets the user enter a recharge amount, shows the discounted amount actually charged, and starts
 * an Alipay or WeChat payment for it. loadRebate fetches the rebate model on a worker thread; that
 * model supplies the rebate factor and the minimum amount. afterTextChanged recomputes the charged
 * amount on each edit and keeps its two-decimal text in actualAmountText, which pay() sends to
 * UserApi.addRecharge together with payType. Worker threads report back through handler messages
 * (what 0 for the rebate load, 3 for the recharge order). A payment outcome comes either as a what
 * 10000 message or as a broadcast to PayStateReceiver, and success through either path finishes
 * with RESULT_OK.
 */
package com.albetia.lovebook.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.pay.PayHelper;
import com.albetia.lovebook.simcpux.WXPayHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.model.WXRechargeModel;
import com.albetia.lovebook.ui.model.WjhRechargeRebateModel;

/**
 * 作用:充值的界面
 */
public class WjhRechargeActivity extends BaseActivity2 implements View.OnClickListener, TextWatcher {

    private EditText et_recharge_amount;
    private TextView tv_recharge_amount;

    private TextView tv_recharge_sure;
    private RadioGroup rg_recharge;

    private RadioButton rb_ali, rb_wx;

    /**
     * Filled from the recharge response on the worker thread when payType is "2", then read by
     * processHandlerMsg to launch WeChat pay.
     */
    private WXRechargeModel wxRechargeModel;

    /**
     * Rebate settings from loadRebate: the rebate value scales the entered amount, and the minimum
     * is shown in the label and checked by onClick.
     */
    private WjhRechargeRebateModel rebateModel;

    private PayStateReceiver payStateReceiver;

    private String payType = "1";//1支付宝  2微信

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_recharge, null);
        et_recharge_amount = (EditText) getViewByID(view, R.id.et_recharge_amount);
        tv_recharge_amount = (TextView) getViewByID(view, R.id.tv_recharge_amount);

        tv_recharge_sure = (TextView) getViewByID(view, R.id.tv_recharge_sure);
        rg_recharge = (RadioGroup) getViewByID(view, R.id.rg_recharge);

        return view;
    }

    @Override
    public void initValues() {

        NumberUtils.limitDecimalPlaces(et_recharge_amount, 2);
        // The receiver handles the three pay-state actions below and stays registered until
        // onDestroy.
        payStateReceiver = new PayStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("love_pay_state_success");
        filter.addAction("love_pay_state_cancel");
        filter.addAction("love_pay_state_failed");
        registerReceiver(payStateReceiver, filter);

        // Starts the charged-amount label at 0.00, next to the minimum recharge amount.
        tv_recharge_amount.setText(String.format(getString(R.string.formate_actual_amount), "0.00", rebateModel.getMin_rechange()));

        rb_ali = (RadioButton) rg_recharge.getChildAt(0);
        // Ids 1 and 2 are set here so that onClick can map clicks straight onto payType "1" and
        // "2". The group's first child must be the Alipay button and the second the WeChat one.
        rb_ali.setId(1);
        rb_wx = (RadioButton) rg_recharge.getChildAt(1);
        rb_wx.setId(2);

        // Preselects Alipay, which matches payType's initial "1".
        rb_ali.setChecked(true);

    }

    @Override
    public void initListeners() {
        tv_recharge_sure.setOnClickListener(this);

        rb_ali.setOnClickListener(this);
        rb_wx.setOnClickListener(this);

        et_recharge_amount.addTextChangedListener(this);
    }

    /**
     * Entered amount times the rebate factor; reset to 0 when the field is emptied.
     */
    private double actualAmount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge_sure:
                String amount = et_recharge_amount.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_chongzhi_amount);
                    return;
                }

                // Both values fall back to 0 when unparsable. With a minimum of "10", input "9.5"
                // is rejected and "10" passes; an unparsable minimum lets any input that parses to
                // 0 or more through.
                if (NumberUtils.parseFloat(amount, 0) < NumberUtils.parseFloat(rebateModel.getMin_rechange(), 0)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.amount_zreo);
                    return;
                }

                pay();
                break;
            // These are the radio button ids set in initValues. A click only records the channel;
            // the order itself is created later by pay().
            case 1:
                payType = "1";
                break;
            case 2:
                payType = "2";
                break;
        }
    }

    @Override
    public boolean initOnCreate() {

        setPageTitle(R.string.chongzhi);
        return false;
    }

    @Override
    public void onPageLoad() {
        loadRebate();
    }

    private void pay() {
        //充值不需要加载状态，加载对话框
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);

        // Creates the recharge order off the main thread for actualAmountText and the chosen
        // channel, then posts what 3 with the response code. The progress dialog stays up until
        // processHandlerMsg dismisses it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String rechargeInfo = UserApi.addRecharge(actualAmountText, payType, UserPrefs.getUserId(getPageContext()));
                int responseCode = JsonUtils.parseCode(rechargeInfo);

                // Only code 100 carries payment data: the Alipay order string for "1", or a parsed
                // WeChat model for "2". Other codes go straight to the handler, which shows an
                // error toast.
                if (responseCode == 100) {
                    if ("1".equals(payType)) {
                        //支付宝支付
                        alipayResult = JsonUtils.parseNestedField(rechargeInfo, "result", "alipay_result");
                    } else if ("2".equals(payType)) {
                        //微信支付
                        wxRechargeModel = JsonParseUtils.parseObject("code", "result", WXRechargeModel.class, rechargeInfo, true);
                    }

                }


                Message msg = getNewHandlerMessage();
                msg.what = 3;
                msg.arg1 = responseCode;

                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 加载折扣相关
     */
    private void loadRebate() {

        // The user id is read before the worker thread starts and is captured as final for the
        // Runnable.
        final String userId = UserPrefs.getUserId(getPageContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                String rebateInfo = UserApi.getNewRechargeRebate(userId);
                int responseCode = JsonUtils.parseCode(rebateInfo);

                // The model is parsed whatever the code; the load state depends only on the code,
                // in processHandlerMsg.
                rebateModel = JsonParseUtils.parseObject("code", "result", WjhRechargeRebateModel.class, rebateInfo, true);


                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = responseCode;

                sendHandlerMessage(msg);
            }
        }).start();

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every message, load results included, first dismisses the progress dialog.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                //折扣信息
                LoadState loadState = LoadState.SUCCESS;

                // Only 100 counts as success; any other code, -1 included, marks the page FAILED.
                switch (msg.arg1) {
                    case 100:
                        break;
                    default:
                        loadState = LoadState.FAILED;
                        break;
                }

                changeLoadState(loadState);
                break;
            case 3:
                //充值
                switch (msg.arg1) {
                    case 100:
                        //如果支付类型是微信，就调微信支付，如果是支付宝，就调支付宝

                        switch (payType) {
                            // Hands the Alipay order string and this activity's handler to
                            // PayHelper.pay2.
                            case "1":
                                //支付宝支付
                                PayHelper.pay2(WjhRechargeActivity.this, getHandler(), alipayResult);

                                break;
                            // Without a parsed WeChat model, the failure toast is shown and the
                            // handler returns early.
                            case "2":
                                //微信支付
                                if (wxRechargeModel == null || TextUtils.isEmpty(wxRechargeModel.toString())) {
                                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.wx_pay_fa);
                                    return;
                                }

                                WXPayHelper.getInstance(getPageContext()).pay(getPageContext(), wxRechargeModel);
                                break;
                        }
                        break;

                    // -1 is reported as a network error, and any other non-100 code as a generic
                    // payment failure.
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                        break;

                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pay_fa);
                        break;
                }
                break;
            // msg.obj is a result string judged by PayHelper.isPaySuccess. Only a success closes
            // the page; any other result leaves it open with no message.
            case 10000:
                if (PayHelper.isPaySuccess((String) msg.obj)) {
                    //支付成功
                    finishWithResult();
                }

                break;
        }
    }

    /**
     * 充值成功，返回成功结果并关闭页面
     */
    private void finishWithResult() {
        // Reports RESULT_OK with no data intent and closes the page; both the handler path and the
        // broadcast path use this.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Every broadcast first dismisses the dialog. Success finishes the page, cancel shows the
     * cancel toast, and any other action shows the failure toast.
     */
    private class PayStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastDialogUtils.getInstance().dismissDialog();

            if ("love_pay_state_success".equals(intent.getAction())) {
                finishWithResult();
            } else if ("love_pay_state_cancel".equals(intent.getAction())) {
                ToastDialogUtils.getInstance().showToastRes(context, R.string.wx_pay_cancel);
            } else {
                ToastDialogUtils.getInstance().showToastRes(context, R.string.wx_pay_fa);

            }

        }
    }

    /**
     * Two-decimal text of actualAmount, sent as the recharge amount. It is set only for non-empty
     * input.
     */
    private String actualAmountText = "";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: input "100" with a rebate of "0.8" gives 80.0, which is shown and stored as
        // "80.00". An unparsable rebate defaults to 1, so the full amount is charged.
        if (TextUtils.isEmpty(editable.toString())) {
            tv_recharge_amount.setText(String.format(getString(R.string.formate_actual_amount), "0.00", rebateModel.getMin_rechange()));
            actualAmount = 0;
        } else {
            // A lone "." is skipped, leaving the previous label and both amounts unchanged.
            if (editable.toString().equals(".")) //只输入小数点时不做处理
                return;

            float rebate = NumberUtils.parseFloat(rebateModel.getRebate(), 1);
            actualAmount = NumberUtils.parseDouble(editable.toString(), 0) * rebate;
            tv_recharge_amount.setText(String.format(getString(R.string.formate_actual_amount), NumberUtils.formatDecimal(actualAmount, 2), rebateModel.getMin_rechange()));

            actualAmountText = NumberUtils.formatDecimal(actualAmount, 2);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is created only in initValues.
        if (payStateReceiver != null)
            unregisterReceiver(payStateReceiver);
    }

    /**
     * Alipay order string from the last successful recharge response, passed to PayHelper.pay2.
     */
    private String alipayResult = "";
}
