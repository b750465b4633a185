/*
 * Shows the page at the "url" intent extra in a WebView titled from the "title" extra, with
 * JavaScript and DOM storage on. The WebView stays invisible until onPageFinished sets the load
 * state to SUCCESS and fades it in over 800 ms. When opened with "is_push" true, markRead sends a
 * local "read_ed" broadcast and reports the "system_id" extra as read on a background thread.
 */
package com.albetia.lovebook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.UserPrefs;

public class WebViewActivity extends BaseLoadActivity {

	private WebView webView;
	private String url="";

	/**
	 * The broadcast goes out at once on the UI thread, while the server update runs on a new
	 * thread whose result is not read.
	 */
	private void markRead() {
		Intent intent=new Intent();
		intent.setAction("read_ed");
		LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
		// 标记已读
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserApi.updateSystemState(getIntent().getStringExtra("system_id"),
						UserPrefs.getUserId(getPageContext()));
			}
		}).start();
	}


	@Override
	public void initListeners() {

	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
		url=getIntent().getStringExtra("url");
		changeLoadState(LoadState.SUCCESS);
		// Leaves the page in LOADING, which only onPageFinished replaces with SUCCESS.
		changeLoadState(LoadState.LOADING);
		return true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initValues() {
		// Fades from fully transparent to opaque; setFillAfter keeps the view opaque once the
		// animation ends.
		final AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(800);
		animation.setFillAfter(true);
		webView.loadUrl(url);
		WebSettings webSettings = webView.getSettings();
		//支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 混合内容使用兼容模式（仅允许图片等被动内容）
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//允许从网络加载图片
		webSettings.setBlockNetworkImage(false);
		// 在当前界面加载网页
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true stops the default
				// handling of the original request.
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				changeLoadState(LoadState.SUCCESS);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);
				animation.start();
			}
		});
		//从推送进入时标记为已读
		boolean isPush = getIntent().getBooleanExtra("is_push", false);
		if (isPush) {
			markRead();
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_webview, null);
		webView=getViewByID(view,R.id.wv_helper);
		return view;
	}

	@Override
	public void onPageLoad() {

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}
}
