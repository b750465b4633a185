// Stand-in for the Aliyun OSS SDK's OSSLog: whether the client writes its log.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public final class OSSLog {
    private static volatile boolean enabled = true;

    private OSSLog() {
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d("OSS", message);
        }
    }
}
