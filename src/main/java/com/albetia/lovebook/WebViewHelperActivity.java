/*
 * Looks up a help entry's detail URL by the "helper_id" extra and shows it in a WebView.
 * onPageLoad starts loadHelperDetail, which fetches on a new thread, stores the URL in detailUrl
 * and posts message 0 with the server code. processHandlerMsg sets SUCCESS only for code 100 and
 * FAILED for any other. initValues loads whatever detailUrl holds, so it needs the fetch to have
 * stored it first.
 */
package com.albetia.lovebook;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseStateActivity;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;

public class WebViewHelperActivity extends BaseStateActivity {

	private WebView webView;
	private String detailUrl;

	private void loadHelperDetail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserApi.getUserHelpDetail(getIntent().getStringExtra("helper_id"));
				LogUtil.log("mtj","result == "+result);
				// Written on the worker thread before the message is posted, so the value is in
				// place when processHandlerMsg runs.
				detailUrl = JsonUtils.parseNestedField(result, "result", "detail_url");
				LogUtil.log("mtj","path == "+detailUrl);
				int code = JsonUtils.parseCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}


	@Override
	public void initListeners() {
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initValues() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(detailUrl);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_webview, null);
		webView=getViewByID(view,R.id.wv_helper);
		return view;
	}

	@Override
	public void onPageLoad() {
		loadHelperDetail();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		if(msg.what==0){
			// The default label collects every code except 100, so the listed codes only document
			// known failures.
			switch (msg.arg1) {
				case -1:// 网络错误
				case 101:
				case 102:
				case 103:
				default:
					changeLoadState(LoadState.FAILED);
					break;
				case 100: // 查询成功
					changeLoadState(LoadState.SUCCESS);
					break;
			}
		}

	}
}
