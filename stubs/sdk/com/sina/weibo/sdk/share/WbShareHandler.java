// Stand-in for the Weibo SDK's WbShareHandler. There is no Weibo app here: a share is checked and
// goes nowhere, no progress is shown and no answer comes back to the activity.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    /** Colour of the progress shown while sharing; the stand-in shows none. */
    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (message == null || (message.mediaObject == null && message.imageObject == null)) {
            throw new IllegalArgumentException("nothing to share");
        }
    }
}
