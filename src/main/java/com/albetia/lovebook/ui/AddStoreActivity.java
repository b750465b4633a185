/*
 * Screen for applying to become an agent, where the user enters a phone number, a password and a
 * verification code. initView binds the fields that initValues and initListeners read, so it must
 * run first. Each of the two requests validates input, shows a progress dialog, and calls the
 * server on a worker thread. The parsed result code is posted to the UI handler, with what 0 for
 * the code request and 1 for the application. processHandlerMsg dismisses the dialog and maps each
 * code to a toast. A successful code send starts a 60-second countdown, and a successful
 * application finishes with RESULT_OK.
 */
package com.albetia.lovebook.ui;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.VerifyCodeTimer;

/**
 * 加盟代理
 */
public class AddStoreActivity extends BaseActivity implements OnClickListener {

	private ImageView addImage;
	private EditText telEdit, pswEdit, codeEdit;
	private TextView getCodeView, sureView;

	@Override
	public void initListeners() {
		getCodeView.setOnClickListener(this);
		sureView.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.title_add_daili);
		int width = ScreenUtils.getScreenWidth(getPageContext());
		// The banner height is two fifths of the screen width, using integer division; for
		// example, a 1080-pixel width gives 432.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 2 / 5);
		addImage.setLayoutParams(params);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_add_store, null);
		addImage = getViewByID(view, R.id.img_add_daili);
		telEdit = getViewByID(view, R.id.et_daili_tel);
		pswEdit = getViewByID(view, R.id.et_daili_psw);
		codeEdit = getViewByID(view, R.id.et_daili_code);
		getCodeView = getViewByID(view, R.id.tv_daili_get_code);
		sureView = getViewByID(view, R.id.tv_daili_sure);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_daili_get_code:
			requestVerifyCode();
			break;
		case R.id.tv_daili_sure:
			requestRegister();
			break;
		}
	}

	/**
	 * 申请成为经销商接口
	 */
	private void requestRegister() {
		// Checks run in order (phone empty, phone format, password, code), and the first failure
		// shows a toast and returns without sending a request.
		final String tel = telEdit.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_daili_tel);
			return;
		} else if (!DateUtils.isPhoneNumber(tel)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.phone_format_error);
			return;
		}

		final String psw = pswEdit.getText().toString().trim();
		if (TextUtils.isEmpty(psw)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_daili_psw);
			return;
		}

		final String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_verify_code);
			return;
		}
		// The dialog stays up until processHandlerMsg dismisses it when the reply message arrives.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = UserPrefs.getUserId(getPageContext());
				String result = UserApi.addUserInfo(tel, psw, code, userId);
				LogUtil.log("mtj","result == "+result);
				int resultCode = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				// what 1 marks this as the application reply in processHandlerMsg.
				message.what = 1;
				message.arg1 = resultCode;
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * 申请加盟代理验证码
	 */
	private void requestVerifyCode() {
		final String tel = telEdit.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_daili_tel);
			return;
		} else if (!DateUtils.isPhoneNumber(tel)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.phone_format_error);
			return;
		}

		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserApi.getVerifyCode(tel, "2");
				LogUtil.log("mtj","result == "+result);
				int resultCode = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				// what 0 marks this as the verification-code reply.
				message.what = 0;
				message.arg1 = resultCode;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every message before branching, so both request types clear the dialog.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 0:
			ToastDialogUtils.getInstance().dismissDialog();
			int result = msg.arg1;
			switch (result) {
			// -1 is reported as a network error.
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.verify_send_daili_su);
				// The 60-second countdown on the get-code button starts only after a successful
				// send.
				VerifyCodeTimer.getInstance().startCountdown(getCodeView, 60, getPageContext());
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
			// Any unlisted code shows the generic failure toast.
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.get_verify_code_fa);
			}
			break;
		case 1:
			result = msg.arg1;
			switch (result) {
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_su);
				// RESULT_OK tells the calling screen that the application succeeded before this
				// one closes.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.daili_have_ed);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.enable_to_general_agent);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.verify_code_error);
				break;
			case 106:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.verify_code_out_time);
				break;
			case 107:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.enable_repeat_add_to_agent);
				break;
			// Unlisted codes fall back to a general failure message.
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.add_fa);
			}
			break;
		}
	}
}
