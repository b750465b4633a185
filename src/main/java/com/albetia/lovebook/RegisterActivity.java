/*
 * Registration screen with two background requests: fetching a phone verification code and
 * submitting the sign-up form. Each click validates the inputs on the calling thread, shows a
 * progress dialog, then runs the network call on a new Thread. The worker packs the parsed result
 * code into a Message, with what 0 for the verification code and 1 for registration, and sends it
 * through the base class. processHandlerMsg dismisses the dialog and picks the toast from what and
 * arg1. Only a registration result of 100 closes the screen.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.ActivityManager;
import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.VerifyCodeTimer;
import com.albetia.lovebook.ui.model.LoginModel;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Form widgets bound in initView; initListeners and onClick dereference them, so initView must
	 * run first.
	 */
	private EditText phoneEdit, codeEdit, passwordEdit, passwordSureEdit;
	private TextView getCodeView, haveAccountView, registerView, agreeView;
	private CheckBox agreeBox;
	/**
	 * Written from the registration worker thread with the model parsed from the server response.
	 */
	private LoginModel loginModel;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_register, null);
		phoneEdit = (EditText) getViewByID(view, R.id.et_register_tel);
		codeEdit = (EditText) getViewByID(view, R.id.et_register_code);
		passwordEdit = (EditText) getViewByID(view, R.id.et_register_psw);
		passwordSureEdit = (EditText) getViewByID(view, R.id.et_register_psw_sure);

		getCodeView = (TextView) getViewByID(view, R.id.et_register_get_code);
		haveAccountView = (TextView) getViewByID(view, R.id.et_register_have);
		registerView = (TextView) getViewByID(view, R.id.et_register_sure);
		agreeView = (TextView) getViewByID(view, R.id.et_register_agree);

		agreeBox = (CheckBox) getViewByID(view, R.id.et_register_box);
		return view;
	}

	@Override
	public void initListeners() {
		// The checkbox also routes here but falls to the default branch; its state is read only
		// when the form is submitted.
		getCodeView.setOnClickListener(this);
		haveAccountView.setOnClickListener(this);
		agreeView.setOnClickListener(this);
		agreeBox.setOnClickListener(this);
		registerView.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		// Registers this screen with the shared ActivityManager when values are initialised.
		ActivityManager.getInstance().addActivity(this);
		setPageTitle(R.string.title_register);
	}

	@Override
	public void onClick(View v) {
		// Built on every click but only filled and started by the agreement branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 获取验证码
		case R.id.et_register_get_code:
			requestVerifyCode();
			break;
		// 去登录
		case R.id.et_register_have:
			finish();
			break;
		// 同意协议
		case R.id.et_register_agree:
			intent.setClass(getPageContext(), WebViewHelperActivity.class);
			// Extras passed to WebViewHelperActivity, with the page title taken from
			// R.string.agree.
			intent.putExtra("helper_id", "2");
			intent.putExtra("title", getString(R.string.agree));

			startActivity(intent);
			break;
		// 注册
		case R.id.et_register_sure:
			submitRegister();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取验证码，触发条件：
	 * 1.手机号码不能为空，2.手机号码格式要正确
	 */
	private void requestVerifyCode() {
		// Trimming makes a whitespace-only entry fail the isEmpty check below.
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_phone_num);
			return;
		}
		if (!DateUtils.isPhoneNumber(phone)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.phone_format_error);
			return;
		}
		// The dialog stays up until processHandlerMsg dismisses it for message 0.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking network call, kept off the click thread by running inside this
				// Runnable.
				String result = UserApi.getVerifyCode(phone, "0");
				LogUtil.log("mtj", "result == " + result);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				message.what = 0;
				// arg1 carries the parsed result code, which processHandlerMsg maps to a toast.
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * 注册
	 */
	private void submitRegister() {
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_phone_num);
			return;
		}
		if (!DateUtils.isPhoneNumber(phone)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.phone_format_error);
			return;
		}

		final String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.hint_register_code);
			return;
		}
		// Both password fields are trimmed before comparison, so "abc " and "abc" count as
		// matching.
		final String password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.input_login_pwd);
			return;
		}
		String passwordSure = passwordSureEdit.getText().toString().trim();
		if (TextUtils.isEmpty(passwordSure)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.hint_login_psw_sure);
			return;
		}
		if (!passwordSure.equals(password)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.psw_sure_error);
			return;
		}
		// Checks run in order and stop at the first failure, so only one toast appears even if
		// several fields are wrong.
		if (!agreeBox.isChecked()) {
			ToastDialogUtils.getInstance().showToast(getPageContext(),
					getString(R.string.hint_agree));
			return;
		}
		// Read before the thread starts and captured as final so the worker can use it.
		final String clientId = UserPrefs.getString(getPageContext(), "client_id");
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserApi.register(phone, password, clientId, code);
				LogUtil.log("mtj", "result==" + result);
				// The model and the code are both parsed from the same response string.
				loginModel = JsonUtils.getModel("code", "result", LoginModel.class, result, true);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				// Message 1 routes the result to the registration branch of processHandlerMsg.
				message.what = 1;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		// Verification-code result: for example, arg1 = 100 shows the success toast and starts a
		// 120-second countdown on getCodeView.
		case 0:
			ToastDialogUtils.getInstance().dismissDialog();
			switch (msg.arg1) {
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.get_verify_code_su);
				VerifyCodeTimer.getInstance().startCountdown(getCodeView, 120, getPageContext());
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.user_already_has);
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.phone_format_error);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.tel_regist_yes);
				break;
			// A code of -1 shows the network-error message in both branches.
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.get_verify_code_fa);
				break;
			}
			break;
		case 1:
			ToastDialogUtils.getInstance().dismissDialog();
			// The same numbers map to different messages here: 105 and 104 give the
			// verification-code timeout and error toasts, not the ones used for code requests.
			switch (msg.arg1) {
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.register_su);
				// Only code 100 closes this screen; every other code leaves the form filled in for
				// another try.
				finish();
				break;
			case 106:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.tel_regist_yes);
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.phone_format_error);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.verify_code_out_time);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.verify_code_error);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.net_error);
				break;
			// Any code not listed, including unexpected server values, gets the generic failure
			// toast.
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.register_failed);
				break;
			}
			break;

		default:
			break;
		}
	}
}
