// Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. There is no WeChat app here:
// the stand-in takes a valid share request and answers it as shared (ERR_OK); it takes a pay
// request and answers it unpaid (ERR_USER_CANCEL) - no payment is ever made. As WeChat does, the
// answer goes to the app's <package>.wxapi.WXEntryActivity (share) or .wxapi.WXPayEntryActivity
// (pay), when the app declares that screen, and handleIntent there reads it back. Without an app
// id (createWXAPI or registerApp) nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_ERR_STR = "wx_resp_err_str";
    private static final String EXTRA_TRANSACTION = "wx_resp_transaction";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return Build.PAY_SUPPORTED_SDK_INT;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String entry;
            int errCode;
            if (TextUtils.isEmpty(appId)) {
                return false;
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                if (share.message == null || share.message.mediaObject == null) {
                    return false;
                }
                entry = ".wxapi.WXEntryActivity";
                errCode = BaseResp.ErrCode.ERR_OK;
            } else if (req instanceof PayReq) {
                entry = ".wxapi.WXPayEntryActivity";
                errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            } else {
                return false;
            }
            final Intent answer = new Intent().setClassName(context, context.getPackageName() + entry)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, errCode)
                    .putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? null : "unpaid")
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            if (context.getPackageManager().resolveActivity(answer, 0) != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(answer);
                    }
                });
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
