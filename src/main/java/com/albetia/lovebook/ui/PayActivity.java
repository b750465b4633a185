/*
 * Cashier screen where the user pays an order or tops up from account balance, Alipay or WeChat
 * Pay, alone or with balance combined with one of the two channels. onPageLoad fetches the balance
 * on a worker thread, and the handler stores it; updateNeedToPay compares it with the amount typed
 * or passed in to decide whether balance alone is enough. onClick keeps the three checkboxes and
 * payWay consistent, and the confirm button calls startPay, whose reply (what 3) either finishes a
 * balance payment or hands off to Alipay or WeChat. Success from any route runs onPaySuccess,
 * which broadcasts locally and may open a follow-up screen chosen by the "pay_mark" extra.
 */
package com.albetia.lovebook.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.pay.PayHelper;
import com.albetia.lovebook.simcpux.WXPayHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.shops.UserExchangeActivity;
import com.albetia.lovebook.second.activity.user.UserResuambleUploadTaskActivity;
import com.albetia.lovebook.ui.model.WXRechargeModel;

/**
 * 类描述：收银台
 */

public class PayActivity extends BaseActivity2 implements View.OnClickListener {

    private TextView payTitle;//支付标题
    private EditText moneyInput;//充值金额
    private CheckBox balanceCheckBox;//余额
    private TextView haveBalanceText;//剩余余额
    private TextView needToPayText;//还需支付
    private CheckBox alipayCheckBox;//支付宝
    private CheckBox wechatCheckBox;//微信
    private TextView sureButton;//确定
    private PayStateReceiver payStateReceiver;//支付信息接收
    /**
     * Read from the "type" extra in initOnCreate; initValues lets the user type an amount for 0,
     * and for 1 fills in the "money" extra and makes the field read-only.
     */
    private int payType = 0;//充值类型0：充值 1：购买
    /**
     * Set only when the balance request returns code 100, from the "recharge_amount" field; stays
     * 0 until then.
     */
    private float balance = 0;//余额
    private RelativeLayout balanceLayout;

    /**
     * Written by the text watcher and, for payType 1, by initValues from the "money" extra.
     */
    private float payMoney = 0;//支付金额
    /**
     * Kept by updateNeedToPay as payMoney <= balance, so it starts true when both are 0; onClick
     * reads it to decide whether balance can pay alone.
     */
    private boolean balanceEnough = true;//余额是否足够

    /**
     * Empty until a payment option is clicked; sent to the server by startPay and used in
     * processHandlerMsg to pick the follow-up for a code-100 reply.
     */
    private String payWay = "";//支付方式 0：余额 1：支付宝 2：微信
    /**
     * Filled on the worker thread in startPay only for payWay "2" with code 100, then read on the
     * handler thread when launching WeChat Pay.
     */
    private WXRechargeModel wxRechargeModel;
    private final int initialWay = 1;
    /**
     * Alipay order string taken from result.alipay_result in the startPay reply and passed to
     * PayHelper.pay2.
     */
    private String alipayResult = "";

    /**
     * 计算还需支付金额
     */
    private void updateNeedToPay() {
        // Example: payMoney 50 and balance 30.5 give a shortfall of 19.50 shown in needToPayText
        // and balanceEnough false; payMoney 20 with balance 30 hides the text and sets it true.
        if (payMoney > balance) {
            balanceEnough = false;
            needToPayText.setVisibility(View.VISIBLE);
            String payMoneyTip = String.format(getString(R.string.pay_way), NumberUtils.formatDecimal(payMoney - balance, 2));
            needToPayText.setText(payMoneyTip);
        } else {
            balanceEnough = true;
            needToPayText.setVisibility(View.GONE);
        }
    }


