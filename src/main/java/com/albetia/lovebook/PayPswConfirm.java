/*
 * One screen serves three flows, chosen by intent extras. With fromBound, the text field takes an
 * invite code and binds a store. With giver_bundle, it takes the payment password and, once that
 * passes, gives the typed amount. Otherwise it checks the password and opens WithDrawalsActivity.
 * onClick validates input on the UI thread, runs the requests on a new thread, and passes the
 * result through the activity handler to processHandlerMsg. That method closes the progress
 * dialog; for password and gift results, code 100 is the only success.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.StoreBinding;
import com.albetia.lovebook.util.UserPrefs;

/**
 * 支付密码确认：密码经 UserApi.confirmUserPassword 校验通过后，
 * 带 giver_bundle（user_id、giver_user_id）时把填写的金额赠送出去，否则（从余额提现进来）进入提现页。
 * 带 fromBound 时输入框填的是邀请码，用来绑定店铺。
 */
public class PayPswConfirm extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of msg.what, telling processHandlerMsg which request produced the result.
	 */
	private static final int BIND_STORE = 1, CONFIRM_PSW = 2, GIVE_MONEY = 3;

	private EditText amountEdit, pswEdit;
	private TextView sureView;
	private boolean fromBound;
	private Bundle giverBundle;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_pay_psw_confirm, null);
		amountEdit = getViewByID(view, R.id.et_ppc_amount);
		pswEdit = getViewByID(view, R.id.et_ppc_psw);
		sureView = getViewByID(view, R.id.tv_ppc_sure);
		return view;
	}

	@Override
	public void initValues() {
		fromBound = getIntent().getBooleanExtra("fromBound", false);
		giverBundle = getIntent().getBundleExtra("giver_bundle");
		if (fromBound) {
			setPageTitle(R.string.screens_bind_title);
			pswEdit.setHint(R.string.screens_input_invite_code);
			// Returning here keeps the plain text input type for the invite code and leaves the
			// amount field untouched.
			return;
		}
		setPageTitle(R.string.screens_pay_psw_title);
		pswEdit.setHint(R.string.screens_input_pay_psw);
		pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		if (giverBundle != null) {
			amountEdit.setVisibility(View.VISIBLE);
			amountEdit.setHint(R.string.screens_input_give_amount);
		}
	}

	@Override
	public void initListeners() {
		sureView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String input = pswEdit.getText().toString().trim();
		if (TextUtils.isEmpty(input)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					fromBound ? R.string.screens_input_invite_code : R.string.screens_input_pay_psw);
			return;
		}
		final String amount = amountEdit.getText().toString().trim();
		// fromBound wins over giver_bundle, matching initValues, which never shows the amount
		// field in bind mode.
		final boolean give = !fromBound && giverBundle != null;
		// Empty or unparsable amounts count as 0 and are refused; the trimmed text, not the parsed
		// number, is what gets sent.
		if (give && NumberUtils.parseDouble(amount, 0) <= 0) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.screens_input_give_amount);
			return;
		}
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (fromBound) {
					Message msg = getNewHandlerMessage();
					msg.what = BIND_STORE;
					msg.arg1 = JsonUtils.parseCode(UserApi.bindStore(userId, input));
					sendHandlerMessage(msg);
					return;
				}
				String json = UserApi.confirmUserPassword(userId, input);
				int code = JsonUtils.parseCode(json);
				// If the password fails or no gift is wanted, what and json stay those of the
				// password check, so its message is the one shown.
				int what = CONFIRM_PSW;
				// 密码正确才赠送
				if (code == 100 && give) {
					json = UserApi.giveMoney(giverBundle.getString("user_id"), giverBundle.getString("giver_user_id"), amount);
					code = JsonUtils.parseCode(json);
					what = GIVE_MONEY;
				}
				MessageUtils.sendResult(getHandler(), what, code, JsonUtils.parseMessage(json));
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		if (msg.what == BIND_STORE) {
			// BIND_STORE carries only the code in arg1, and StoreBinding shows the outcome.
			StoreBinding.showResult(this, msg.arg1);
			return;
		}
		String text = (String) msg.obj;
		if (msg.arg1 != 100) {
			if (TextUtils.isEmpty(text)) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
			} else {
				ToastDialogUtils.getInstance().showToast(getPageContext(), text);
			}
			return;
		}
		if (msg.what == CONFIRM_PSW) {
			startActivity(new Intent(getPageContext(), WithDrawalsActivity.class));
		} else {
			if (!TextUtils.isEmpty(text)) {
				ToastDialogUtils.getInstance().showToast(getPageContext(), text);
			}
			// Marks the gift as done for a caller that started this screen for a result.
			setResult(RESULT_OK);
		}
		finish();
	}
}
