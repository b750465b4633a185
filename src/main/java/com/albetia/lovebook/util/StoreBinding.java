/*
 * Turns a store-binding result code into a toast. For code 100 it also records the binding and
 * moves to MainActivity, and the return value tells the caller whether the current activity has
 * already been finished.
 */
package com.albetia.lovebook.util;

import android.app.Activity;
import android.content.Intent;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;

/**
 * 绑定店铺（邀请码、扫码）的结果：成功时记下已绑定，进入主页并关闭当前页（不是从启动页来的清掉主页之上的页面）；
 * 其他结果提示原因
 */
public class StoreBinding {

    /**
     * @param code UserApi.bindStore 的结果码
     * @return 是否绑定成功
     */
    public static boolean showResult(Activity activity, int code) {
        switch (code) {
            case 100:
                ToastDialogUtils.getInstance().showToastRes(activity, R.string.bind_su);
                // Written before startActivity and finish, so the flag is stored even though this
                // activity ends right after.
                UserPrefs.putString(activity, "is_bind", "1");
                Intent intent = new Intent(activity, MainActivity.class);
                if (!activity.getIntent().getBooleanExtra("isSplash", false)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                activity.startActivity(intent);
                // The current activity closes on success, so callers must not touch its views
                // after a true result.
                activity.finish();
                return true;
            case 103:
                ToastDialogUtils.getInstance().showToastRes(activity, R.string.invitation_code_have);
                break;
            case 104:
                ToastDialogUtils.getInstance().showToastRes(activity, R.string.invitation_code_error);
                break;
            case 105:
                ToastDialogUtils.getInstance().showToastRes(activity, R.string.vip_error);
                break;
            case -1:
                ToastDialogUtils.getInstance().showToastRes(activity, R.string.net_error);
                break;
            // Codes other than 100, 103, 104, 105 and -1 all fall back to a generic failure
            // message.
            default:
                ToastDialogUtils.getInstance().showToastRes(activity, R.string.deal_fa);
                break;
        }
        return false;
    }
}
