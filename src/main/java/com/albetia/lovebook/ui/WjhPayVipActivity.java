/*
 * Pays either a VIP fee or an order through Alipay or WeChat Pay. initValues shows the amount and
 * any discount from the intent extras and registers a local receiver for three pay-state
 * broadcasts. Confirming runs submitPayment, which asks the server for payment data on a worker
 * thread and posts the response code to processHandlerMsg. On code 100 the handler starts the
 * chosen payment. A success, either as a what-10000 message accepted by PayHelper.isPaySuccess or
 * as the success broadcast, ends in notifyPayResult. onDestroy unregisters the receiver.
 */
package com.albetia.lovebook.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ActivityManager;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.pay.PayHelper;
import com.albetia.lovebook.simcpux.WXPayHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.model.WXRechargeModel;

/**
 * 支付页面
 */
public class WjhPayVipActivity extends BaseActivity implements View.OnClickListener {
	private PayStateReceiver payStateReceiver;
	private TextView moneyText, discountText;
	private RadioGroup payGroup;
	private TextView confirmButton;

	/**
	 * Filled by the worker thread after a code-100 Alipay request, then passed to PayHelper.pay2
	 * by the handler. It stays empty otherwise.
	 */
	private String alipayResult = "";
	/**
	 * The WeChat counterpart, handed to WXPayHelper after a code-100 WeChat request. It is null
	 * until then.
	 */
	private WXRechargeModel wxRecharge;

	@Override
	public void initListeners() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.pay);

		String moneyStr = String.format(getString(R.string.pv_format_need_pay),
				getIntent().getStringExtra("money"));
		moneyText.setText(moneyStr);
		String disCount = getIntent().getStringExtra("discount_amount");
		// The discount line shows only when the "discount_amount" extra parses to more than zero,
		// e.g. "5.00"; a zero amount hides it.
		if (NumberUtils.parseDouble(disCount, 0.0) > 0.0) {
			discountText.setVisibility(View.VISIBLE);
			String disStr = String.format(
					getString(R.string.pv_format_discount_money), disCount);
			discountText.setText(disStr);
		} else {
			discountText.setVisibility(View.GONE);
		}
		payStateReceiver = new PayStateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("love_pay_state_success");
		intentFilter.addAction("love_pay_state_cancel");
		intentFilter.addAction("love_pay_state_failed");
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
		// onDestroy unregisters it again.
		LocalBroadcastManager.getInstance(getPageContext()).registerReceiver(payStateReceiver, intentFilter);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.wjh_activity_pay_vip, null);
		moneyText = getViewByID(view, R.id.tv_pv_pay_money);
		discountText = getViewByID(view, R.id.tv_pv_disount_money);
		payGroup = getViewByID(view, R.id.rg_pv_pay);
		confirmButton = getViewByID(view, R.id.tv_pv_sure);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pv_sure:
			submitPayment();
			break;
		default:
			break;
		}
	}

	private void submitPayment() {
		final String payType;
		// Alipay is "1". Any other choice, including no checked button, is sent as "2" and takes
		// the WeChat branch.
		if (payGroup.getCheckedRadioButtonId() == R.id.rb_pv_alipay) {
			payType = "1";
		} else {
			payType = "2";
		}
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(),
				R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String payFrom = getIntent().getStringExtra("payFrom");
				String sJson;
				// Only payFrom "1" pays the VIP fee for the stored user. Any other value, null
				// included, pays the order named by the "orderSn" extra through the cashier call.
				if (!"1".equals(payFrom)) {
					String orderSn = getIntent().getStringExtra("orderSn");
					sJson = UserApi.getHybridPayCashier("0", payFrom, payType, orderSn);
				} else {
					String userId = UserPrefs.getUserId(getPageContext());
					sJson = LoveBookApi.payVip(userId, payType);
				}
				int code = JsonUtils.parseCode(sJson);
				// Payment data is parsed only on code 100, so other codes leave the earlier
				// alipayResult or wxRecharge in place.
				if (code == 100) {
					if ("1".equals(payType)) {
						alipayResult = JsonUtils.parseNestedField(sJson,
								"result", "alipay_result");
					} else if ("2".equals(payType)) {
						wxRecharge = com.albetia.hhbaseutils.JsonUtils.parseModel("code",
								"result", WXRechargeModel.class,
								sJson, true);
					}
				}
				Message handlerMsg = getNewHandlerMessage();
				handlerMsg.what = 0;
				handlerMsg.arg1 = code;
				// The pay type travels in obj so the handler knows which payment to start.
				handlerMsg.obj = payType;
				sendHandlerMessage(handlerMsg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		// A what-10000 message carries a result string. Only one that PayHelper.isPaySuccess
		// accepts closes the page, and the rest are ignored.
		case 10000:
			if (PayHelper.isPaySuccess((String) msg.obj)) {
				notifyPayResult();
			}
			break;
		case 0:
			// Code 100 starts payment and -1 is a network error. Codes 103 to 105 each map to
			// their own toast, and every other code shows the generic failure.
			switch (msg.arg1) {
			case 100:
				String type = (String) msg.obj;
				if (type.equals("1")) {
					PayHelper.pay2(this, getHandler(), alipayResult);
				} else {
					WXPayHelper.getInstance(getPageContext()).pay(
							getPageContext(), wxRecharge);
				}
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.hh_net_error);
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.order_error);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.order_no_pay);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.balance_not_enougth);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.pay_fa);
				break;
			}
			break;
		default:
			break;
		}
	}

	private void notifyPayResult() {
		// Passes 1 to ActivityManager.closeActivities for payFrom "1" and 2 for any other value,
		// then finishes this page itself.
		if ("1".equals(getIntent().getStringExtra("payFrom"))) {
			ActivityManager.getInstance().closeActivities(1);
		} else {
			ActivityManager.getInstance().closeActivities(2);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payStateReceiver != null) {
			LocalBroadcastManager.getInstance(getPageContext()).unregisterReceiver(payStateReceiver);
		}
	}

	private class PayStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ToastDialogUtils.getInstance().dismissDialog();
			// Success goes through notifyPayResult, just like a successful Alipay message. Only
			// three actions are registered, so the final branch handles the failed action.
			if ("love_pay_state_success".equals(intent
					.getAction())) {
				notifyPayResult();
			} else if ("love_pay_state_cancel"
					.equals(intent.getAction())) {
				ToastDialogUtils.getInstance().showToastRes(context,
						R.string.wx_pay_cancel);
			} else {
				ToastDialogUtils.getInstance().showToastRes(context,
						R.string.wx_pay_fa);
			}
		}
	}
}
