/*
 * Shows a system message's link in a WebView with JavaScript enabled and file access disabled.
 * loadDetail makes no request; it only posts what 0 with arg1 100, which processHandlerMsg turns
 * into the SUCCESS load state. When the intent carries is_push true, the page marks the message
 * read. It does this by sending a local "read_ed" broadcast and reporting the "id" extra to the
 * server on a worker thread.
 */
package com.albetia.lovebook.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.UserPrefs;

/**
 * 消息详情
 * 
 */
public class MySystemMsgDetailActivity extends BaseLoadActivity {

	/**
	 * Assigned in initView; initValues dereferences it, so initView must have run first.
	 */
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initValues() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		webView.loadUrl(url);
		// The read marking happens only when the "is_push" extra is true; it defaults to false.
		if (getIntent().getBooleanExtra("is_push",false)) {
			markRead();
		}
	}

	@Override
	public void initListeners() {
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_system_msg_detail, null);
		webView = (WebView) getViewByID(view,R.id.webview_msg_detail);
		return view;
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.title_msg_detail);
		return false;
	}

	@Override
	public void onPageLoad() {
		// Completes loading at once; the URL itself is loaded in initValues.
		loadDetail();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		if (msg.what == 0) {
			LoadState state = null;
			// Any arg1 other than 100 maps to FAILED.
			switch (msg.arg1) {
				default:
					state = LoadState.FAILED;
					break;
				case 100:
					state = LoadState.SUCCESS;
					break;
			}
			changeLoadState(state);
		}
	}

	private void loadDetail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = getNewHandlerMessage();
				message.what = 0;
				message.arg1 = 100;
				sendHandlerMessage(message);
			}
		}).start();
	}



	//更改该消息的状态
	private void markRead() {
		Intent intent = new Intent();
		// A local broadcast with action "read_ed" reaches only receivers registered in this app
		// process.
		intent.setAction("read_ed");
		LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The intent extra and user id are read on the worker thread; the server's
				// response is ignored.
				UserApi.updateSystemState(getIntent().getStringExtra("id"),UserPrefs.getUserId(getPageContext()));
			}
		}).start();
	}
}
