/*
 * Sends a WeChat pay request built from a recharge model, through a lazily created singleton that
 * keeps one IWXAPI and one PayReq in static fields. getInstance has to run first, because it
 * creates and registers the API object that pay and genPayReq use.
 */
package com.albetia.lovebook.simcpux;

import android.content.Context;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WXRechargeModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 调起微信支付的工具类
 */
public class WXPayTools
{

    static PayReq req;

    private static WXPayTools tools = null;

    private static IWXAPI api = null;

    private WXPayTools()
    {

    }

    public static WXPayTools getInstance(Context context)
    {
        // Only the first call's context is used to create the API; contexts passed on later calls
        // are ignored.
        if (tools == null)
        {
            tools = new WXPayTools();
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(context, null);
            // 将应用的appId注册到微信中
            api.registerApp("YOUR_WX_APP_ID");
            // One request object is shared, so each pay overwrites the fields set by the previous
            // one.
            req = new PayReq();
        }
        return tools;
    }

    public void pay(Context context, WXRechargeModel wxRechargeModel)
    {
        // 支付之前，判断手机微信的版本是否支持微信支付
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        // When the installed WeChat reports a lower API level, no request is sent and only a toast
        // is shown.
        if (isPaySupported)
        {
            // 支付
            genPayReq(wxRechargeModel);
        } else
        {
            HHTipUtils.getInstance().showToast(context, R.string.wx_pay_not_support);
        }
    }

    /**
     * 生成调起微信支付的参数请求
     * 
     * @param wxRechargeModel
     */
    private void genPayReq(WXRechargeModel wxRechargeModel)
    {
        req.appId = wxRechargeModel.getAppid();
        req.partnerId = wxRechargeModel.getPartnerid();
        req.prepayId = wxRechargeModel.getPrepayid();
        req.packageValue = wxRechargeModel.getPackageValue();
        req.nonceStr = wxRechargeModel.getNoncestr();
        req.timeStamp = wxRechargeModel.getTimestamp();
        req.sign = wxRechargeModel.getSign();
        api.sendReq(req);
    }
}
