/*
 * Posts a result to a Handler with the status in arg1 and a text in obj. sendNetResult uses what
 * 100. A status of -1 replaces the text with the network-error string from the application
 * context.
 */
package com.albetia.lovebook.util;

import android.os.Handler;
import android.os.Message;

import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;

public final class MessageUtils {


    public static void sendNetResult(Handler handler, int status, String content) {
        sendResult(handler, 100, status, content);
    }


    public static void sendResult(Handler handler, int what, int status, String content) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = status;

        if (status == -1) {
            message.obj = LoveBookApplication.getAppContext().getString(R.string.net_error);
        } else {
            message.obj = content;
        }
        handler.sendMessage(message);
    }

}
