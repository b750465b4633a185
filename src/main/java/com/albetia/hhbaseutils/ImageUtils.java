/*
 * Reports whether a path decodes as an image by reading only its header. inJustDecodeBounds
 * allocates no pixels, and a failed decode leaves the width and height not positive.
 */
package com.albetia.hhbaseutils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 图片文件检查
 */
public class ImageUtils {

    /**
     * 路径指向一张能读出宽高的图片时为true
     */
    public static boolean isValidImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
