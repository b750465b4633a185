/*
 * Registers the app id with the WeChat SDK each time this receiver gets a broadcast, regardless of
 * the intent's contents.
 */
package com.albetia.lovebook.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";//app 微信开放平台的appID
	@Override
	public void onReceive(Context context, Intent intent) {

		WXAPIFactory.createWXAPI(context,null).registerApp(APP_ID);

	}
}
