/*
 * Lazily creates one helper that registers the app id with the WeChat API and keeps a single
 * reusable PayReq. pay checks whether the installed WeChat supports payment. If it does, the
 * request is filled from the server-supplied recharge model and sent; if not, a not-supported
 * toast is shown. getInstance must run before pay, because pay reads the static api.
 */
package com.albetia.lovebook.simcpux;

import android.content.Context;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WXRechargeModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayHelper {
	private static WXPayHelper instance= null;
	private static  final String APP_ID = "YOUR_WECHAT_APP_ID";//微信支付的appID
	private static IWXAPI  api;
	static PayReq payReq;
	private WXPayHelper(){

	}
	
	/**
	 * Only the Context from the first call is used to create the API; contexts passed in later
	 * calls are ignored.
	 */
	public static WXPayHelper getInstance(Context pageContext){
		if (instance == null) {
			instance = new WXPayHelper();
			api = WXAPIFactory.createWXAPI(pageContext,null);
			api.registerApp(APP_ID);
		payReq = new PayReq();

		}
		return instance;
	}

	private void sendPayRequest(WXRechargeModel model){

		payReq.appId = model.getAppid();
		payReq.partnerId = model.getPartnerid();
		payReq.prepayId= model.getPrepayid();
		payReq.packageValue = model.getPackageValue();
		payReq.nonceStr = model.getNoncestr();
		payReq.timeStamp = model.getTimestamp();
		payReq.sign = model.getSign();

		api.sendReq(payReq);
 
	}

	public void pay(Context context, WXRechargeModel data){
		boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.sdk.openapi.Build.PAY_SUPPORTED_SDK_INT;
		if (isPaySupported) {
			sendPayRequest(data);
		} else {
			ToastDialogUtils.getInstance().showToastRes(context, R.string.wx_pay_not_support);
		}
	}
}
