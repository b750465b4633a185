/*
 * Shows a web page fetched for the current user and offers a button that shares a link through the
 * base share window. onPageLoad starts getShareUrl, which on reply code 100 fills shareUrl and
 * bgUrl from the nested result object and posts the code so processHandlerMsg can set the load
 * state. initValues prepares the web view through setWebViewData, which keeps the view hidden
 * until the page finishes and then fades it in. The share button reads shareUrl, and the lifecycle
 * overrides forward pause, resume and destroy to the web view.
 */
package com.albetia.lovebook.second.activity.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.ui.BaseShareActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.UserPrefs;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

/**
 * @功能 分享
 */
public class UserShareActivity extends BaseShareActivity implements View.OnClickListener {

    /**
     * The what code getShareUrl posts back to processHandlerMsg.
     */
    private static final int GET_SHARE_URL = 0;

    /**
     * Address of the background page. setWebViewData loads it, and getShareUrl replaces it only on
     * code 100.
     */
    private String bgUrl="";

    private WebView webView;
    private TextView shareTextView;
    /**
     * Link put into the share content. It stays null until a reply with code 100 sets it.
     */
    private String shareUrl;

    /**
     * 获取分享私信内容
     */
    private void getShareUrl() {
        final String user_id = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = LoveBookApi.getShareUrl(user_id);
                int code = JsonUtils.parseCode(json);
                Message msg = getNewHandlerMessage();
                msg.what = GET_SHARE_URL;
                // Both URLs are parsed only on success. For any other code the fields keep their
                // earlier values and only the code is reported.
                if (code == 100) {
                    shareUrl = JsonUtils.parseNestedField(json, "result", "share_address");
                    bgUrl = JsonUtils.parseNestedField(json, "result", "recommend_register_url");
                }
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 设置webview内容
     */
    private void setWebViewData() {

        // Fades from transparent to opaque. Fill-after keeps the last frame, so the view stays
        // opaque once the fade ends.
        AlphaAnimation animation=new AlphaAnimation(0.0F,1.0F);
        animation.setDuration(800);//设置动画的持续时间
        animation.setFillAfter(true);
        // JavaScript and DOM storage are enabled for the page. Wide viewport together with
        // overview mode fits the page width to the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容使用兼容模式（仅允许图片等被动内容）
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);// 设置图片阻止
        // Hidden until onPageFinished, so the page appears through the fade rather than while it
        // loads.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The load state is set to SUCCESS here as well as in the GET_SHARE_URL branch.
                changeLoadState(LoadState.SUCCESS);
                webView.setVisibility(View.VISIBLE);
                webView.setAnimation(animation);
                animation.start();
            }
        });
        // Loads the address held in bgUrl at the moment of this call.
        webView.loadUrl(bgUrl);
    }

    /**
     * Left empty: this screen does nothing with image selections or share results.
     */
    @Override
    protected void onImageSelectFinish(ArrayList<String> imgPathList) {
    }

    @Override
    protected void onShareFinishListener(int resultCode, int shareTag) {
    }

    @Override
    public void initListeners() {
        shareTextView.setOnClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.share_get_integral);
        return false;
    }

    @Override
    public void initValues() {
        setWebViewData();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_share_get_integral, null);
        webView = (WebView) getViewByID(view, R.id.wv_sgi_bg);
        shareTextView = (TextView) getViewByID(view, R.id.tv_sgi_share);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sgi_share:
                //分享赚积分
                ShareContent shareContent = new ShareContent();
                shareContent.setTitle(getString(R.string.share_title));
                shareContent.setDescription(getString(R.string.app_name));
                // The thumbnail is set only when decoding the drawable returns a bitmap.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                if (bitmap != null) {
                    shareContent.setThumbBitmap(bitmap);
                }
                shareContent.setImageUrl("");
                // Uses shareUrl as filled by getShareUrl.
                shareContent.setLinkUrl(shareUrl);
                showShareWindow(shareContent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy and the field is nulled, so the null
        // checks in onPause and onResume skip it afterwards.
        if(webView!=null){
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageLoad() {
        getShareUrl();
    }

    @Override
    public void onPause() {
        // Forwards the activity pause, and below the resume, to the web view.
        super.onPause();
        if(webView!=null){
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webView!=null){
            webView.onResume();
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The base class handles the message first, then any dialog is dismissed.
        super.processHandlerMsg(msg);
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_SHARE_URL:
                LoadState loadState;
                // Codes -1 and 100001 both mean FAILED, 100 means SUCCESS, and anything else, e.g.
                // 0, means NODATA.
                switch (msg.arg1) {
                    case -1:
                        loadState = LoadState.FAILED;
                        break;
                    case 100:
                        loadState = LoadState.SUCCESS;
                        break;
                    case 100001:
                        loadState = LoadState.FAILED;
                        break;
                    default:
                        loadState = LoadState.NODATA;
                        break;
                }
                changeLoadState(loadState);
                break;
            default:
                break;
        }
    }


}
