/*
 * Shows and edits the signed-in user's profile (head image, nickname, phone, sex, birthday and
 * allow-control flag) and lets the user switch to another stored account. Each server or
 * local-database call runs on a new background thread. That thread packs a result code into arg1
 * and a payload into obj, tags the message with one of the request constants, and posts it with
 * sendHandlerMessage. processHandlerMsg then dismisses the progress dialog, switches on what and
 * arg1, and updates views, the cached model or saved prefs. The profile in model is filled only by
 * the fetch started in onPageLoad, and the sex buttons and account switching read it. Nickname,
 * phone and remote-control edits happen on other screens and come back through onActivityResult
 * under the same constants.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ActivityManager;
import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity3;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.UpdateUserTelActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.util.CacheManager;
import com.albetia.lovebook.util.HeadImageTransform;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.UpdatePswActivity;
import com.albetia.lovebook.ui.WjhRemoteControlActivity;
import com.albetia.lovebook.ui.adapter.LoginHistoryAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.ui.model.UserInfoModel;
import com.albetia.lovebook.view.wheelview.WheelTimePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserInfoActivity extends BaseActivity3 implements OnClickListener, OnItemClickListener, AdapterItemClickListener {

	/**
	 * These constants are both Message.what tags and, for UPDATE_NICK, UPDATE_TEL and
	 * UPDATE_ALLOW_CONTROL, startActivityForResult request codes, so every value must stay
	 * distinct.
	 */
	private static final int UPDATE_HEAD = 0;
	private static final int GET_USER_INFO = 1;
	private static final int UPDATE_NICK = 2;
	private static final int UPDATE_TEL = 3;
	private static final int UPDATE_SEX = 4;
	private static final int UPDATE_BIRTHDAY = 5;
	private static final int SIGN_OUT = 6;
	private static final int GET_LOGIN_HISTORY = 7;
	private static final int LOGIN = 8;
	private static final int DELETE_HISTORY = 9;
	private static final int UPDATE_ALLOW_CONTROL = 10;

	private ImageView headImageView;
	private TextView nickNameTextView, telTextView, sexTextView, birthdayTextView, payPwdTextView;
	private LinearLayout nickNameLayout, telLayout, sexLayout, birthdayLayout, allowControlLayout;
	private TextView allowControlTextView, updatePwdTextView, changeAccountTextView;
	private LoginHistoryAdapter adapter;
	private PopupWindow popupWindow;
	private Dialog dialog;
	/**
	 * Assigned on the getUserInfo worker thread. It is read by setUserInfo, the sex buttons,
	 * onItemClick and updateAllowControl. Its sex and allow-control fields are overwritten after a
	 * successful update, so later comparisons see the new value.
	 */
	private UserInfoModel model;
	/**
	 * Written by the login worker thread and read only in the LOGIN success case of
	 * processHandlerMsg.
	 */
	private LoginModel loginModel;
	/**
	 * Replaced on every getLoginHistory call. The popup's adapter wraps this same list, so
	 * removing an entry here and notifying the adapter updates the shown rows.
	 */
	private List<LoginAccountNoteModel> historyList;

	@Override
	public void onClick(View v) {
		Intent intent;
		// The sex dialog registers this activity as its click listener, so the tv_dui_man and
		// tv_dui_woman cases below handle taps inside that dialog.
		switch (v.getId()) {
		case R.id.img_ui_head_img:
			// Image picking is left to the base class, and the chosen path comes back to this
			// class through onImageSelectFinish.
			getImage(1);
			break;
		case R.id.ll_ui_nick_name:
			intent = new Intent(getPageContext(), UpdateUserTelActivity.class);
			// The same editor screen is opened with mark "2" here and "4" for the phone row. Its
			// result is routed back by request code, not by mark.
			intent.putExtra("mark", "2");
			startActivityForResult(intent, UPDATE_NICK);
			break;
		case R.id.ll_ui_tel:
			intent = new Intent(getPageContext(), UpdateUserTelActivity.class);
			intent.putExtra("mark", "4");
			startActivityForResult(intent, UPDATE_TEL);
			break;
		case R.id.ll_ui_sex:
			showChooseSexDialog();
			break;
		case R.id.ll_ui_birthday:
			showSelectTimeWindow();
			break;
		case R.id.tv_ui_change_account:
			getLoginHistory();
			break;
		case R.id.ll_ui_allow_control:
			Intent intent2 = new Intent(getPageContext(), WjhRemoteControlActivity.class);
			startActivityForResult(intent2, UPDATE_ALLOW_CONTROL);
			break;
		case R.id.tv_dui_man:
			// The dialog is closed first, then the request is skipped when the choice equals the
			// stored sex. For example, with model sex "0", tapping man just closes the dialog.
			dialog.dismiss();
			if (!model.getSex().equals("0")) {
				updateSex("0");
			}
			break;
		case R.id.tv_dui_woman:
			dialog.dismiss();
			if (!model.getSex().equals("1")) {
				updateSex("1");
			}
			break;
		case R.id.tv_ui_update_pwd:
			intent = new Intent(getPageContext(), UpdatePswActivity.class);
			// The same password screen serves both rows. Only the isPayPsw extra differs (false
			// here, true below), and no result is expected back.
			intent.putExtra("isPayPsw", false);
			startActivity(intent);
			break;
		case R.id.tv_ui_pay_pwd:
			intent = new Intent(getPageContext(), UpdatePswActivity.class);
			intent.putExtra("isPayPsw", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied, so a cancelled editor leaves the shown values
		// unchanged. The values come from the returned extras, not from a new server fetch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case UPDATE_NICK:
				nickNameTextView.setText(data.getStringExtra("nick"));
				break;
			case UPDATE_TEL:
				telTextView.setText(data.getStringExtra("tel"));
				break;
			case UPDATE_ALLOW_CONTROL:
				// The returned state is stored in model so later reads agree with the screen. Any
				// value other than "1", including a missing extra, shows ui_open_no.
				String allow_control_state = data.getStringExtra("state");
				model.setIs_allow_control(allow_control_state);
				if ("1".equals(model.getIs_allow_control())) {
					allowControlTextView.setText(R.string.ui_open_yes);
				} else {
					allowControlTextView.setText(R.string.ui_open_no);
				}
				break;
			}
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> imageList) {
		// Only the first selected path is uploaded, and any others are ignored. An empty list
		// would throw here.
		String path = imageList.get(0);
		updateHead(path);
	}

	/**
	 * 更新头像
	 * 
	 * @param path
	 */
	private void updateHead(final String path) {
		// The user id is read on the calling thread before the worker starts, and the thread
		// captures it as a final local.
		final String user_id = UserPrefs.getUserId(getPageContext());
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The second argument of editUserInfo selects the field: "1" for head image here,
				// "3" for sex, "5" for birthday and "6" for allow control.
				String json = UserApi.editUserInfo(user_id, "1", path);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				// The new image address is taken from result.head_image in the reply and carried
				// as obj, so the success case shows the server's copy rather than the local file
				// path.
				String head_img = com.albetia.lovebook.api.JsonUtils.parseNestedField(json, "result", "head_image");
				Message msg = getNewHandlerMessage();
				msg.what = UPDATE_HEAD;
				msg.arg1 = code;
				msg.obj = head_img;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 显示选择性别的窗口
	 */
	private void showChooseSexDialog() {
		// A new dialog is built on each tap and stored in the field. onClick dismisses it through
		// this field, so the field always points at the latest dialog.
		dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		View view = View.inflate(getPageContext(), R.layout.wjh_dialog_user_info_choose_sex, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
		// The width is the screen width minus 30dp. For example, on a 1080px-wide screen where
		// 30dp converts to 90px, the dialog is 990px wide.
		lParams.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30.0F);
		dialog.getWindow().setAttributes(lParams);
		dialog.show();

		TextView manTextView = (TextView) getViewByID(view, R.id.tv_dui_man);
		TextView womanTextView = (TextView) getViewByID(view, R.id.tv_dui_woman);
		// Both options go to this activity's onClick, which dismisses the dialog and calls
		// updateSex only on a change.
		manTextView.setOnClickListener(this);
		womanTextView.setOnClickListener(this);
	}

	/**
	 * 获取登录的历史记录
	 */
	private void getLoginHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The history is loaded off the calling thread and stored in the field that
				// showChangeAccountPopupWindow later hands to the adapter.
				historyList = LocalDataManager.getInstance(getPageContext()).getLoginHistory();
				// When the store returns no rows, one entry is built from prefs. It holds only the
				// current user id and the saved login name, so the popup still lists one account.
				if (historyList.size() == 0) {
					// 没有历史记录时使用当前登录的账号
					LoginAccountNoteModel model = new LoginAccountNoteModel();
					model.setUser_id(UserPrefs.getUserId(getPageContext()));
					model.setLogin_name(UserPrefs.getString(getPageContext(), "login_name"));
					historyList.add(model);
				}
				// This message carries no code or payload. Its handler case only opens the account
				// popup.
				sendHandlerMessage(GET_LOGIN_HISTORY);
			}
		}).start();
	}

	/**
	 * 日期选择器
	 */
	private void showSelectTimeWindow() {
		WheelTimePicker makeTimePicker = new WheelTimePicker(getPageContext(), WheelTimePicker.Type.YEAR_MONTH_DAY);
		makeTimePicker.setOnTimeSelectListener(new WheelTimePicker.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// A date strictly later than the current moment is rejected with a toast, and no
				// request is sent.
				if (date.after(new Date())) {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.ui_birthday_after_today);
					return;
				}
				// The date is formatted as yyyy-MM-dd, for example 1990-05-03. The same string is
				// sent to the server and shown on success.
				String birthday = DateUtils.convertDateToString(date, "yyyy-MM-dd");
				updateBirthday(birthday);
			}
		});
		makeTimePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0, new Date());
	}

	@Override
	public void onPageLoad() {
		// Each page load starts a profile fetch. Its result code decides the load state in
		// processHandlerMsg.
		getUserInfo();
	}

	/**
	 * 获取个人资料
	 */
	private void getUserInfo() {
		final String user_id = UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserApi.getUserInfo(user_id);
				// The reply is parsed twice: once into model using the "code" and "result" keys,
				// and once for the numeric code. model is assigned on this worker thread.
				model = JsonUtils.getModel("code", "result", UserInfoModel.class, json, true);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = GET_USER_INFO;
				msg.arg1 = code;
				// In the handler, code -1 sets FAILED, 100 sets SUCCESS and fills the views, and
				// any other code sets NODATA.
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void initListeners() {
		// Every row shares one listener. onClick tells them apart by view id.
		headImageView.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		updatePwdTextView.setOnClickListener(this);
		payPwdTextView.setOnClickListener(this);
		allowControlLayout.setOnClickListener(this);
		changeAccountTextView.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.ui_user_info_setting);
		return false;
	}

	/**
	 * 更新生日
	 * 
	 * @param birthday
	 */
	private void updateBirthday(final String birthday) {
		final String user_id = UserPrefs.getUserId(getPageContext());
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Field selector "5" means birthday. The sent string travels as obj so the success
				// case can display it without fetching again.
				String json = UserApi.editUserInfo(user_id, "5", birthday);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = UPDATE_BIRTHDAY;
				msg.obj = birthday;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 更新性别
	 * 
	 * @param sex
	 */
	private void updateSex(final String sex) {
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Unlike the other updates, this one reads the user id inside the worker thread.
				// Field selector "3" means sex.
				String json = UserApi.editUserInfo(UserPrefs.getUserId(getPageContext()), "3", sex);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = UPDATE_SEX;
				msg.arg1 = code;
				msg.obj = sex;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 切换是否允许控制
	 */
	private void updateAllowControl() {
		// The flag sent is the opposite of the cached one: "1" becomes "0", and any other value,
		// including null, becomes "1".
		final String isAllow = "1".equals(model.getIs_allow_control()) ? "0" : "1";
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.edit_ing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Field selector "6" means allow control. The new value rides in obj so the
				// success case can store it in model.
				String json = UserApi.editUserInfo(UserPrefs.getUserId(getPageContext()), "6", isAllow);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = UPDATE_ALLOW_CONTROL;
				msg.arg1 = code;
				msg.obj = isAllow;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 退出
	 */
	private void signOut() {
		// The stored "client_id" value is sent with state "0" to updateDeviceState. Only on code
		// 100 does the SIGN_OUT case clear the user and go to login.
		final String token = UserPrefs.getString(getPageContext(), "client_id");
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserApi.updateDeviceState(token, "0");
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = SIGN_OUT;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public View initView() {
		// Every field assigned here is dereferenced by initListeners and the handler cases, so
		// they must be set before those run.
		View view = View.inflate(getPageContext(), R.layout.wjh_activity_user_info, null);
		headImageView = (ImageView) getViewByID(view, R.id.img_ui_head_img);
		nickNameTextView = (TextView) getViewByID(view, R.id.tv_ui_nick_name);
		nickNameLayout = (LinearLayout) getViewByID(view, R.id.ll_ui_nick_name);
		telTextView = (TextView) getViewByID(view, R.id.tv_ui_tel);
		telLayout = (LinearLayout) getViewByID(view, R.id.ll_ui_tel);
		sexTextView = (TextView) getViewByID(view, R.id.tv_ui_sex);
		sexLayout = (LinearLayout) getViewByID(view, R.id.ll_ui_sex);
		birthdayTextView = (TextView) getViewByID(view, R.id.tv_ui_birthday);
		birthdayLayout = (LinearLayout) getViewByID(view, R.id.ll_ui_birthday);
		allowControlLayout = (LinearLayout) getViewByID(view, R.id.ll_ui_allow_control);
		allowControlTextView = (TextView) getViewByID(view, R.id.tv_ui_allow_control_state);
		updatePwdTextView = (TextView) getViewByID(view, R.id.tv_ui_update_pwd);
		payPwdTextView = (TextView) getViewByID(view, R.id.tv_ui_pay_pwd);
		changeAccountTextView = (TextView) getViewByID(view, R.id.tv_ui_change_account);
		return view;
	}

	@Override
	public void initValues() {
		CacheManager.getInstance().showCacheSize(getCacheDir().getPath(), new TextView(getPageContext()),
				getPageContext());
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message, including tags that never showed
		// one, such as GET_LOGIN_HISTORY and DELETE_HISTORY.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_USER_INFO:
			switch (msg.arg1) {
			case -1:
				changeLoadState(LoadState.FAILED);
				break;
			case 100:
				changeLoadState(LoadState.SUCCESS);
				setUserInfo();
				break;
			default:
				changeLoadState(LoadState.NODATA);
				break;
			}
			break;
		case UPDATE_HEAD:
			// Code 100 means success. Codes 103, 104, 105 and -1 each show their own string, and
			// any other code shows deal_fa. The birthday, sex and allow-control cases reuse this
			// same mapping.
			switch (msg.arg1) {
			case 100:
				String head_img = (String) msg.obj;
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.update_su);
				// Loads the server-returned address into the head view, using default_head both
				// while loading and on error.
				Glide.with(getApplicationContext()).load(head_img).placeholder(R.drawable.default_head)
						.transform(new HeadImageTransform(getPageContext())).error(R.drawable.default_head)
						.crossFade().into(headImageView);
				// Stores the new address under "head_image", the same key the LOGIN success case
				// writes.
				UserPrefs.putString(getPageContext(), "head_image", head_img);
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pic_load_fa);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.head_not_load);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_have_ed);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case UPDATE_BIRTHDAY:
			switch (msg.arg1) {
			case 100:
				String time = (String) msg.obj;
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.update_su);
				birthdayTextView.setText(time);
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pic_load_fa);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.head_not_load);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_have_ed);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case UPDATE_SEX:
			switch (msg.arg1) {
			case 100:
				String sex = (String) msg.obj;
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.update_su);
				// Any value other than "0" is treated as woman. model is updated so the same-value
				// check in onClick compares against the new sex.
				if (sex.equals("0")) {
					model.setSex("0");
					sexTextView.setText(R.string.ui_man);
				} else {
					model.setSex("1");
					sexTextView.setText(R.string.ui_woman);
				}
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pic_load_fa);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.head_not_load);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_have_ed);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case UPDATE_ALLOW_CONTROL:
			switch (msg.arg1) {
			case 100:
				String control_state = (String) msg.obj;
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.update_su);
				// The new flag is stored in model, so the next updateAllowControl call flips from
				// this value. The indicator is drawn as the TextView's right-hand drawable.
				model.setIs_allow_control(control_state);
				if ("1".equals(model.getIs_allow_control())) {
					allowControlTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ui_allow_control_yes, 0);
				} else {
					allowControlTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ui_allow_control_no, 0);
				}
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pic_load_fa);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.head_not_load);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_have_ed);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}

			break;
		case SIGN_OUT:
			switch (msg.arg1) {
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_out_su);
				// User prefs are cleared before LoginActivity starts with isSplash set. finishAll
				// then closes the activities ActivityManager tracks, and finish closes this one.
				UserPrefs.clearUser(getPageContext());
				Intent intent = new Intent(getPageContext(), LoginActivity.class);
				intent.putExtra("isSplash", true);
				startActivity(intent);
				ActivityManager.getInstance().finishAll();
				finish();
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case GET_LOGIN_HISTORY:
			// The popup is built only after the history thread has filled historyList, so the
			// adapter receives the loaded list.
			showChangeAccountPopupWindow();
			break;
		case LOGIN:
			switch (msg.arg1) {
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_su);
				// 保存用户数据
				UserPrefs.saveLoginModel(getPageContext(), loginModel);
				// 保存头像
				UserPrefs.putString(getPageContext(), "head_image", loginModel.getHead_img());
				// 到主界面
				Intent intent = new Intent(getPageContext(), MainActivity.class);
				// With CLEAR_TOP and NEW_TASK, an existing MainActivity in the task has the
				// activities above it removed. This screen is then finished.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				break;
			case 104:
				// In the login flow, codes 104 and 105 show login-specific strings that differ
				// from the profile-edit mapping above.
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_name_not_have);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_psw_error);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_failed);
				break;
			}
			break;
		case DELETE_HISTORY:
			// obj is the entry whose record was deleted, so remove(Object) removes by value, and it
			// runs on the main thread only after the local record is gone.
			historyList.remove(msg.obj);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 设置用户信息
	 */
	private void setUserInfo() {
		// 头像
		Glide.with(getApplicationContext()).load(model.getHead_img()).placeholder(R.drawable.default_head)
				.transform(new HeadImageTransform(getPageContext())).error(R.drawable.default_head).crossFade()
				.into(headImageView);
		// 昵称
		nickNameTextView.setText(model.getNick_name());
		// 电话
		telTextView.setText(model.getLogin_name());
		// 性别
		if ("0".equals(model.getSex())) {
			// Sex "0" shows man. Any other value, including null, shows woman.
			sexTextView.setText(R.string.ui_man);
		} else {
			sexTextView.setText(R.string.ui_woman);
		}
		// 生日
		birthdayTextView.setText(model.getBirthday());
		// 是否允许控制
		if ("1".equals(model.getIs_allow_control())) {
			// The flag shows as yes only when it equals "1", and null or any other value shows no.
			allowControlTextView.setText(R.string.ui_open_yes);
		} else {
			allowControlTextView.setText(R.string.ui_open_no);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed before the check, so tapping the current account only closes it.
		popupWindow.dismiss();
		// The entry's user id is compared with the fetched profile's id. A match returns without
		// logging in, and any other entry logs in with its stored name and password.
		if (historyList.get(position).getUser_id().equals(model.getUser_id())) {
			return;
		}
		login(historyList.get(position).getLogin_name(), historyList.get(position).getLogin_psw());
	}

	/**
	 * 登录
	 * 
	 * @param user_name
	 * @param password
	 */
	private void login(final String user_name, final String password) {
		// This dialog stays up until processHandlerMsg dismisses it when the LOGIN message
		// arrives.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.login_ing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String clientId = UserPrefs.getString(getPageContext(), "client_id");
				String json = UserApi.login(user_name, password, clientId, false);
				// The parsed result goes into the shared field, and the LOGIN success case saves
				// it to prefs.
				loginModel = JsonUtils.getModel("code", "result", LoginModel.class, json, true);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				// 登录成功后保存登录名
				if (code == 100) {
					// The name is saved on the worker thread before the message is posted, so it
					// is already in prefs when the handler opens MainActivity. getLoginHistory's
					// fallback entry also reads this key.
					UserPrefs.putString(getPageContext(), "login_name", user_name);
				}
				Message msg = getNewHandlerMessage();
				msg.what = LOGIN;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/*
	 * 显示切换账号的弹窗
	 */
	private void showChangeAccountPopupWindow() {
		View view = View.inflate(getPageContext(), R.layout.wjh_pw_user_info_change_account, null);
		// A new popup is created each time and stored in the field, which onItemClick and the
		// cancel button use to dismiss it.
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(ScreenUtils.getScreenWidth(getPageContext()));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Making the popup outside-touchable and focusable, and giving it a transparent background
		// drawable, lets a tap outside it or the back key dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// The window is dimmed to half alpha while the popup shows. The dismiss listener restores
		// 1.0, so cancel, item taps and outside taps all undim it.
		backgroundAlpha(0.5f);
		popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});

		ListView listView = (ListView) getViewByID(view, R.id.lv_pwui);
		TextView cancelText = (TextView) getViewByID(view, R.id.tv_pwui_cancel);
		cancelText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The adapter holds the same historyList reference, so DELETE_HISTORY's removal appears
		// after notifyDataSetChanged.
		adapter = new LoginHistoryAdapter(getPageContext(), historyList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The dim flag is added each time, and the alpha is applied by writing back the window's
		// own attributes object.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// Only the delete icon in a history row is handled, and clicks on any other view id are
		// ignored.
		switch (view.getId()) {
		case R.id.img_ihul_delete:
			// 删除账号
			deleteHistoryAccount(position);
			break;
		}
	}

	/**
	 * 删除账号
	 * 
	 */
	private void deleteHistoryAccount(final int position) {
		// The entry is captured by position before the thread starts and removed later by
		// identity. The same entry is removed even if positions shift meanwhile.
		final LoginAccountNoteModel noteModel = historyList.get(position);
		final String user_id = noteModel.getUser_id();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 删除该账号的登录记录
				LocalDataManager.getInstance(getPageContext()).deleteLoginHistory(user_id);
				// The deleted entry travels as obj, and the DELETE_HISTORY case removes exactly
				// that object from historyList.
				Message msg = getNewHandlerMessage();
				msg.what = DELETE_HISTORY;
				msg.obj = noteModel;
				sendHandlerMessage(msg);
			}
		}).start();
	}
}
