/*
 * ShareContent subclass whose only addition forwards a thumbnail bitmap to setBitmap.
 */
package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

/**
 * 分享内容的另一个名字，即ShareContent（setThumpBitmap 即 setBitmap）
 */
public class HHShareModel extends ShareContent {

    public void setThumpBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }
}
