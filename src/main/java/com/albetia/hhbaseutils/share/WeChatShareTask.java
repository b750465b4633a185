/*
 * Builds a WeChat share request from a ShareContent, sends it through the IWXAPI and reports the
 * outcome to an optional Handler. run picks a webpage share (type 0) or an image share (type 1).
 * Both paths get a 100x100 bitmap, either the content's own or one downloaded from its image URL,
 * then build a SendMessageToWX.Req for the chat session or the timeline. They post 2000 or 2001
 * through sendResult. Because url.openStream() blocks on the network, run belongs on a worker
 * thread.
 */
package com.albetia.hhbaseutils.share;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.hhbaseutils.model.ShareContent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.net.URL;

public final class WeChatShareTask implements Runnable {

    private static final String TAG = "f";

    private ShareContent content;
    private boolean timeline;
    private IWXAPI api;
    private Handler handler;

    public WeChatShareTask(ShareContent content, boolean timeline, IWXAPI api, Handler handler) {
        this.content = content;
        this.timeline = timeline;
        this.api = api;
        this.handler = handler;
    }

    /**
     * Appends the current milliseconds to the type, e.g. type img at 12345 ms gives img12345; a
     * null type yields just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Any other share type does nothing and sends no result message.
        switch (content.getWeChatShareType()) {
            case 0:
                shareWebpageToWX();
                break;
            case 1:
                shareImageToWX();
                break;
        }
    }

    private void shareImageToWX() {

        try {
            Bitmap bitmap;

            if (TextUtils.isEmpty(content.getImageUrl())) {
                bitmap = content.getBitmap();
                if (bitmap == null) {
                    // Returns without calling sendResult, so a listener gets no message when there
                    // is neither an image URL nor a bitmap.
                    return;
                }
                if (bitmap.getWidth() != 100 || bitmap.getHeight() != 100) {
                    Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    // The original is recycled and replaced in content, so afterwards content
                    // holds only the 100x100 copy and older references to the original must not be
                    // drawn.
                    bitmap.recycle();
                    bitmap = scaledBmp;
                }
                content.setBitmap(bitmap);
            } else {
                URL url = new URL(content.getImageUrl());
                bitmap = StreamUtils.decodeBitmap(url.openStream());
                // If decoding fails, the content bitmap is used; if that is also null, getWidth
                // throws and the catch reports 2001.
                if (bitmap == null)
                    bitmap = content.getBitmap();

                if (bitmap.getWidth() != 100 || bitmap.getHeight() != 100) {
                    Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    bitmap.recycle();
                    bitmap = scaledBmp;
                }
                content.setBitmap(bitmap);

            }


            // The full image and the thumbnail bytes both come from the same scaled 100x100
            // bitmap.
            WXImageObject imageObject = new WXImageObject(content.getBitmap());
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
            mediaMessage.thumbData = StreamUtils.bitmapToBytes(content.getBitmap(), false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = mediaMessage;
            // timeline chooses WXSceneTimeline, otherwise WXSceneSession, a chat.
            req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            // Success here means only that sendReq returned without throwing.
            sendResult(2000, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "shareToWX分享错误" + e.getMessage());
            // Any exception, including a malformed URL or a failed download, is reported as 2001
            // with its message.
            sendResult(2001, e.getMessage());
        }

    }

    private void shareWebpageToWX() {

        try {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = content.getLinkUrl();
            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            mediaMessage.title = content.getTitle();
            mediaMessage.description = content.getDescription();

            Bitmap bitmap;

            if (TextUtils.isEmpty(content.getImageUrl())) {
                bitmap = content.getBitmap();
                if (bitmap == null) {
                    return;
                }
                if (bitmap.getWidth() != 100 || bitmap.getHeight() != 100) {
                    Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    bitmap.recycle();
                    bitmap = scaledBmp;
                }
                content.setBitmap(bitmap);
                mediaMessage.setThumbImage(content.getBitmap());
            } else {
                URL url = new URL(content.getImageUrl());
                bitmap = StreamUtils.decodeBitmap(url.openStream());
                if (bitmap == null)
                    bitmap = content.getBitmap();

                if (bitmap.getWidth() != 100 || bitmap.getHeight() != 100) {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    // This branch does not replace the content's bitmap, so a fallback that is
                    // still referenced by content must not be recycled; only a freshly downloaded
                    // bitmap is freed.
                    if (bitmap != content.getBitmap())
                        bitmap.recycle();
                    bitmap = thumbBmp;
                }
                // Unlike the no-URL branch, the downloaded or scaled thumbnail is not stored back
                // into content.
                mediaMessage.setThumbImage(bitmap);
            }


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = mediaMessage;
            req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            sendResult(2000, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "shareToWX分享错误" + e.getMessage());
            sendResult(2001, e.getMessage());
        }
    }

    // what: 2000 on success, 2001 on failure; arg1 tells whether the timeline was the target
    private void sendResult(int what, String result) {
        // Without a handler the share still goes out and only the report is skipped.
        if (handler == null) return;
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = timeline ? 1 : 0;
        // A null or empty message leaves obj null, so a 2001 can arrive without text.
        if (!TextUtils.isEmpty(result))
            message.obj = result;

        handler.sendMessage(message);
    }
}
