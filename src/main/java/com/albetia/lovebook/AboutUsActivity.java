/*
 * Shows the app name and version and turns taps on five rows into an update check, help web pages,
 * a share sheet or a login screen. Each time the page loads, loadShareAddress fetches a share link
 * on a worker thread, stores it in shareAddress and posts message 13 with the response code.
 * processHandlerMsg then turns that code into a success or failed load state on the UI thread.
 * Sharing appends the logged-in user's encoded id to whatever shareAddress holds at the moment of
 * the tap.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.AppVersionUtils;
import com.albetia.hhbaseutils.StringUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.ui.BaseShareActivity;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.AppUpdateManager;
import com.albetia.lovebook.util.UserPrefs;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseShareActivity implements View.OnClickListener {

	private TextView versionNumView,versionUpdateView,aboutUsView,shareAppView,serviceAgreementView,privacyProtectView;
	/**
	 * Written on the worker thread in loadShareAddress, and only when the response code is 100;
	 * read on the UI thread when the share link is built.
	 */
	private String shareAddress;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_about_us, null);
		versionNumView = getViewByID(view, R.id.tv_version_num);
		versionUpdateView = getViewByID(view, R.id.tv_version_update);
		aboutUsView = getViewByID(view, R.id.tv_about_us);
		shareAppView = getViewByID(view, R.id.tv_shape_app);
		serviceAgreementView = (TextView) view.findViewById(R.id.tv_as_service_agreement);
		privacyProtectView = (TextView) view.findViewById(R.id.tv_as_privacy_protect);

		return view;
	}

	@Override
	public void initValues() {
		// Produces the app name, one space, then the installed version name.
		versionNumView.setText(getString(R.string.app_name) + " "
				+ AppVersionUtils.getVersionName(getPageContext()));
	}

	@Override
	public void initListeners() {
		versionUpdateView.setOnClickListener(this);
		aboutUsView.setOnClickListener(this);
		shareAppView.setOnClickListener(this);
		serviceAgreementView.setOnClickListener(this);
		privacyProtectView.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.about_us);
		return false;
	}

	/**
	 * 检查版本号
	 */
	public void checkVersion() {
		AppUpdateManager.getInstance().checkUpdate(getPageContext(), true);
	}

	@Override
	public void onClick(View v) {
		// One Intent is created for every tap; the agreement and privacy branches replace it with
		// a new Intent aimed at WebViewActivity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_version_update:
			checkVersion();
			break;
		case R.id.tv_about_us:
			intent.setClass(getPageContext(), WebViewHelperActivity.class);
				// WebViewHelperActivity is given a helper id of "1" and a title rather than a URL.
				intent.putExtra("helper_id", "1");
			intent.putExtra("title",getString(R.string.about_us));
			startActivity(intent);
			break;
			//推荐给朋友
		case R.id.tv_shape_app:
			// Sharing needs a user id, so a visitor who is not logged in is sent to LoginActivity
			// instead of seeing the share window.
			if (!UserPrefs.isLoggedIn(getPageContext())) {
				// 没有登录
				intent.setClass(getPageContext(), LoginActivity.class);
				startActivity(intent);
			} else {
				ShareContent shareContent =
						new ShareContent();
				shareContent.setTitle(getString(R.string.share_title));
				shareContent.setDescription(getString(R.string.app_name));
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
				// The logo is attached only when the resource decodes; if it does not, the share
				// goes out without an image.
				if (bitmap != null) {
					shareContent.setImage(bitmap);
				}

				// The stored user id is URL-encoded because it becomes the uid query value, giving
				// a link of the form shareAddress + "?uid=" + encoded id.
				String key = URLEncoder.encode(StringUtils.safeString(UserPrefs.getString(getPageContext(), "user_id")));
				shareContent.setUrl(shareAddress+"?uid="+key);
				showShareWindow(shareContent);
			}

			break;
		case R.id.tv_as_service_agreement:
			// Both legal pages open in WebViewActivity with a fixed address and a localized title.
			intent = new Intent(getPageContext(), WebViewActivity.class);
			intent.putExtra("title", getString(R.string.service_agreement));
			intent.putExtra("url", "http://api.app.example/userhelper/102/0.html");
			startActivity(intent);
			break;
		case R.id.tv_as_privacy_protect:
			intent = new Intent(getPageContext(), WebViewActivity.class);
			intent.putExtra("title", getString(R.string.privacy_protect));
			intent.putExtra("url", "http://api.app.example/userhelper/101/0.html");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageLoad() {
		// The share link is fetched again on every page load, not cached across loads.
		loadShareAddress();
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> pathData) {

	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case 13:
			int code = msg.arg1;
			// Only code 100 marks the page loaded; every other code, -1 included, marks it failed.
			changeLoadState(code == -1 || code != 100 ? LoadState.FAILED: LoadState.SUCCESS);
			break;
		}
	}
	@Override
	protected void onShareFinishListener(int type, int result) {
		// Whatever dialog ToastDialogUtils is showing is closed when sharing ends, whatever the
		// type or result.
		ToastDialogUtils.getInstance().dismissDialog();
	}

	private void loadShareAddress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the UI thread; views are touched only through the
				// handler message.
				String result = UserApi.getShareAddress();

				int code = JsonUtils.parseCode(result);
				if (code == 100) {
					// Takes share_address from inside the result object of the JSON reply.
					shareAddress = JsonUtils.parseNestedField(result,"result","share_address");
				}
				// Message 13 is sent for every code, so processHandlerMsg always receives an
				// outcome for the load.
				Message message = getNewHandlerMessage();
				message.what = 13;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();


	}
}
