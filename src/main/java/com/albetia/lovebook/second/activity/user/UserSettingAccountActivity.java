/*
 * Shows three account switches, forbid follow, hide home page and forbid reply, each drawn as an
 * on or off icon from a UserSettingAccountModel whose value "1" means on and any other value means
 * off. onPageLoad fetches the settings on a worker thread and posts GET_SETTING_INFO; a success
 * code of 100 then draws the icons. Tapping a switch sends the opposite value through
 * setUserSetting. On success the worker updates the matching model field and posts
 * SAVE_SETTING_INFO to redraw; otherwise the failure goes through MessageUtils.sendNetResult and
 * is shown as a toast. The isSetting flag allows only one update in flight at a time.
 */
package com.albetia.lovebook.second.activity.user;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.albetia.hhbaseutils.ModelParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.second.model.UserSettingAccountModel;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;

/**
 * 〈〈账号设置页面〉〉
 */
public class UserSettingAccountActivity extends BaseActivity2 implements
		OnClickListener {

	private TextView forbidAttentionTextView;// 禁止关注按钮
	private TextView hiddenMainPageTextView;// 隐藏主页按钮
	private TextView forbidReplyTextView;// 禁止回复按钮
	/**
	 * Set while an update request is in flight so repeated taps send only one; it is cleared in
	 * the SAVE_SETTING_INFO branch and in the failure branch.
	 */
	private boolean isSetting = false;

	/**
	 * Written by the worker threads and read on the main thread by setSettingInfo and onClick;
	 * onClick reads it to work out the opposite value of each switch.
	 */
	private UserSettingAccountModel model;

	/**
	 * msg.what values for the two requests; the failure path uses 100 instead, which
	 * processHandlerMsg handles separately.
	 */
	private static final int GET_SETTING_INFO = 0;
	private static final int SAVE_SETTING_INFO = 1;

	private void getSettingInfo() {
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = LoveBookApi.getUserSetInfo(userId);
				int code = JsonUtils.parseCode(json);
				// The reply is parsed into the model with the keys "code" and "result"; the code
				// is sent separately in arg1 to set the load state.
				model = ModelParseUtils.parseObjectWithKeys("code", "result",
						UserSettingAccountModel.class, json, true);
				Message msg = getNewHandlerMessage();
				msg.what = GET_SETTING_INFO;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 根据设置信息刷新开关图标
	 */
	private void setSettingInfo() {

		/* 禁止关注 */
		int drawable = "1".equals(model.getForbid_follow()) ? R.drawable.turn_on
				: R.drawable.turn_off;
		// "1".equals is also false for null, so a missing value shows the off icon.
		forbidAttentionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				drawable, 0);
		/* 隐藏主页 */
		int drawable2 = "1".equals(model.getHide_home()) ? R.drawable.turn_on
				: R.drawable.turn_off;
		hiddenMainPageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				drawable2, 0);
		/* 禁止回复 */
		int drawable3 = "1".equals(model.getForbid_reply()) ? R.drawable.turn_on
				: R.drawable.turn_off;
		forbidReplyTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				drawable3, 0);
	}

	/**
	 * 修改人的设置
	 * 
	 * @param mark
	 *            1 禁止关注别人 2 隐藏主页 3 禁止回复
	 * @param forbidType
	 */
	private void setUserSetting(final String mark, final String forbidType) {
		// A tap made while a request is still pending is dropped, not queued.
		if (isSetting) {
			return;
		}
		isSetting = true;
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = LoveBookApi.updateUserSetInfo(userId, mark,
						forbidType);
				int code = JsonUtils.parseCode(json);
				String msg = JsonUtils.parseMessage(json);
				// Only code 100 counts as success. The model changes only then, so a failed
				// request leaves the icons as they were.
				if (code == 100) {
					Message msg2 = getNewHandlerMessage();
					msg2.what = SAVE_SETTING_INFO;
					msg2.obj = msg;
					// mark picks which field takes forbidType. An unknown mark changes no field
					// but still sends SAVE_SETTING_INFO.
					switch (mark) {
					case "1":
						model.setForbid_follow(forbidType);
						break;
					case "2":
						model.setHide_home(forbidType);
						break;
					case "3":
						model.setForbid_reply(forbidType);
						break;
					}
					sendHandlerMessage(msg2);
				} else {
					// 请求未成功
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public void initListeners() {
		forbidAttentionTextView.setOnClickListener(this);
		hiddenMainPageTextView.setOnClickListener(this);
		forbidReplyTextView.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.usa_account_setting);
		return false;
	}

	@Override
	public void initValues() {
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_setting_account, null);
		forbidAttentionTextView = (TextView) getViewByID(view,
				R.id.tv_usa_forbid_attention);

		hiddenMainPageTextView = (TextView) getViewByID(view,
				R.id.tv_usa_hidden_main_page);

		forbidReplyTextView = (TextView) getViewByID(view,
				R.id.tv_usa_forbid_reply);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_usa_forbid_attention:/** 禁止关注 */
			// Sends the opposite of the current value: with forbid_follow "1" this calls
			// setUserSetting("1", "0"), and with "0" or null it sends "1".
			setUserSetting("1", "1".equals(model.getForbid_follow()) ? "0" : "1");
			break;

		case R.id.tv_usa_hidden_main_page:/** 隐藏主页 */
			setUserSetting("2", "1".equals(model.getHide_home()) ? "0" : "1");
			break;

		case R.id.tv_usa_forbid_reply:/** 禁止回复 */
			setUserSetting("3", "1".equals(model.getForbid_reply()) ? "0" : "1");
			break;
		}
	}

	@Override
	public void onPageLoad() {
		getSettingInfo();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_SETTING_INFO:
			int code = msg.arg1;
			if (code == -1) {
				changeLoadState(LoadState.FAILED);
			} else if (code == 100) {
				changeLoadState(LoadState.SUCCESS);
				setSettingInfo();
			} else {
				changeLoadState(LoadState.NODATA);
			}
			break;
		case SAVE_SETTING_INFO:
			// Clearing the flag here lets the next tap send a new request; the worker has already
			// updated the model, so the redraw shows the new value.
			isSetting = false;
			setSettingInfo();
			break;
		case 100:// 请求失败
			isSetting = false;
			// An arg1 of -1 shows the network-error text; any other code shows the message text
			// carried in obj.
			if (msg.arg1 == -1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.hh_net_error);
			} else {
				ToastDialogUtils.getInstance().showToast(getPageContext(),
						(String) msg.obj);
			}
			break;
		}
	}

}
