/*
 * Two static helpers pass an image path, a placeholder resource and a target width and height to
 * ImageLoader's builder and show the result in the given ImageView; the second also asks for a
 * round shape.
 */
package com.albetia.lovebook.utils.glide;

import android.widget.ImageView;

import com.albetia.lovebook.image.ImageLoader;

public class HHGlideUtils {
	public static void setGildeImage(int def,String path,ImageView imageView,int width,int heiht){
		ImageLoader.Builder.of(imageView, path).setPlaceholder(def)
				.setWidth(width)
				.setHeight(heiht).show();
	}
	public static void setGildeImageRound(int def,String path,ImageView imageView,int width,int heiht){
		ImageLoader.Builder.of(imageView, path).setPlaceholder(def).setShape(ImageLoader.ImageShape.ROUND)
				.setWidth(width)// 指定加载的图片的宽度
				.setHeight(heiht).show();
	}
}
