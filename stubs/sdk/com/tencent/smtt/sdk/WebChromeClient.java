// Stand-in for the Tencent X5 WebChromeClient: Android's WebChromeClient whose progress event is
// passed on in the X5 form, with the X5 WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged((WebView) view, newProgress);
    }
}
