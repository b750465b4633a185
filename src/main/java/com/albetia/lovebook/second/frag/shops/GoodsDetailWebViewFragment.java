/*
 * Shows a goods-detail web page in a WebView and lets the user tap any image on it to open it in
 * the app's image browser. initOnCreate reads the page URL, initView binds the WebView, and
 * initValues configures it, loads the page and keeps it hidden until onPageFinished fades it in
 * and injects the image-click script. The WebView and the navigation counter are static, so the
 * static clickBack can step back through links the user followed. onDestroyView clears that shared
 * state only when it still belongs to this fragment's view.
 */
package com.albetia.lovebook.second.frag.shops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.GallerysModel;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.view.ItemWebView;

import java.util.ArrayList;

public class GoodsDetailWebViewFragment extends BaseDataFragment {

    /**
     * Message code handled by processHandlerMsg, where arg1 carries a load progress value.
     */
    private static final int GET_HEPTER = 0;
    /**
     * Static so that clickBack, which has no instance, can reach it; initView assigns it and
     * onDestroyView sets it back to null.
     */
    private static ItemWebView webView;
    private String path;//网页的页面
    /**
     * Stays true until the first page finishes, and while true shouldOverrideUrlLoading does not
     * count navigations.
     */
    private boolean diyi = true;
    private boolean top = true;
    /**
     * Number of link navigations made after the first page finished; clickBack goes back once per
     * count and stops at 0.
     */
    private static int chao = 0;

    /**
     * Runs a script that gives every img element present at that moment an onclick calling
     * window.imagelistner.openImage with the image src; the name matches the one registered in
     * initValues, and images added to the page later get no handler.
     */
    private void addImageClickListner() {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    " +
                "objs[i].onclick=function()      {          " +
                "window.imagelistner.openImage(this.src);      " +
                "}  " +
                "}" +
                "})()");
    }

    /**
     * Returns true when the back key was used to go back in the WebView, and false so the caller
     * handles it normally. Example: first page loaded, user follows one link so chao is 1; back
     * goes back and sets chao to 0; the next back returns false.
     */
    public static boolean clickBack(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && chao != 0) { //表示按返回键
            // 时的操作
            webView.goBack();   //后退
            chao--;
            return true;
        }
        return false;
    }

    // 注入js函数监听
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            ArrayList modelList = new ArrayList<>();
            GallerysModel imageModel = new GallerysModel();
            imageModel.setThumb_img(img);
            imageModel.setBig_img(img);
            imageModel.setSource_img(img);
            modelList.add(imageModel);
            WorkPageUtils.openImageBrowser(context, modelList, 0);
        }
    }

    @Override
    public boolean initOnCreate() {
        // The page URL comes from the fragment arguments under "url"; with no arguments this call
        // throws.
        path = getArguments().getString("url");
        // Marked as loaded at once; the web page shows its own progress by staying hidden until it
        // finishes.
        changeLoadState(LoadState.SUCCESS);
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_include_goods_detail_bottom, null);
        webView = getViewByID(view, R.id.wv_goods_detail);
        // A new view starts with no counted history, so clickBack will not go back into a page
        // from an earlier view.
        chao = 0;
        return view;
    }

    @Override
    public void initListeners() {
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initValues() {
        //去除该Fragment中的头部View
        getBaseTopLayout().removeAllViews();
        //动画
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        animation.setFillAfter(true);
        //处理webView点击事件
        webView.addJavascriptInterface(new JavascriptInterface(getPageContext()), "imagelistner");
        // setMixedContentMode exists only from API 21, so older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Together with load-with-overview mode, lays the page out at its own viewport width and
        // zooms it out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        //网页的链接
        webView.loadUrl(path);
        //先不显示Webview
        webView.setVisibility(View.INVISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            // Runs for every finished page, not just the first, so each new page fades in again
            // and gets the image-click script again.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                changeLoadState(LoadState.SUCCESS);
                //显示Webview
                webView.setVisibility(View.VISIBLE);
                webView.setAnimation(animation);
                animation.start();
                addImageClickListner();
                // From here on, followed links are counted for back navigation.
                diyi = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                if (!diyi) chao++;
                return true;
            }


        });

    }

    @Override
    public void onPageLoad() {
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_HEPTER:
                int progress = msg.arg1;
                // Only a progress of 100 counts as success; any other value, such as 50 or -1,
                // marks the load as failed.
                if (progress != -1 && progress == 100) {
                    changeLoadState(LoadState.SUCCESS);
                } else {
                    changeLoadState(LoadState.FAILED);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause only exists from API 11; the null check covers a view that was already
        // released.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (webView != null) {
                webView.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // The static WebView may already belong to a newer instance of this fragment, so it is
        // only cleared when it is still the one inside this fragment's root view.
        if (webView != null && root != null && root.findViewById(R.id.wv_goods_detail) == webView) {
            // A plain client replaces the anonymous one, so a late onPageFinished can no longer
            // reach this fragment.
            webView.setWebViewClient(new WebViewClient());
            webView.stopLoading();
            webView = null;
            chao = 0;
        }
        super.onDestroyView();
    }
}
