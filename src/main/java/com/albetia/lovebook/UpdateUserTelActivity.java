/*
 * Edits either the user's nickname or phone number, picked by the "mark" intent extra: in "2" mode
 * the code input and button are hidden and the nickname is capped at 12 characters, while "4"
 * prefills the stored phone number. The confirm button runs updateNickName or updateTel, and the
 * code button runs requestVerifyCode. Each validates on the UI thread, shows a dialog, calls
 * UserApi on a new thread, and posts a Message whose what names the operation (0 code, 1 phone, 2
 * nickname) and whose arg1 is the server code. processHandlerMsg dismisses the dialog and toasts
 * per code; on 100 after an edit it returns the new value with RESULT_OK and finishes.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.VerifyCodeTimer;

/**
 * 用户昵称手机号的修改
 */
public class UpdateUserTelActivity extends BaseActivity implements View.OnClickListener {

	private EditText input, codeInput;
	private TextView getCodeView, sureView;
	/**
	 * Selects the edited field and is passed unchanged to UserApi.editUserInfo; initValues
	 * replaces this default with the "mark" extra, and onClick treats every value other than "2"
	 * as a phone edit.
	 */
	private String mark = "2";

	/**
	 * Sends the trimmed nickname; an empty one only shows a toast. On server code 100 the new name
	 * is saved to prefs and to the local login account, whose other fields are copied from prefs
	 * so they stay unchanged.
	 */
	private void updateNickName() {
		final String nickName = input.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_nick_name_limit);
			return;
		}

		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userId = UserPrefs.getUserId(getPageContext());
				String headImg = UserPrefs.getString(getPageContext(), "head_image");
				String loginName = UserPrefs.getString(getPageContext(), "login_name");
				String result = UserApi.editUserInfo(userId, mark, nickName);
				int code = JsonUtils.parseCode(result);
				if (code == 100) {
					UserPrefs.putString(getPageContext(), "nick_name", nickName);
					LocalDataManager.getInstance(getPageContext()).updateLoginAccount(userId, headImg, nickName, loginName);
				}
				// Posted for every outcome, failures included, because processHandlerMsg is what
				// dismisses the non-cancelable dialog shown above.
				Message message = getNewHandlerMessage();
				message.what = 2;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * Checks in order that the trimmed number is non-empty, that it passes
	 * DateUtils.isPhoneNumber, and that the code field is non-empty, stopping at the first failure
	 * with its own toast.
	 */
	private void updateTel() {
		final String telNum = input.getText().toString().trim();
		if (TextUtils.isEmpty(telNum)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_phone_num);
			return;
		}
		if (!DateUtils.isPhoneNumber(telNum)) {

			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.phone_format_error);
			return;
		}
		String code = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_register_code);
			return;
		}
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userId = UserPrefs.getUserId(getPageContext());
				String headImage = UserPrefs.getString(getPageContext(), "head_image");
				String nickName = UserPrefs.getString(getPageContext(), "nick_name");
				String result = UserApi.editUserInfo(userId, mark, telNum);
				int code = JsonUtils.parseCode(result);
				if (code == 100) {
					// On success the local account row takes the new number as its login name and
					// the number is stored under "login_name_last"; the nickname and head image
					// are read from prefs so they are kept.
					LocalDataManager.getInstance(getPageContext()).updateLoginAccount(userId, headImage, nickName, telNum);
					UserPrefs.putString(getPageContext(), "login_name_last", telNum);
				}
				Message message = getNewHandlerMessage();
				message.what = 1;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		final String telNum = input.getText().toString().trim();
		if (TextUtils.isEmpty(telNum)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_phone_num);
			return;
		}
		if (!DateUtils.isPhoneNumber(telNum)) {

			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.phone_format_error);
			return;
		}
		// This persistent dialog stays up until processHandlerMsg dismisses it when message 0
		// arrives.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserApi.getVerifyCode(telNum, "2");
				int code = JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				message.what = 0;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void initListeners() {
		getCodeView.setOnClickListener(this);
		sureView.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		mark = getIntent().getStringExtra("mark");
		if (mark.equals("2")) {
			setPageTitle(R.string.nick_name);
			input.setHint(R.string.input_nick_name_limit);
			codeInput.setVisibility(View.GONE);
			getCodeView.setVisibility(View.GONE);
			String name = UserPrefs.getString(getPageContext(), "nick_name");
			input.setText(name);
			// Moves the cursor to the end of the prefilled text, e.g. after the 5th character for
			// a 5-character name.
			input.setSelection(name.length());
			// Only the nickname mode gets this 12-character length limit; the phone mode adds no
			// filter here.
			InputFilter[] filters = { new InputFilter.LengthFilter(12) };
			input.setFilters(filters);
		} else if (mark.equals("4")) {
			setPageTitle(R.string.update_tel);
			String tel = UserPrefs.getString(getPageContext(), "login_name");
			input.setText(tel);
			input.setSelection(tel.length());
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_update_tel, null);
		input = getViewByID(view, R.id.et_update_tel);
		codeInput = getViewByID(view, R.id.et_update_tel_code);
		getCodeView = getViewByID(view, R.id.tv_update_tel_get_code);
		sureView = getViewByID(view, R.id.tv_update_tel_sure);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_update_tel_get_code:// 获取验证码
			requestVerifyCode();
			break;
		case R.id.tv_update_tel_sure:// 确认修改
			if (mark.equals("2")) {
				updateNickName();
			} else {
				updateTel();
			}
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed first for every message, so the dialog from any of the three requests closes
		// whatever the result.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 0:// 获取验证码
			switch (msg.arg1) {
			case 100: // 获取验证码成功
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.get_verify_code_su);
				// Only a successful request starts the 60-second countdown on the code button.
				VerifyCodeTimer.getInstance().startCountdown(getCodeView, 60, getPageContext());
				break;
			case 105: // 已经注册
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.user_already_has);
				break;
			case 104: // 电话号码已注册
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_regist_yes);
				break;
			case 103: // 电话号码错误
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.phone_format_error);
				break;
			case -1: // 网络错误
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default: // 获取不到验证码
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.get_verify_code_fa);
				break;
			}
			break;
		case 1://修改手机号码
			
			switch (msg.arg1) {
			case 100: // 修改成功
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.update_su);
				Intent intent=new Intent();
				// The returned value is re-read from the input at this moment and sent under the
				// extra "tel"; the nickname branch uses "nick" instead, so the caller can tell
				// which field changed.
				String nickName=input.getText().toString().trim();
				intent.putExtra("tel", nickName);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_have_ed);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.head_not_load);
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pic_load_fa);
				break;
			case -1: // 网络错误
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case 2://修改昵称
			
			switch (msg.arg1) {
			case 100: // 修改成功
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.update_su);
				Intent intent=new Intent();
				String nickName=input.getText().toString().trim();
				intent.putExtra("nick", nickName);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_have_ed);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.head_not_load);
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pic_load_fa);
				break;
			case -1: // 网络错误
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;

		default:
			break;
		}
	}
}
