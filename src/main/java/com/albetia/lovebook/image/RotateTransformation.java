/*
 * Rotates each bitmap by a fixed angle in degrees through a Matrix; getId includes the angle, so
 * each angle is cached separately.
 */
package com.albetia.lovebook.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation {
    private float angle = 0f;

    public RotateTransformation(Context context, float angle) {
        super(context);
        this.angle = angle;
    }

    @Override
    public String getId() {
        return "rotate" + angle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The output is the bounding box of the rotated image, so 90 degrees turns a 200x100
        // bitmap into 100x200. Filtering is on, and the pool is not used.
        Bitmap bitmap = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        return bitmap;
    }

}
