// Stand-in for the Tencent X5 WebView: Android's own WebView, which the X5 view falls back to when
// its engine is absent, so pages load. The X5 clients (WebViewClient, WebChromeClient here) are
// Android's clients.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
