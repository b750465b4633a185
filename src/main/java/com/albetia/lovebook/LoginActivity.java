/*
 * Shows the login form, checks the phone number and password, and logs in on a worker thread
 * through UserApi. On success it saves the account to the local login history, then hands the
 * numeric result code to processHandlerMsg in a handler message. processHandlerMsg stores the
 * session and, when the screen was opened from the splash flow, picks the next screen from the
 * intent extras, the stored bind flag and the returned role type. The account button fills
 * accountNoteList and opens a popup whose item clicks come back through onItemClick, which reads
 * the same list by position.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ActivityManager;
import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.MyStoreActivity;
import com.albetia.lovebook.ui.listener.AdapterStringClickListener;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.util.HeadImageTransform;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.view.AccountPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterStringClickListener {
	/**
	 * View references are all assigned in initView; initListeners and the handlers depend on them
	 * being non-null.
	 */
	private EditText accountInput, passwordInput;
	private TextView loginButton, forgetPswView, registerView;
	private CheckBox showPswCheckBox;
	private ImageView allAccountButton, headImage;
	/**
	 * Replaced by the saved login history each time the account popup opens, so popup positions
	 * map onto this list.
	 */
	private List<LoginAccountNoteModel> accountNoteList = new ArrayList<>();
	private AccountPopupWindow accountPopup;
	/**
	 * Written on the login worker thread and read later in processHandlerMsg, after the handler
	 * message reports the result.
	 */
	private LoginModel loginModel;
	private LinearLayout loginView;

	/**
	 * Checks run in order, and each failure shows its own toast and returns before anything is
	 * sent. The order is empty account, then phone format, then empty password.
	 */
	private void doLogin() {
		final String account = accountInput.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.input_phone_num);
			return;
		}
		if (!DateUtils.isPhoneNum(account)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.phone_format_error);
			return;
		}
		final String password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.input_login_pwd);
			return;
		}
		// The persistent dialog stays up until processHandlerMsg dismisses it, whatever the result
		// code.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(),
				R.string.login_ing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The stored client id is sent with the credentials.
				String clientId = UserPrefs.getString(getPageContext(),
						"client_id");
				String json = UserApi
						.login(account, password, clientId, true);
				loginModel = JsonUtils.parseObject(LoginModel.class, json);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				// Only code 100 writes history. The entry keeps the name, password, nickname, user
				// id and head image returned by the server, so the account popup can refill the
				// form later.
				if (code == 100) {// 保存登录名
					UserPrefs.putString(getPageContext(), "login_name", account);
					LoginAccountNoteModel model = new LoginAccountNoteModel();
					model.setHead_image(loginModel.getHead_img());
					model.setLogin_name(account);
					model.setLogin_psw(password);
					model.setNick_name(loginModel.getNick_name());
					model.setUser_id(loginModel.getUser_id());
					LocalDataManager.getInstance(getPageContext())
							.saveLoginAccount(model);
				}

				// what = 0 routes the message to the login branch of processHandlerMsg, and arg1
				// carries the server code. This includes -1, which that branch treats as a network
				// error.
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(int position, View view, String itemValue) {
		if (TextUtils.isEmpty(itemValue)) {
			accountPopup.handleEmptyItem(position, getPageContext());
		} else {
			accountInput.setText(itemValue);
			// Places the cursor after the filled-in account text.
			accountInput.setSelection(itemValue.length());
			Glide.with(getPageContext()).load(accountNoteList.get(position).getHead_image())
					.placeholder(R.drawable.default_circle_logo)
					.transform(new HeadImageTransform(getPageContext()))
					.error(R.drawable.default_circle_logo).crossFade()
					.into(headImage);
		}
	}

	@Override
	public void initListeners() {
		allAccountButton.setOnClickListener(this);
		showPswCheckBox.setOnCheckedChangeListener(this);
		loginButton.setOnClickListener(this);
		forgetPswView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		// A tap on the background of the form hides the soft keyboard.
		loginView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
		});
	}

	@Override
	public void initValues() {
		// Registers this screen with the shared ActivityManager.
		ActivityManager.getInstance().addActivity(this);
		setPageTitle(R.string.login);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_login,
				null);
		loginView = (LinearLayout) getViewByID(view, R.id.rl_login_view);
		headImage = (ImageView) getViewByID(view, R.id.img_login_head);
		accountInput = (EditText) getViewByID(view, R.id.et_login_name);
		passwordInput = (EditText) getViewByID(view, R.id.et_login_psw);
		showPswCheckBox = (CheckBox) getViewByID(view, R.id.cb_psw_off);
		allAccountButton = (ImageView) getViewByID(view, R.id.img_login_all_account);
		loginButton = (TextView) getViewByID(view, R.id.tv_login_sure);
		forgetPswView = (TextView) getViewByID(view, R.id.tv_login_forget_psw);
		registerView = (TextView) getViewByID(view, R.id.tv_login_register);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String password = passwordInput.getText().toString().trim();
		if (isChecked) {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// The cursor is then moved to the length of the trimmed text read before the change.
		passwordInput.setSelection(password.length());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_login_all_account:
			// Reloads the history on every tap. With no saved accounts the popup is not shown at
			// all.
			accountNoteList = LocalDataManager.getInstance(getPageContext())
					.getLoginHistory();
			if (accountNoteList.size() == 0) {
				return;
			} else {
				// Hides the keyboard first so the drop-down below the account field is not
				// covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
				accountPopup = new AccountPopupWindow(getPageContext(),
						accountNoteList);
				accountPopup.showAsDropDown(accountInput, 0, 0);
			}
			break;
		case R.id.tv_login_sure:// 登录
			doLogin();
			break;
		case R.id.tv_login_forget_psw:// 忘记密码
			intent.setClass(getPageContext(), ForgetPswActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login_register:// 注册
			intent.setClass(getPageContext(), RegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses the "logging in" dialog for every message, before any result handling.
		ToastDialogUtils.getInstance().dismissDialog();
		if (msg.what == 0) {
			switch (msg.arg1) {
			case 100:// 登录成功
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.login_su);
				// Saves the parsed LoginModel and its head image URL to preferences before any
				// navigation.
				UserPrefs.saveLoginModel(getPageContext(), loginModel);
				UserPrefs.putString(getPageContext(), "head_image",
						loginModel.getHead_img());
				// Without the splash extra the screen just finishes and returns to the caller.
				// With it, a follow-up screen is started first.
				boolean isSplash = getIntent().getBooleanExtra("isSplash",
						false);
				// 判断是否是启动页来登录的，如果是，登录成功后跳转到下一个界面
				if (isSplash) {
					// 判断用户选择的是仅登录或者登录并进入主界面
					boolean isToMain = getIntent().getBooleanExtra("isToMain",
							false);
					Intent intent;
					if (isToMain) {
						// If the user chose to log in and enter, the app always goes to
						// MainActivity, whatever the role or binding.
						intent = new Intent(getPageContext(), MainActivity.class);
					} else {
						String is_bind = UserPrefs.getString(getPageContext(), "is_bind");
						// A missing or "0" is_bind preference counts as not bound. For example,
						// role "1" with is_bind "0" opens MyStoreActivity, and role "1" with
						// is_bind "1" opens MainActivity.
						boolean isBind = true;
						if (TextUtils.isEmpty(is_bind)
								|| is_bind.equals("0")) {
							isBind = false;
						} 
						if (loginModel.getRole_type().equals("1") && !isBind) {
							// 已登录但是没有绑定店铺
							intent = new Intent(getPageContext(),
									MyStoreActivity.class);
							// Marks MyStoreActivity as reached from the splash flow.
							intent.putExtra("isSplash", true);
						} else {
							intent = new Intent(getPageContext(), MainActivity.class);
						}
					}
					startActivity(intent);
				}
				finish();
				break;
			// Server codes 105 and 104 get their own messages, and -1 means the request failed.
			// Any other code falls to the generic failure toast and leaves the form open.
			case 105:// 密码错误
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.login_psw_error);
				break;
			case 104:// 用户不存在
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.login_name_not_have);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.login_failed);
				break;
			}
		}
	}
}
