// Stand-in for the WeChat SDK's Build constants: the lowest WeChat API level that can pay (the
// value WXPayTools also compares against).
package com.tencent.mm.sdk.openapi;

public final class Build {
    public static final int PAY_SUPPORTED_SDK_INT = 570425345;

    private Build() {
    }
}
