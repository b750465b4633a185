/*
 * Shows a web page passed in the "url" argument in a WebView from the Tencent SDK, with a progress
 * bar while it loads. setWebViewData loads the page and keeps the view hidden; the chrome client
 * drives the progress bar and the view client fades the page in once it finishes. The view is
 * paused and resumed with the fragment and destroyed with its view.
 */
package com.albetia.lovebook.second.frag.user;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseViewFragment;
import com.albetia.lovebook.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class UserJoinPromotionTeamFragment extends BaseViewFragment {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public View initView() {
        // Inflates the layout and keeps the progress bar and WebView for setWebViewData and the
        // lifecycle methods.
        View view = View.inflate(getPageContext(), R.layout.second_fragment_user_join_promotion_team, null);
        progressBar = getViewByID(view, R.id.pb_sfujpt_progress);
        webView = getViewByID(view, R.id.wv_sfujpt);
        return view;
    }

    @Override
    public void initValues() {
        //去除该Fragment中的头部View
        getBaseTopLayout().removeAllViews();
        setWebViewData();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        //关闭进度条对话框
        ToastDialogUtils.getInstance().dismissDialog();
    }

    private void setWebViewData() {
        // The page URL comes from the fragment arguments under "url".
        String url = getArguments().getString("url");
        //动画
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        animation.setFillAfter(true);

        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容使用兼容模式（仅允许图片等被动内容）
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setBlockNetworkImage(false);// 解决图片不显示

        // Hidden until onPageFinished, so a half-drawn page is never shown.
        webView.setVisibility(View.INVISIBLE);//先不显示Webview

        //加载网页外观WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                webView.setVisibility(View.VISIBLE);
                webView.setAnimation(animation);
                animation.start();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView when the view goes away and drops the reference, so onPause and
        // onResume skip it afterwards.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

}
