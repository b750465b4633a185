/*
 * Redraws each bitmap with rounded corners. The source becomes a clamped BitmapShader that paints
 * an anti-aliased round rect onto a same-size ARGB_8888 bitmap, taken from the pool or newly
 * created. The radius is fixed at construction from dp, and getId includes it so different radii
 * cache separately.
 */
package com.albetia.lovebook.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundCornersTransformation extends BitmapTransformation {

    private float radius = 0f;

    public RoundCornersTransformation(Context context) {
        this(context, 10);
    }

    public RoundCornersTransformation(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density; for example, 10 dp at density 2.0
        // gives a 20-pixel radius.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        // A null source yields null, with nothing drawn.
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // Because the radius is rounded, radii that differ by less than half a pixel share a cache
        // key.
        return getClass().getName() + Math.round(radius);
    }

}
