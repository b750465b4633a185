// Stand-in for the Tencent X5 WebViewClient: Android's WebViewClient whose page-finished event
// is passed on in the X5 form, with the X5 WebView.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public final void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished((WebView) view, url);
    }
}
