/*
 * Adds a withdrawal account. The user can request a verification code for the logged-in phone
 * number, then submit the code, account and name with the account type from the arguments. Each
 * click shows a progress dialog and runs one blocking UserDataManager call on a new thread. The
 * thread posts a Message whose what names the request and whose arg1 carries the code from
 * JsonParse. processHandlerMsg dismisses the dialog and maps that code to a toast, a countdown or
 * navigation.
 */
package com.albetia.lovebook.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.albetia.lovebook.MyAccountSetUpActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.data.JsonParse;
import com.albetia.lovebook.data.UserDataManager;
import com.albetia.lovebook.utils.ShowTimerUtils;
import com.albetia.lovebook.utils.UserInfoUtils;

/**
 * 添加账户界面
 *
 */
public class AddAccountFragment extends HHBaseFragment implements View.OnClickListener{
	
	/**
	 * Used as Message.what so processHandlerMsg can tell which background request finished; the
	 * parsed response code of that request travels in arg1.
	 */
	private static final int GET_CODE = 0;
	private static final int ADD_ACCOUNT = 1;
	/**
	 * Seconds handed to ShowTimerUtils for the countdown on the get-code view after a code request
	 * succeeds.
	 */
	private static final int latterTime = 60;
	///////////////////////////////////////////////////////控件
	/** 账户类型 */
	private TextView typeTextView;
	/** 获取验证码 */
	private TextView getcodeTextView;
	/** 确定 */
	private TextView sureTextView;
	/** 验证码 */
	private EditText codeEditText;
	/** 账号 */
	private EditText accountEditText;
	/** 姓名*/
	private EditText nameEditText;
	
	//////////////////////////////////////////////////////传递参数
	/** 账户类型   1支付宝，其他为微信*/
	private String account_type;
	
	@Override
	public View initView() {
		// Keeps references to the three text views and three inputs; AddAccount, processHandlerMsg
		// and the countdown read them later.
		View view = View.inflate(getPageContext(), R.layout.fragment_add_account, null);
		typeTextView = (TextView) getViewByID(view, R.id.tv_add_account_type);
		getcodeTextView = (TextView) getViewByID(view, R.id.tv_add_account_get_code);
		sureTextView = (TextView) getViewByID(view, R.id.tv_add_account_sure);
		
		codeEditText = (EditText) getViewByID(view, R.id.et_add_account_code);
		accountEditText = (EditText) getViewByID(view, R.id.et_add_account_account);
		nameEditText = (EditText) getViewByID(view, R.id.et_add_account_name);
		
		return view;
	}

	@Override
	public void initValues() {
		
		Bundle arguments = getArguments();
		// The fragment must be created with arguments holding a non-null "account_type"; otherwise
		// this line or the equals check below throws.
		account_type = arguments.getString("account_type");
		
		getBaseTopLayout().removeAllViews();
		// "1" shows the alipay_account string and any other value shows weixin_account; the same
		// raw string is sent unchanged with the add request.
		if (account_type.equals("1")) {
			 typeTextView.setText(getString(R.string.alipay_account));
		}else {
			typeTextView.setText(getString(R.string.weixin_account));
		}
	}

	@Override
	public void initListeners() {
		// Both clickable views share onClick, which picks the action by view id.
		sureTextView.setOnClickListener(this);
		getcodeTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_account_get_code:
			// 获取验证码
			getcode();
			break;
		case R.id.tv_add_account_sure:
			// 添加账户
			AddAccount();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加账户
	 */
	private void AddAccount() {
		// Fields are checked in the order code, account, name; the first one that is empty after
		// trimming shows its own toast and returns before any dialog or thread starts.
		final String code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verify_code);
			return;
		}
		final String account = accountEditText.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_account);
			return;
		}
		
		final String name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_name);
			return;
		}
		
		// The dialog stays up until processHandlerMsg dismisses it when the result message
		// arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing,false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				
				String add_type = "0";
				// Blocking network call made off the UI thread; the raw result is logged and
				// reduced to a numeric code by JsonParse.
				String result = UserDataManager.addAccount(user_id, account, account_type, name, code, add_type);
				HHLog.i("mtj","result == " + result);
				int responceCode = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.what = ADD_ACCOUNT;
				msg.arg1 = responceCode;
				// Handing the code back through sendHandlerMessage lets processHandlerMsg show
				// toasts and start activities instead of this worker thread.
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 获取验证码
	 */
	private void getcode() {
		// The phone number is read from stored user info under "login_name" before the thread
		// starts; the request type sent with it is fixed at "2".
		final String tel = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				String type = "2";
				String result = UserDataManager.getVerifyCodeNew(tel, type);
				HHLog.i("mtj","result == " + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.what = GET_CODE;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed first for every message, so each outcome, including errors and unlisted codes,
		// closes the dialog.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CODE:
			// 获取验证码
			switch (msg.arg1) {
			// -1 maps to net_error; in both requests 100 is the success case, and any code not
			// listed falls to the default failure toast.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_su);
				// 开始倒计时60秒
				ShowTimerUtils.getInstence().showTimer(getcodeTextView, latterTime, getPageContext());
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_regist_yes);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.user_already_has);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_fa);
				break;
			}
			break;
		case ADD_ACCOUNT:
			// 添加账户
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_su);
				
				Intent intent = new Intent(getPageContext(), MyAccountSetUpActivity.class);
				// CLEAR_TOP makes an existing MyAccountSetUpActivity in the task come forward with
				// the activities above it closed, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				break;
			case 103:
				// 账号不正确
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.account_error);
				break;
			case 104:
				// 手机号未注册
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_not);
				break;
			case 105:
				// 验证码错误
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verify_code_error);
				break;
			case 106:
				// 验证码已过期
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verify_code_out_time);
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		default:
			break;
		}
	}
}
