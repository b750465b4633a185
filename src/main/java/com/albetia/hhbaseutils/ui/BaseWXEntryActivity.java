/*
 * Receives callbacks from the IWXAPI. onCreate and onNewIntent pass the incoming Intent to
 * handleIntent, which calls back onReq or onResp on this activity. A response becomes a success,
 * cancel or failure toast and the activity closes; a request closes it with no other action.
 */
package com.albetia.hhbaseutils.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.lovebook.constant.ConstantParam;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页面基类（应用的 wxapi.WXEntryActivity 继承它）：把微信带回的 Intent 交给微信接口，
 * 提示分享的结果后关闭。
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api created here is reused by onNewIntent, which depends on onCreate having run
        // first.
        api = WXAPIFactory.createWXAPI(this, ConstantParam.WX_APP_ID);
        // An intent that does not come from WeChat leaves nothing to wait for.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback Intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        int message;
        // Only ERR_OK counts as success and only ERR_USER_CANCEL as cancel; every other error code
        // shows the failure text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                message = R.string.hh_share_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = R.string.hh_share_cancel;
                break;
            default:
                message = R.string.hh_share_failed;
                break;
        }
        ToastDialogUtils.getInstance().showToastRes(this, message);
        finish();
    }
}
