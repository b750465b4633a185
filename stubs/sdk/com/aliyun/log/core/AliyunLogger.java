// Stand-in for the Aliyun short-video SDK's AliyunLogger: the SDK's event log. Nothing is sent
// anywhere; each event is written to the Android log with the current request id.
package com.aliyun.log.core;

import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AliyunLogger {
    private final String name;
    private volatile String requestId = UUID.randomUUID().toString();

    AliyunLogger(String name) {
        this.name = name;
    }

    public void pushLog(Map<String, String> args, String level, String product, String module, int event) {
        Log.d("AliYunLog", name + " " + level + " " + product + "/" + module + " event " + event
                + " request " + requestId + (args == null ? "" : " " + args));
    }

    public void updateRequestID() {
        requestId = UUID.randomUUID().toString();
    }
}