    /**
     * Posts to the hybrid cashier endpoint with "1" or "0" for whether balance is combined, the
     * pay mark, payWay and the order number; the reply arrives in processHandlerMsg as what 3.
     */
    private void startPay(final String orderSn) {
        final String payMark = getIntent().getStringExtra("pay_mark");

        // Non-cancelable progress dialog; processHandlerMsg dismisses it first for any message.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.getHybridPayCashier(balanceCheckBox.isChecked() ? "1" : "0",
                        payMark,
                        payWay, orderSn);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                if (code == 100) {
                    // Only the chosen channel's payload is parsed; a balance-only payment ("0")
                    // needs nothing more from the reply.
                    if ("1".equals(payWay)) {
                        alipayResult = com.albetia.lovebook.api.JsonUtils.parseNestedField(json , "result" , "alipay_result" );
                    } else if ("2".equals(payWay)) {
                        wxRechargeModel = JsonUtils.parseObject("code", "result", WXRechargeModel.class, json, true);
                    }
                }
                // A message is posted whatever the code, so the dialog always closes and the code
                // can be reported.
                Message msg = getNewHandlerMessage();
                msg.what = 3;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }


    /**
     * Fetches the user's balance on a worker thread and posts it as what 2, with the code in arg1
     * and the amount string in obj.
     */
    private void loadBalance() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.getUserFee(UserPrefs.getUserId(getPageContext()));
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                // Stays empty unless the code is 100, in which case it is the parsed amount
                // string.
                String rechargeAmount = "";
                if (code == 100) {
                    rechargeAmount = com.albetia.lovebook.api.JsonUtils.parseNestedField(json, "result", "recharge_amount");
                }
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = code;
                msg.obj = rechargeAmount;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        // The same pay mark goes into the broadcast so receivers can tell what kind of payment
        // completed.
        String payMark = getIntent().getStringExtra("pay_mark");

        Intent intent = new Intent();
        // Local broadcast with action "paySu", delivered only to receivers in this app process.
        intent.setAction("paySu");
        intent.putExtra("pay_mark", payMark);
        LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);

        Intent payIntent;

        // Mark "1" opens UserResuambleUploadTaskActivity and "4" opens UserExchangeActivity; any
        // other mark, including a missing one, only broadcasts.
        if ("1".equals(payMark)) {
            payIntent = new Intent(getPageContext(), UserResuambleUploadTaskActivity.class);
        } else if ("4".equals(payMark)) {
            payIntent = new Intent(getPageContext(), UserExchangeActivity.class);
        } else {
            return;
        }
        startActivity(payIntent);
    }


    @Override
    public void initListeners() {

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps input at two decimals: "12.345" splits into "12" and "345" and is rewritten
                // as "12.34" with the cursor at the end; setText fires the watcher again with the
                // shorter text, and that pass updates payMoney, so this pass returns early.
                if (!TextUtils.isEmpty(editable.toString())) {
                    boolean check;
                    String result = "";
                    if (editable.toString().startsWith("\\.")) {
                        if (editable.toString().length() > 3) {
                            result = editable.toString().substring(0, 3);
                            check = false;
                        } else {
                            check = true;
                        }
                    } else {
                        // split takes a regex, so the escaped dot splits on a literal "."; "12."
                        // yields one element because trailing empty strings are dropped, and it
                        // passes unchanged.
                        String[] resultArr = editable.toString().split("\\.");
                        if (resultArr.length > 1 && resultArr[1].length() > 2) {
                            result = resultArr[0] + "." + resultArr[1].substring(0, 2);
                            check = false;
                        } else {
                            check = true;
                        }
                    }
                    if (!check) {
                        moneyInput.setText(result);
                        moneyInput.setSelection(result.length());
                        return;
                    }
                }

                // An empty field also reaches here, parsed with 0 passed as the fallback, and the
                // shortfall text is refreshed on every accepted change.
                payMoney = NumberUtils.parseFloat(editable.toString(), 0);
                updateNeedToPay();
            }
        });
        balanceCheckBox.setOnClickListener(this);
        // The balance row is clickable too; its branch in onClick toggles the checkbox itself.
        balanceLayout.setOnClickListener(this);
        alipayCheckBox.setOnClickListener(this);
        wechatCheckBox.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.pay);

        // Registered for the three pay-state actions for the whole life of the activity and
        // unregistered in onDestroy.
        payStateReceiver = new PayStateReceiver();
        IntentFilter payStateFilter = new IntentFilter();
        payStateFilter.addAction("love_pay_state_success");
        payStateFilter.addAction("love_pay_state_cancel");
        payStateFilter.addAction("love_pay_state_failed");
        registerReceiver(payStateReceiver, payStateFilter);

        payType = getIntent().getIntExtra("type", 0);

        return false;
    }

    @Override
    public void initValues() {
        // For pay mark "4" the balance row is hidden, so balance cannot be chosen.
        if ("4".equals(getIntent().getStringExtra("pay_mark"))) {
            balanceLayout.setVisibility(View.GONE);
        }
        switch (payType) {
            case 0:
                payTitle.setText(R.string.pay_money);
                moneyInput.setHint(R.string.hint_pay_money);
                break;
            case 1:
                // Amount from the "money" extra, shown to two decimals; setText also triggers the
                // watcher, which parses the same value into payMoney again.
                payMoney = NumberUtils.parseFloat(getIntent().getStringExtra("money"), 0);
                moneyInput.setText(NumberUtils.formatDecimal(payMoney, 2) + "");
                payTitle.setText(R.string.pay_money);
                // TYPE_NULL keeps the passed-in amount from being edited.
                moneyInput.setInputType(InputType.TYPE_NULL);
                break;
        }

        // Compares against whatever balance holds at this moment.
        updateNeedToPay();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_pay, null);
        payTitle = (TextView) getViewByID(view, R.id.tv_pay_title);
        moneyInput = (EditText) getViewByID(view, R.id.et_pay_money);
        balanceCheckBox = (CheckBox) getViewByID(view, R.id.cb_pay_balance);
        haveBalanceText = (TextView) getViewByID(view, R.id.tv_pay_have_blance);
        needToPayText = (TextView) getViewByID(view, R.id.tv_pay_need_to_pay);
        alipayCheckBox = (CheckBox) getViewByID(view, R.id.cb_pay_alipay);
        wechatCheckBox = (CheckBox) getViewByID(view, R.id.cb_pay_wechat);
        sureButton = (TextView) getViewByID(view, R.id.tv_pay_sure);
        balanceLayout = (RelativeLayout) getViewByID(view, R.id.rl_pay_blance);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When balance is now checked and enough, it pays alone and both channels are cleared.
            // When it is not enough, balance is combined with a channel, defaulting to Alipay
            // unless WeChat is already chosen.
            case R.id.cb_pay_balance://余额，点击时勾选状态已切换
                if (balanceCheckBox.isChecked()) {
                    if (balanceEnough) {
                        wechatCheckBox.setChecked(false);
                        alipayCheckBox.setChecked(false);
                        payWay = "0";
                    } else if (!wechatCheckBox.isChecked()) {
                        alipayCheckBox.setChecked(true);
                        payWay = "1";
                    }
                } else {
                    // Without balance the whole amount goes to a channel, so the shortfall line is
                    // hidden and Alipay is the default channel.
                    if (needToPayText.getVisibility() == View.VISIBLE) {
                        needToPayText.setVisibility(View.GONE);
                    }
                    if (!wechatCheckBox.isChecked()) {
                        alipayCheckBox.setChecked(true);
                        payWay = "1";
                    }
                }
                break;
            case R.id.rl_pay_blance:
                // A row click has not toggled the checkbox yet, so this tests the state before the
                // click, the opposite of the checkbox branch above, and the toggle happens at the
                // end.
                if (!balanceCheckBox.isChecked()) {
                    if (balanceEnough) {
                        wechatCheckBox.setChecked(false);
                        alipayCheckBox.setChecked(false);
                        payWay = "0";
                    } else {
                        if (!wechatCheckBox.isChecked()) {
                            alipayCheckBox.setChecked(true);
                            payWay = "1";
                        }

                        // Selecting an insufficient balance brings the shortfall line back.
                        if (needToPayText.getVisibility() == View.GONE) {
                            needToPayText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (needToPayText.getVisibility() == View.VISIBLE) {
                        needToPayText.setVisibility(View.GONE);
                    }
                    if (!wechatCheckBox.isChecked()) {
                        alipayCheckBox.setChecked(true);
                        payWay = "1";
                    }
                }
                balanceCheckBox.setChecked(!balanceCheckBox.isChecked());
                break;
            case R.id.cb_pay_alipay://支付宝
                // Forced checked so tapping a selected channel does not clear it. When balance is
                // enough, the channel replaces balance; otherwise balance stays checked and is
                // combined with it.
                alipayCheckBox.setChecked(true);
                payWay = "1";
                if (balanceEnough) {
                    wechatCheckBox.setChecked(false);
                    balanceCheckBox.setChecked(false);
                } else {
                    wechatCheckBox.setChecked(false);
                }


                break;
            case R.id.cb_pay_wechat://微信
                wechatCheckBox.setChecked(true);
                payWay = "2";
                if (balanceEnough) {
                    alipayCheckBox.setChecked(false);
                    balanceCheckBox.setChecked(false);
                } else {
                    alipayCheckBox.setChecked(false);
                }
                break;
            case R.id.tv_pay_sure://下一步
                // Blocks confirmation only when none of the three options is checked.
                if (!balanceCheckBox.isChecked() && !alipayCheckBox.isChecked() && !wechatCheckBox.isChecked()) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_pay_way);
                    return;
                }

                String orderSn = getIntent().getStringExtra("order_sn");//订单号
                startPay(orderSn);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payStateReceiver != null) {
            unregisterReceiver(payStateReceiver);
        }
    }

    @Override
    public void onPageLoad() {
        loadBalance();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        int code;
        String rechargeAmount;
        switch (msg.what) {
            case 1:
                code = msg.arg1;
                if (code == -1) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                } else if (code == 100) {
                    String orderSn = (String) msg.obj;
                    if ("0".equals(payWay)) {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pay_su);
                        finish();
                    } else {
                        startPay(orderSn);
                    }
                } else if (code == 103) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.balance_not_enougth);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pay_fa);
                }
                break;
            case 2:
                code = msg.arg1;
                if (code == -1 || code != 100) {
                    changeLoadState(LoadState.FAILED);
                } else {
                    rechargeAmount = (String) msg.obj;
                    balance = NumberUtils.parseFloat(rechargeAmount, 0);
                    changeLoadState(LoadState.SUCCESS);
                    String tip = String.format(getString(R.string.have_balance), balance + "");
                    haveBalanceText.setText(tip);
                    LogUtil.i("mtj" , "haveMoney== " + balance);
                }

                break;
            case 3:
                code = msg.arg1;
                // Server codes: -1 is a network error, 100 is success, 103, 104 and 105 have their
                // own messages, and any other code gets the generic failure toast.
                if (code == -1) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                } else if (code == 100) {
                    // An unrecognised payWay such as "" leaves index at -1, so no follow-up runs.
                    int index = -1;
                    switch (payWay) {
                        case "0":
                            index = 0;
                            break;
                        case "1":
                            index = 1;
                            break;
                        case "2":
                            index = 2;
                            break;
                    }

                    switch (index) {
                        case 0:
                            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pay_su);
                            // Balance-only payment is already complete on the server, so success
                            // is reported at once.
                            onPaySuccess();
                            finish();
                            break;
                        case 1://支付宝
                            // Hands the order string to PayHelper along with this screen's
                            // handler; case 10000 below checks the result.
                            PayHelper.pay2(this, getHandler(), alipayResult);
                            break;
                        case 2:
                            // WeChat Pay is launched only with a non-null model whose text form is
                            // not empty.
                            if (wxRechargeModel != null && !TextUtils.isEmpty(wxRechargeModel.toString())) {
                                WXPayHelper.getInstance(getPageContext()).pay(getPageContext(), wxRechargeModel);
                            } else {
                                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.wx_pay_fa);
                            }

                            break;

                    }
                } else if (code == 103) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.order_error);
                } else if (code == 105) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.balance_not_enougth);
                } else if (code == 104) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.order_no_pay);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pay_fa);
                }
                break;
            case 10000:// 支付宝支付
                // For payType 0 a success toast is shown first; every success then runs
                // onPaySuccess and closes the screen.
                if (PayHelper.isPaySuccess((String) msg.obj)) {
                    if (payType == 0) {
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_su);
                        finish();
                    }
                    // 本地状态改变
                    onPaySuccess();
                    finish();
                }
                break;
        }
    }


    /**
     * Closes the progress dialog, then treats the success action like a completed payment; the
     * cancel action gets a cancel toast and any other registered action gets the failure toast.
     */
    private class PayStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastDialogUtils.getInstance().dismissDialog();
            if ("love_pay_state_success".equals(intent.getAction())) {
                onPaySuccess();
                finish();
            } else if ("love_pay_state_cancel".equals(intent.getAction())) {
                ToastDialogUtils.getInstance().showToastRes(context, R.string.wx_pay_cancel);
            } else {
                ToastDialogUtils.getInstance().showToastRes(context, R.string.wx_pay_fa);
            }

        }
    }
}
