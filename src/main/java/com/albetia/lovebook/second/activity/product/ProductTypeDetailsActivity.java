/*
 * Shows a product's detail page in an X5 WebView and starts making a work for that product.
 * onPageLoad fetches the product info on a worker thread, stores the parsed model in the shared
 * field, and posts the response code to the handler, which turns it into a load state.
 * setWebViewData loads the model's detail URL, fades the page in once it finishes, and also
 * reports success. The create button checks the restriction and VIP flags, then routes by product
 * type to a creation screen or to the image-source dialog. The top-bar share button builds a share
 * model from the same product fields.
 */
package com.albetia.lovebook.second.activity.product;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity3;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdCloudActivity;
import com.albetia.lovebook.second.activity.creative.CreativeBusinessCreatActivity;
import com.albetia.lovebook.second.activity.creative.CreativeCalendarStyleActivity;
import com.albetia.lovebook.second.activity.module.ModuleListActivity;
import com.albetia.lovebook.second.model.ShareModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Product details
 */
public class ProductTypeDetailsActivity extends BaseActivity3 implements OnClickListener {
    /**
     * Handler message "what" for the detail-fetch result; arg1 carries the API response code.
     */
    private static final int GET_DETAILS = 0x00;
    /**
     * Starts null and is assigned only by the fetch thread. It is read by setWebViewData, the
     * click handlers and the dialogs, which all pass it on as the "model" extra.
     */
    private PrintTypeDetailsModel model;
    private WebView webView;
    private TextView creatTextView;

