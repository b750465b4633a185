// Stand-in for the Alipay SDK's PayTask. There is no Alipay here and no payment is ever made:
// pay() always answers unpaid, in the result format the app's parsers read
// (resultStatus={...};memo={...};result={...}), with status 6001 (the user did not pay).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
