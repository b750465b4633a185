/*
 * Glide transformation that cuts the centred square out of a bitmap and draws it as a circle of
 * the same size.
 */
package com.albetia.lovebook.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 头像圆形裁剪：取图片中间的正方形，裁成圆形
 */
public class HeadImageTransform extends BitmapTransformation {

    public HeadImageTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Uses the shorter side and ignores outWidth and outHeight, so a 400x300 image always
        // becomes a 300x300 result.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 居中取正方形
        Matrix matrix = new Matrix();
        // For 400x300 the shader shifts by -50 horizontally and 0 vertically, so the middle 300
        // columns line up with the result.
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The cache key is the class name alone, which fits because every instance draws the same
        // way.
        return getClass().getName();
    }
}
