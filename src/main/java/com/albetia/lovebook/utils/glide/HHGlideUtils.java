package com.albetia.lovebook.utils.glide;

import android.widget.ImageView;

public class HHGlideUtils {
	/**
	 * Loads path into imageView with def as the default image and width by heiht as the target
	 * size.
	 */
	public static void setGildeImage(int def,String path,ImageView imageView,int width,int heiht){
		GlideImageUtils.Builder.getNewInstance(imageView, path).defaultImgaeId(def)
				.widthDes(width)
				.heightDes(heiht).load();
	}
	/**
	 * Same as setGildeImage, but drawn with the ROUND shape.
	 */
	public static void setGildeImageRound(int def,String path,ImageView imageView,int width,int heiht){
		GlideImageUtils.Builder.getNewInstance(imageView, path).defaultImgaeId(def).shape(GlideImageUtils.ImageShape.ROUND)
				.widthDes(width)// 指定加载的图片的宽度
				.heightDes(heiht).load();
	}
}
