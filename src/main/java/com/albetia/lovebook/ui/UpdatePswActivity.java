/*
 * Lets the user change either the login password or, when the launching intent sets "isPayPsw",
 * the pay password, which also needs a verification code requested for the stored login name. The
 * base activity calls initView to bind the form, initValues to pick the mode, and initListeners to
 * wire the buttons. Each request runs on a new thread. It parses the reply into a numeric code and
 * posts a Message: `what` names the request (0 login password, 1 pay password, 13 verification
 * code) and `arg1` carries the code. processHandlerMsg then dismisses the progress dialog and
 * shows a toast for that code.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ActivityManager;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.VerifyCodeTimer;

public class UpdatePswActivity extends BaseActivity {

	private EditText oldPsw;
	private EditText newPsw;
	private EditText sureNewPsw;
	private TextView sureButton;

	/**
	 * Read once in initValues. It decides which fields are shown, which API submitUpdate calls,
	 * and which `what` value the result is posted under.
	 */
	private boolean isPayPsw = false;
	private RelativeLayout payPswLayout;
	private EditText payPswVerifyCode;
	private TextView getCodePay;
	private TextView payPswTip;

	/**
	 * Set only in pay-password mode. sendVerifyCode sends it to request the code, and the tip
	 * shows its last four characters.
	 */
	private String loginName;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_update_psw, null);
		oldPsw = (EditText) getViewByID(view, R.id.tv_update_psw_old_psw);
		newPsw = (EditText) getViewByID(view, R.id.tv_update_psw_new_psw);
		sureNewPsw = (EditText) getViewByID(view, R.id.tv_update_psw_sure_new);
		sureButton = (TextView) getViewByID(view, R.id.tv_update_psw_sure);

		payPswLayout = (RelativeLayout) getViewByID(view, R.id.rl_set_pay_psw);
		payPswVerifyCode = (EditText) getViewByID(view, R.id.et_pay_psw_verify_code);
		getCodePay = (TextView) getViewByID(view, R.id.tv_get_code_pay);
		payPswTip = (TextView) getViewByID(view, R.id.tv_set_pay_psw_tip);
		return view;
	}

	@Override
	public void initValues() {
		// Registers this screen with ActivityManager so the finishActivities call after a
		// successful login-password change can close it along with other tracked screens.
		ActivityManager.getInstance().addActivity(this);
		isPayPsw = getIntent().getBooleanExtra("isPayPsw", false);
		if (isPayPsw) {
			loginName = UserPrefs.getString(getPageContext(), "login_name");
			setPageTitle(R.string.set_up_pay_psw);
			oldPsw.setHint(R.string.hint_old_pay_psw);
			payPswLayout.setVisibility(View.VISIBLE);
			payPswTip.setVisibility(View.VISIBLE);
			// Assumes the stored login name is at least four characters long; for "abcd1234" the
			// tip is formatted with "1234".
			payPswTip.setText(String.format(getString(R.string.set_pay_psw_tip),
					loginName.substring(loginName.length() - 4, loginName.length())));
		} else {
			setPageTitle(R.string.update_psw);
			payPswLayout.setVisibility(View.GONE);
			payPswTip.setVisibility(View.GONE);
			// The cast relies on the old-password field sitting in a LinearLayout. The margin of
			// 10 is in raw pixels because it is not converted from dp.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) oldPsw.getLayoutParams();
			params.topMargin = 10;
			oldPsw.setLayoutParams(params);
		}
	}

	@Override
	public void initListeners() {
		getCodePay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerifyCode();
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitUpdate();
			}
		});
	}

	private void sendVerifyCode() {
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply is logged, and only its parsed code is handed to the UI thread. The
				// literal "2" is passed through unchanged.
				String result = UserApi.getVerifyCode(loginName, "2");
				LogUtil.log("dev", "result == " + result);
				int code = JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				// Value 13 sends the result to the verification-code branch of processHandlerMsg,
				// not the password branches.
				message.what = 13;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs before every branch, so the progress dialog closes whatever the outcome.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// A login-password change ends the session. The stored user is cleared, LoginActivity
			// is opened, this screen finishes, and ActivityManager is asked to finish tracked
			// activities.
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.update_su);
				UserPrefs.clearUser(getPageContext());
				Intent intent = new Intent(getPageContext(), LoginActivity.class);
				startActivity(intent);
				finish();
				ActivityManager.getInstance().finishActivities(3);
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.old_psw_error);
				break;
			// -1 is shown as a network error. Any code not listed falls through to the generic
			// failure toast.
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case 1:
			switch (msg.arg1) {
			// A pay-password change keeps the user logged in and simply closes this screen.
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.update_su);
				finish();
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.old_psw_error);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.verify_code_error);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.verify_code_out_time);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case 13:
			ToastDialogUtils.getInstance().dismissDialog();
			switch (msg.arg1) {
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.get_verify_code_su);
				// The 60-second countdown on the get-code button starts only after a successful
				// request, so after a failure the button can be pressed again at once.
				VerifyCodeTimer.getInstance().startCountdown(getCodePay, 60, getPageContext());
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.phone_format_error);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_regist_yes);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.user_already_has);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.get_verify_code_fa);
				break;
			}
			break;
		}

	}

	private void submitUpdate() {
		// Checks run in this order: verification code (pay mode only), old password, new password,
		// confirmation, then equality. The first failure shows a toast and returns before any
		// network call. Input is trimmed, so " abc " matches "abc".
		final String verifyCode = payPswVerifyCode.getText().toString().trim();
		if (isPayPsw && TextUtils.isEmpty(verifyCode)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_verify_code);
			return;
		}
		final String oldPswText = oldPsw.getText().toString().trim();
		if (TextUtils.isEmpty(oldPswText)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_old_psw);
			return;
		}
		final String newPswText = this.newPsw.getText().toString().trim();
		if (TextUtils.isEmpty(newPswText)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_new_psw);
			return;
		}
		String sureNewPswText = sureNewPsw.getText().toString().trim();
		if (TextUtils.isEmpty(sureNewPswText)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_sure_new_psw);
			return;
		}
		if (!sureNewPswText.equals(newPswText)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.two_psw_error);
			return;
		}
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		// The user id is read on the UI thread, before the background thread starts.
		final String userId = UserPrefs.getString(getPageContext(), "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = getNewHandlerMessage();
				if (isPayPsw) {
					// The new password is passed before the old one here, and likewise in
					// editOldPassword below.
					String result = UserApi.setWithdrawalsPassword(userId, verifyCode, newPswText, oldPswText);
					int code = JsonUtils.parseCode(result);
					message.what = 1;
					message.arg1 = code;
					LogUtil.log("dev", "result== " + result);
				} else {
					String result = UserApi.editOldPassword(userId, newPswText, oldPswText);
					int code = JsonUtils.parseCode(result);
					message.what = 0;
					message.arg1 = code;
					LogUtil.log("dev", "result== " + result);
				}
				sendHandlerMessage(message);
			}
		}).start();
	}
}
