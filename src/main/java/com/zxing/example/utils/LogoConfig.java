/*
 * Overlays a logo on the centre of a base image. The logo is cropped and scaled to three quarters
 * of the base image's width and height, then drawn over a new ARGB_8888 copy of the base.
 */
package com.zxing.example.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;

public class LogoConfig {

	public Bitmap modifyLogo(Bitmap createBitmap, Bitmap logoBitmap) {
		int createWidth = createBitmap.getWidth();
		int createHeigh = createBitmap.getHeight();
		// OPTIONS_RECYCLE_INPUT recycles the logo bitmap passed in, so callers must not draw it
		// again.
		Bitmap bitmap=ThumbnailUtils.extractThumbnail(logoBitmap,
				createWidth*3/4, createHeigh*3/4,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);     //logo图
		Bitmap cvBitmap=Bitmap.createBitmap(createWidth,createHeigh,
				Bitmap.Config.ARGB_8888);  //合成图
		Canvas canvas=new Canvas(cvBitmap);
		canvas.drawBitmap(createBitmap,0,0,null);
		// For example, a 400x400 base gives a 300x300 logo drawn at (50,50).
		canvas.drawBitmap(bitmap, 
				(createWidth-bitmap.getWidth())/2,
				(createHeigh-bitmap.getHeight())/2, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		if (cvBitmap.isRecycled()) {
			cvBitmap.recycle();
		}
		return cvBitmap;
	}
}
