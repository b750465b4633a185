/*
 * Starts an Alipay payment off the main thread and hands the raw result string back through a
 * Handler. The caller can then test that string for success by reading its resultStatus field.
 */
package com.albetia.lovebook.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

public class PayHelper {

    public static void pay2(final Activity activity, final Handler handler, final String orderInfo) {
        Log.i("wu", "orderInfo is ==" + orderInfo);


        // PayTask.pay blocks until the payment ends, so it runs on its own thread; the caller's
        // handler receives the result string with what set to 10000.
        Thread payThread = new Thread() {
            @Override
            public void run() {

                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);

                // 调用支付接口
                String result = alipay.pay(orderInfo, true);
                // 将结果 通过 Message 发出去
                Message msg = new Message();
                msg.what = 10000;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        payThread.start();


    }


    public static boolean isPaySuccess(String result) {
        Log.i("wu", "result is ==" + result);
        boolean flag = false;
        if (!TextUtils.isEmpty(result)) {
            //1、先拿到 result   eg   memo={用户中途取消};result={};resultStatus={6001}
            String tmp2 = "";
            // Splits the result into key={value} parts. For
            // "memo={};result={};resultStatus={9000}", the part "resultStatus={9000}" gives
            // "{9000}", which loses its braces to become "9000", the only status treated as
            // success. A null, empty or status-less result returns false.
            String[] split = result.split(";");
            for (int i = 0; i < split.length; i++) {
                if (split[i].startsWith("resultStatus=")) {
                    String value = split[i].split("=")[1];
                    // 去掉两边的大括号
                    tmp2 = value.substring(1, value.length() - 1);
                    break;
                }
            }

            if (tmp2.equals("9000")) {
                flag = true;
            }


        }


        return flag;
    }
}