    /**
     * Create a new work for the product type [Jump]
     */
    private void createNewWorkClick() {
        // Types "1"/"2" open the module list, "3" opens calendar styles and "8" opens business
        // creation. "4" to "7" show the image-source dialog and return, and any other value
        // returns doing nothing. So intent is non-null whenever the putExtra below is reached.
        Intent intent = null;
        switch (model.getProduct_type()) {
            case "1":// Photo
            case "2":// Diary
                intent = new Intent(getPageContext(), ModuleListActivity.class);
                break;
            case "3":// Calendar production
                intent = new Intent(getPageContext(), CreativeCalendarStyleActivity.class);
                break;
            case "4":
            case "5":
            case "6":
            case "7":// Print
                showChooseImgTypeDialog();
                return;
            case "8":
                intent = new Intent(getPageContext(), CreativeBusinessCreatActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("model", model);
        startActivity(intent);
    }

    /**
     * Obtain print product details
     */
    private void getPrintTypeDetails() {
        // Both values are read here and captured as finals, so the worker thread never touches the
        // intent or preferences itself.
        final String userId = UserPrefs.getUserId(getPageContext());
        final String productId = getIntent().getStringExtra("product_id");
        new Thread(new Runnable() {
            public void run() {
                String result = LoveBookApi.getProductInfo(userId, productId);
                // The model is parsed and stored whatever the response code turns out to be; the
                // code is reported separately.
                model = JsonUtils.parseObject(PrintTypeDetailsModel.class, result);
                // The code is read with the API package's own JsonUtils, not the base-utils one
                // used for the model.
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = GET_DETAILS;
                msg.arg1 = code;
                // Handing the code to the handler means load-state changes happen in
                // processHandlerMsg, not on this worker thread.
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * Set WebView data
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewData() {
        // Fades from alpha 0 to 1 over 800 ms. fillAfter keeps the view fully opaque once the
        // animation ends.
        final AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(800);// Set display duration 800 milliseconds
        animation.setFillAfter(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from Lollipop. Compatibility mode lets pages loaded over
        // HTTPS fetch some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        // Kept invisible until onPageFinished, which makes it visible and starts the fade-in.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                // This sets SUCCESS when the page finishes, independently of the code handled in
                // processHandlerMsg.
                changeLoadState(LoadState.SUCCESS);
                webView.setVisibility(View.VISIBLE);
                webView.setAnimation(animation);
                animation.start();
            }
        });
        // model must already be populated here, since its detail URL is the page that loads.
        webView.loadUrl(model.getProduct_detail_url());
    }

    /**
     * Display the dialog box for selecting pictures
     */
    private void showChooseImgTypeDialog() {
        final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View contentView = View.inflate(getPageContext(), R.layout.second_dialog_choose_img_type, null);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 4/5 of the screen width. Multiplying before dividing keeps integer
        // precision; for example, 1080 * 4 / 5 = 864.
        params.width = ScreenUtils.getScreenWidth(getPageContext()) * 4 / 5;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // The view from tv_sdcit_local opens the local image chooser and the one from
        // tv_sdcit_album opens the cloud chooser. Both dismiss the dialog first and pass the
        // product model along.
        TextView albumTextView = getViewByID(contentView, R.id.tv_sdcit_local);
        TextView shootTextView = getViewByID(contentView, R.id.tv_sdcit_album);
        albumTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getPageContext(), CommonChooseImgThirdActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        shootTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getPageContext(), CommonChooseImgThirdCloudActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
    }

    /**
     * The user is prompted whether the product can be made
     */
    private void showVipProductFreeCountDialog() {
        // Shows the server's free-count message. Confirming dismisses the dialog and continues
        // into createNewWorkClick; cancelling only dismisses it.
        DialogHelper.showCaptureTipDialog(getPageContext(), model.getFree_msg(), new DialogClickListener() {
            public void onClick(Dialog dialog, View v) {// The make button
                dialog.dismiss();
                createNewWorkClick();
            }
        }, new DialogClickListener() {
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    @Override
    public boolean initOnCreate() {
        // The title extra must be present, since length() is called on it. Titles longer than 15
        // characters are cut to their first 15 plus "...", so a 20-character title shows 15
        // characters and an ellipsis.
        String title = getIntent().getStringExtra("title");
        if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        setPageTitle(title);
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_print_type_details, null);
        webView = getViewByID(view, R.id.wv_ptd);
        creatTextView = getViewByID(view, R.id.tv_ptd_creat);
        return view;
    }

    @Override
    public void initListeners() {
        creatTextView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        // Assumes the top view manager is a DefaultTopViewManager. The "more" icon is swapped for
        // the share drawable, and its layout's clicks are routed to onClick below.
        DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        topViewManager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.diary_window_share, 0, 0, 0);
        topViewManager.getMoreLayout().setOnClickListener(this);
        setWebViewData();
    }

    /**
     * Shared handler for the top-bar share layout and the create button.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:// share
                ShareModel shareModel = new ShareModel();
                shareModel.setShare_title(model.getShare_title());
                shareModel.setShare_content(model.getShare_content());
                shareModel.setShare_img(model.getShare_img());
                shareModel.setShare_url(model.getShare_url());
                showShareWindow(WorkPageUtils.createShareContent(getPageContext(), shareModel));
                break;
            case R.id.tv_ptd_creat:// Start making
                // A restricted product ("1") only shows the server's restriction message and never
                // reaches creation.
                if ("1".equals(model.getIs_restrictions())) {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), model.getRestrictions_msg());
                    return;
                }

                // Determine whether the product can be made
                if ("1".equals(model.getIs_vip()) && !"8".equals(model.getProduct_type())) {
                    showVipProductFreeCountDialog();
                } else {
                    createNewWorkClick();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and nulled before super.onDestroy. The lifecycle callbacks
        // below null-check it for that reason.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onPageLoad() {
        // The base class's page-load hook is the only place the detail fetch is started.
        getPrintTypeDetails();
    }

    @Override
    protected void onImageSelectFinish(ArrayList<String> pathList) {

    }

    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case GET_DETAILS:
                LoadState state = null;
                // Codes -1 and 100001 map to FAILED and 100 maps to SUCCESS. Any other code, such
                // as 200, maps to NODATA.
                switch (msg.arg1) {
                    case -1:
                        state = LoadState.FAILED;
                        break;
                    case 100:
                        state = LoadState.SUCCESS;
                        break;
                    case 100001:
                        state = LoadState.FAILED;
                        break;

                    default:
                        state = LoadState.NODATA;
                        break;
                }
                changeLoadState(state);
                break;
        }
    }

    protected void onShareFinishListener(int loadState, int type) {

    }

}
