// Stand-in for the WeChat SDK's WXImageObject: an image to share, kept as JPEG bytes.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        imageData = WXMediaMessage.toBytes(bitmap);
    }
}
