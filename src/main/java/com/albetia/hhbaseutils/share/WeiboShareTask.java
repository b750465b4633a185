/*
 * Builds a Weibo multi-message holding a webpage card and an image, both using one 100x100 bitmap,
 * and hands it to the WbShareHandler. The bitmap comes from the content if present; otherwise it
 * is downloaded from the content's image URL. Only share type 0 is handled, and exceptions are
 * only printed.
 */
package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.hhbaseutils.model.ShareContent;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.lang.ref.WeakReference;
import java.net.URL;

public final class WeiboShareTask implements Runnable {

    private WbShareHandler shareHandler;
    private ShareContent content;
    @SuppressWarnings("unused")
    private WeakReference<Activity> activityRef;

    public WeiboShareTask(ShareContent content, WbShareHandler shareHandler, Activity activity) {
        this.content = content;
        this.shareHandler = shareHandler;
        this.activityRef = new WeakReference<Activity>(activity);
        // 0xff33b5e5 is an ARGB colour with full alpha for the SDK's progress display.
        this.shareHandler.setProgressColor(0xff33b5e5);
    }

    @Override
    public void run() {
        switch (content.getWeiboShareType()) {
            case 0:
                shareToWeibo();
                break;
        }
    }

    private void shareToWeibo() {
        try {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();



            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = Utility.generateGUID();
            webpageObject.title = content.getTitle();
            webpageObject.description = content.getDescription();
            webpageObject.actionUrl = content.getLinkUrl();

            // defaultText reuses the title.
            webpageObject.defaultText = content.getTitle();

            Bitmap mBitmap;
            if (content.getBitmap() != null) {
                mBitmap = content.getBitmap();
                if (mBitmap.getWidth() != 100 || mBitmap.getHeight() != 100) {
                    // Scales without filtering; the content's original bitmap is recycled and
                    // replaced in content by the 100x100 copy.
                    Bitmap scaledThumb = Bitmap.createScaledBitmap(mBitmap, 100, 100, false);
                    mBitmap.recycle();
                    mBitmap = scaledThumb;
                }
                content.setBitmap(mBitmap);
                webpageObject.setThumbImage(mBitmap);

            } else {
                URL url = new URL(content.getImageUrl());
                // A failed decode leaves mBitmap null, so getWidth throws and the exception is
                // only printed.
                mBitmap = StreamUtils.decodeBitmap(url.openStream());
                if (mBitmap.getWidth() != 100 || mBitmap.getHeight() != 100) {
                    Bitmap scaledThumb = Bitmap.createScaledBitmap(mBitmap, 100, 100, false);
                    mBitmap.recycle();
                    mBitmap = scaledThumb;
                }
                webpageObject.setThumbImage(mBitmap);
            }


            ImageObject imageObject = new ImageObject();
            // The same thumbnail-sized bitmap is also sent as the image itself.
            imageObject.setImageObject(mBitmap);

            weiboMessage.mediaObject = webpageObject;
            weiboMessage.imageObject = imageObject;

            shareHandler.shareMessage(weiboMessage, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
