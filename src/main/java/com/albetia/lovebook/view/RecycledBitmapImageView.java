/*
 * An ImageView that skips drawing while its current bitmap has been recycled, so the list does not
 * crash on a recycled bitmap.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

/**
 * 列表里的图片：显示的位图已被回收时不画它，避免绘制已回收位图而崩溃
 */
public class RecycledBitmapImageView extends ImageView {

	public RecycledBitmapImageView(Context context) {
		super(context);
	}

	public RecycledBitmapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		Bitmap bitmap = null;
		// The bitmap is taken from a plain BitmapDrawable or from Glide's drawable. Any other
		// drawable leaves bitmap null and is drawn as usual.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof GlideBitmapDrawable) {
			bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
		}
		// Returning before super.onDraw means the image is not painted at all in this frame.
		if (bitmap != null && bitmap.isRecycled()) {
			return;
		}
		super.onDraw(canvas);
	}
}
