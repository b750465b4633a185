/*
 * Receives WeChat SDK responses, turns a payment response into a success, cancel or failure
 * broadcast, and then closes.
 */
package com.albetia.lovebook.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.albetia.hhbaseutils.ui.BaseWXEntryActivity;
import com.albetia.lovebook.constant.ConstantParam;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;

/**
 * 微信支付结果：微信把支付结果交给本页面，结果以 ConstantParam.PAY_STATE_* 广播给等待它的收银页面
 * （收银台、充值页用 registerReceiver，会员支付页用 LocalBroadcastManager），随后关闭。
 */
public class WXPayEntryActivity extends BaseWXEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		// Responses other than payment keep the base activity's handling.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			super.onResp(resp);
			return;
		}
		String action;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			action = ConstantParam.PAY_STATE_SUCCESS;
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			action = ConstantParam.PAY_STATE_CANCEL;
		} else {
			action = ConstantParam.PAY_STATE_FAILED;
		}
		// The same action is sent twice: once as an app-wide broadcast limited to this package,
		// and once as a local broadcast. Receivers registered either way get it.
		sendBroadcast(new Intent(action).setPackage(getPackageName()));
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
		// The activity finishes here only after a payment response; other responses are left to
		// super.onResp.
		finish();
	}
}
