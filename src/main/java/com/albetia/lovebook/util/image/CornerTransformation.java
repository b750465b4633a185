/*
 * Glide transformation that redraws a bitmap at its own size as a rounded rectangle inset by
 * margin, leaving the pixels outside that rectangle undrawn.
 */
package com.albetia.lovebook.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角变换：radius 为圆角半径（px），margin 为四周留白（px）
 */
public class CornerTransformation extends BitmapTransformation {

    public enum Corners {
        ALL
    }

    private final int radius;
    private final int margin;
    private final Corners corners;

    public CornerTransformation(Context context, int radius, int margin, Corners corners) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.corners = corners;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Marks the result as having alpha, so the undrawn corners and margin can show through.
        result.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 100x80 bitmap with margin 5 gives the rectangle 5,5 to 95,75; the shader is
        // not shifted, so the image is cropped at the edges rather than scaled down.
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        new Canvas(result).drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // radius, margin and corners are part of the key, so different settings are cached
        // separately.
        return getClass().getName() + "_" + radius + "_" + margin + "_" + corners;
    }
}
