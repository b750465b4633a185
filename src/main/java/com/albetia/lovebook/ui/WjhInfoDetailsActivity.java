/*
 * Shows a web page from the url extra in a WebView with a share button in the top bar. The page
 * stays hidden in the loading state until onPageFinished makes it visible with an 800 ms fade-in
 * and marks the load as successful. When opened from a push (is_push), it sends a local read_ed
 * broadcast and reports the read state of the item id to the server on a worker thread. Sharing
 * uses the title, content and img extras, and replaces the link with a server share page when an
 * id extra is present.
 */
package com.albetia.lovebook.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity3;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.UserPrefs;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class WjhInfoDetailsActivity extends BaseActivity3 implements View.OnClickListener {
	private WebView webView;
	@Override
	public void processHandlerMsg(Message msg) {
		// Any handler message just closes the current dialog.
		ToastDialogUtils.getInstance().dismissDialog();
		
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public boolean initOnCreate() {
		String title = getIntent().getStringExtra("title");
		// Titles longer than 10 characters are cut: a 14-character title shows its first 10
		// characters plus "...", 13 in all.
		if (title.length()>10) {
			title = title.substring(0,10)+"...";
		}
		setPageTitle(title);
		// Ends in LOADING; the state only returns to SUCCESS when onPageFinished runs.
		changeLoadState(LoadState.SUCCESS);
		changeLoadState(LoadState.LOADING);
		return true;
	}

	@Override
	public void initValues() {
		//替换顶部右上角的布局为图文+图标样式
		DefaultTopViewManager topManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		TextView textView = topManager.getMoreView();
		textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diary_window_share, 0, 0, 0);
		topManager.getMoreLayout().setOnClickListener(this);
		
		//告知服务器，该请求类型是推送
		if (getIntent().getBooleanExtra("is_push", false)) {
			// The local broadcast is sent right away on the main thread; the server call runs in
			// the background and its result is only logged.
			reportReadStatus();
		}
		loadPage();
	}

	/**
	 * Configures the WebView before loadUrl so the settings and both clients apply to the first
	 * load.
	 */
	private void loadPage(){
		//渐显动画
		final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(800);
		// fillAfter keeps the view at full opacity once the fade ends.
		anim.setFillAfter(true);
		//启用支持Javascript
		webView.getSettings().setJavaScriptEnabled(true);
		//支持viewport
		webView.getSettings().setUseWideViewPort(true);
		//不允许访问文件
		webView.getSettings().setAllowFileAccess(false);
		//启用DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		//不支持多窗口，新窗口链接在当前页面打开
		webView.getSettings().setSupportMultipleWindows(false);
		//缩放至屏幕宽度
		webView.getSettings().setLoadWithOverviewMode(true);
		/**
		 * 在Android5.0之后默认不支持网络图片 
		 * <img src=""/>不显示图片原因：5.0以后提示mixed content not allow 混合模式不允许
		 */
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			// Lets the page load images and other passive content over http as well as https.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//显示网络图片
		webView.getSettings().setBlockNetworkImage(false);
		//设置渐显动画时的界面
		webView.setVisibility(View.INVISIBLE);
		//打开连接
		webView.setWebChromeClient(new WebChromeClient());
		// onPageFinished is the point where the page leaves the loading state and becomes visible.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				changeLoadState(LoadState.SUCCESS);
				//动画显示界面
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(anim);
				anim.start();
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
	
	/**
	 * 向服务器报告推送消息被阅读的状态
	 */
	private void reportReadStatus() {
		Intent pushIntent = new Intent();
		//发送一个广播，通知首页刷新推送消息列表，查看推送消息列表的状态（是否修改）
		pushIntent.setAction("read_ed");
		LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(pushIntent);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Uses the id extra and the stored user id; this call runs off the main thread.
				String result = UserApi.updateSystemState(getIntent().getStringExtra("id"), UserPrefs.getUserId(getPageContext()));
				LogUtil.i("mtj", "state=result== "+result);
			}
		}).start();
	}

	@Override
	public View initView() {
		View inflate = View.inflate(getPageContext(), R.layout.second_activity_info_details, null);
		webView = getViewByID(inflate, R.id.wv_sid);
		return inflate;
	}

	@Override
	public void onPageLoad() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hh_ll_top_more://分享
				// The url extra is the default link; a non-empty id extra replaces it with a share
				// page built from that id.
				String link_url = getIntent().getStringExtra("url");
				ShareContent content = new ShareContent();
				content.setTitle(getIntent().getStringExtra("title"));
				content.setDescription(getIntent().getStringExtra("content"));
				Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
				// The thumbnail is set only when the logo decodes to a bitmap.
				if (shareBitmap != null) {
					content.setThumbBitmap(shareBitmap);
				}
				content.setImageUrl(getIntent().getStringExtra("img"));
				if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {//带有分享连接
					link_url = "http://api.sample.example/shareinformation/"+getIntent().getStringExtra("id")+".html";
				}
				content.setLinkUrl(link_url);
				showShareWindow(content);
				LogUtil.i("mtj", "Link_url== "+link_url);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onShareFinishListener(int state, int flatform) {
		
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed after the base teardown, when initView has created it.
		super.onDestroy();
		if (webView!=null) {
			webView.destroy();
		}
	}
	
	@Override
	protected void onImageSelectFinish(ArrayList<String> imgList) {
		
	}
}
