/*
 * Turns a page description (ModulePageInfoModel) into an ARGB_8888 Bitmap. Sizes and positions in
 * the model are numeric strings read as percentages of the page width or height. Each public
 * render method builds its own bitmap and canvas, then draws in layers. Local photos are decoded,
 * shrunk by an integer factor with Smooth's Lanczos rescale and center-cropped into their
 * rectangles. Background, cover or calendar images are then fetched over a URL connection, and
 * text blocks are laid out with StaticLayout. Later layers paint over earlier ones, so the order
 * of draws in each method sets what ends up on top.
 */
package com.albetia.lovebook.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.media.ExifInterface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.lovebook.second.model.creative.CreativeCalendarTextModel;
import com.albetia.lovebook.second.model.module.ModuleCalendarModel;
import com.albetia.lovebook.second.model.module.ModuleCoverEffectModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.schokoladenbrown.Smooth;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Stateless helper with only static methods and no fields, so calls share no state and each
 * returns its own new bitmap.
 */
public class PageRenderer {


	/**
	 * Draws only the first image entry onto a transparent page-sized bitmap and returns null when
	 * that file cannot be decoded.
	 */
	public static Bitmap renderSingleImage(ModulePageInfoModel pageInfo) {
		System.gc();
		// Adding 1 before truncating turns "599.6" into 600 and an unparsable width, read as 0,
		// into 1, so createBitmap never gets a zero size.
		int bm_width = (int) (NumberUtils.parseDouble(pageInfo.getWidth(),0)+1);	//宽度
		int bm_height = (int) (NumberUtils.parseDouble(pageInfo.getHeight(),0)+1);	//高度

		Bitmap pageBitmap = Bitmap.createBitmap(bm_width, bm_height, Config.ARGB_8888);	//透明
		Canvas canvas = new Canvas(pageBitmap);
		// CLEAR mode makes every pixel fully transparent, so the page outside the image rectangle
		// stays see-through.
		canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// The image list must be non-null and hold at least one entry, or this call throws before
		// anything is drawn.
		ModuleImgModel image = pageInfo.getImg_position().get(0);
		// The percentage is applied to the page size: on a 600-pixel page, width "50" gives 300
		// pixels.
		float imageWidth = (bm_width * NumberUtils.parseFloat(image.getWidth(),0) * 0.01f);	//宽度
		float imageHeight = (bm_height * NumberUtils.parseFloat(image.getHeight(),0) * 0.01f);	//高度
		float left = (bm_width * NumberUtils.parseFloat(image.getLeft(),0) * 0.01f);	//左边距
		float top = (bm_height * NumberUtils.parseFloat(image.getUpper(),0) * 0.01f);	//上边距
		float right = left + imageWidth;	//右边距
		float bottom = top + imageHeight;	//下边距
		String imgPath = image.getImg_url_show();
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		if (bitmap == null) {
			return null;
		}
		int bmpwidth = bitmap.getWidth();
		int bmpheight = bitmap.getHeight();
		float rateX;
		float rateY;
		// A landscape bitmap is compared crosswise, width against target height, to match the
		// quarter turn drawFittedBitmap gives it for a portrait target. For example, 4000x3000
		// into 300x400 gives rates 4000/400 = 10 and 3000/300 = 10.
		if (bmpwidth <= bmpheight) {
			rateX = bmpwidth / imageWidth;
			rateY = bmpheight / imageHeight;
		} else {
			rateX = bmpwidth / imageHeight;
			rateY = bmpheight / imageWidth;
		}
		// The smaller rate is used so that after shrinking, one axis meets the target exactly and
		// the other stays at least as large, which leaves enough pixels to crop.
		float min = Math.min(rateX, rateY);
		// The bitmap is only ever shrunk, never enlarged. The 4000x3000 example above becomes
		// 400x300, and drawFittedBitmap then rotates and crops it into the 300x400 slot.
		if (min > 1) {
			bitmap = Smooth.rescale(bitmap, (int) (bmpwidth / min), (int) (bmpheight / min),Smooth.AlgoParametrized1.LANCZOS, 1.0);
		}
		// The float edges are truncated toward zero, so the drawn rectangle can be up to a pixel
		// smaller than the computed one.
		Rect p = new Rect((int) left, (int) top, (int) right, (int) bottom);
		drawFittedBitmap(canvas, p, bitmap, (int) imageWidth, (int) imageHeight);
		// Logs the finish time only, with no effect on the result.
		long l = System.currentTimeMillis();
		Log.i("dev", "endTime1==" + l);
		return pageBitmap;
	}




	/**
	 * 加载压缩图片
	 */
	public static  Bitmap loadScaledBitmap(String filePath,int width, int height,float angle) {
		// Returns a width x height white bitmap filled by the file's image, which is rotated by
		// angle, shrunk and center-cropped. It decodes in two passes: first only the bounds, to
		// choose a sample size, then the subsampled pixels.
		System.gc();
		Bitmap transBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(transBitmap);
		// An opaque white base means any area the image does not cover comes out white, not
		// transparent.
		canvas.drawRGB(255, 255, 255);
		Options options = new Options();
		// With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
		// pixels. This lets the size be read cheaply before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int bitWidth = options.outWidth;
		int bitHeight = options.outHeight;
		Matrix matrix=new Matrix();
		matrix.postRotate(angle);
		int scale = 1;
		// With a 90-degree turn the file's width ends up along the target height, so the division
		// is done crosswise. For example, a 4000x3000 file into a 1000x1500 target gives 4000/1500
		// = 2 and 3000/1000 = 3, so the scale is 2.
		if (angle==90) {
			int widthScale = bitWidth / height;
			int heightScale = bitHeight / width;
			scale=Math.min(widthScale, heightScale);
		}else {
			int widthScale = bitWidth / width;
			int heightScale = bitHeight / height;
			scale=Math.min(widthScale, heightScale);
		}
		// Integer division yields 0 when the file is smaller than the target, and the sample size
		// must be at least 1.
		if (scale < 1) {
			scale = 1;
		}
		options.inJustDecodeBounds = false;
		// The decoder keeps roughly one pixel in every scale along each axis, so memory drops by
		// about the square of the factor.
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		float sx = 1.0f;
		float sy = 1.0f;
		// When the target and the decoded bitmap differ in orientation, the bitmap width is
		// measured against the target height. The smaller ratio becomes the uniform shrink factor.
		// For example, 2000x1500 into 1000x600 gives min(2, 2.5) = 2.
		if((width>height&&bitWidth<bitHeight) || (width<height&&bitWidth>bitHeight)){
			sx=(float)(bitmap.getWidth()*1.0f / (float)height*1.0f);
			sy=(float)(bitmap.getHeight()*1.0f / (float)width*1.0f);
			sx = Math.min(sx, sy);
		}else {
			sx=(float)(bitmap.getWidth()*1.0f / (float)width*1.0f);
			sy=(float)(bitmap.getHeight()*1.0f / (float)height*1.0f);
			sx = Math.min(sx, sy);
		}
		// Only ratios above 1 add a scale, so a bitmap already smaller than the target is left at
		// its size here and stretched later by drawBitmap.
		if (sx > 1) {
			matrix.postScale(1 / sx, 1 / sx); 
		}
		// The matrix rotates first and then scales, in the order the post calls were made. Passing
		// true filters the resampling.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (newBitmap != null) {
			Rect dst = null;
			// Compares height/width ratios. If the target is relatively taller, a centered strip
			// of the bitmap's width is kept; otherwise a centered band of its height is kept. For
			// example, 1000x750 into 1000x600 gives cutHeight 600 and the strip (0,75,1000,675).
			if((height*1.0f / (float)(width)*1.0f-newBitmap.getHeight() * 1.0f / newBitmap.getWidth())>0){
				int cutWidth=newBitmap.getHeight()*width/height;
				dst = new Rect((newBitmap.getWidth()-cutWidth)/2, 0,cutWidth+(newBitmap.getWidth()-cutWidth)/2 ,newBitmap.getHeight());
			}else{
				int cutHeight=newBitmap.getWidth()*height/width;
				dst = new Rect(0, (newBitmap.getHeight()-cutHeight)/2, newBitmap.getWidth(),cutHeight+(newBitmap.getHeight()-cutHeight)/2 );
			}

			// The rectangle named dst is the source region here. It is stretched over the whole
			// target, and because it already has the target's aspect ratio, nothing is distorted.
			canvas.drawBitmap(newBitmap, dst , new Rect(0, 0, width, height), new Paint());
			// The rotated copy is released once drawn, since only transBitmap is returned.
			newBitmap.recycle();
		}
		return transBitmap;
	}




	/** 创建一个白色画布 */
	private static Canvas createWhiteCanvas(Bitmap bitmap) {
		// Gives renderFullPage an opaque white base. The draw filter adds anti-aliasing and bitmap
		// filtering to every later draw on this canvas, so each Paint does not need those flags.
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// 抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		return canvas;
	}




	/**
	 * Draws bitmap2 center-cropped into the rectangle named left. It first turns the bitmap a
	 * quarter when its orientation disagrees with dwidth x dheight. Any Exception or
	 * OutOfMemoryError is printed and swallowed, so the caller still gets its page without this
	 * image.
	 */
	private static void drawFittedBitmap(Canvas canvas, Rect left, Bitmap bitmap2,int dwidth,int dheight) {
		try {

			System.gc();
			Bitmap bitmap = null;

			// A square bitmap is never turned. A square target turns any non-square bitmap,
			// because both conditions accept equal target sides.
			if ((bitmap2.getWidth() > bitmap2.getHeight() && dwidth<=dheight) || (bitmap2.getWidth() < bitmap2.getHeight() && dwidth>=dheight)) {
				// 旋转图片
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
			}else {
				bitmap = bitmap2;
			}

			Rect src = null;
			int swidth = bitmap.getWidth() ;
			int sheight = bitmap.getHeight() ;
			// The crop keeps the target aspect ratio. For example, a 300x400 source into a 300x300
			// slot takes the else branch: cutHeight 300 and source (0,50,300,350).
			if((dheight*1.0f / (float)(dwidth)*1.0f-sheight * 1.0f / swidth)>0){
				int cutWidth=sheight*dwidth/dheight;
				src = new Rect((swidth-cutWidth)/2, 0, cutWidth+(swidth-cutWidth)/2 ,sheight);
			}else{
				int cutHeight=swidth*dheight/dwidth;
				src = new Rect(0, (sheight-cutHeight)/2, swidth,cutHeight+(sheight-cutHeight)/2 );
			}
			// The source region has the same aspect ratio as the destination, so the bitmap is
			// scaled evenly into the slot.
			canvas.drawBitmap(bitmap, src, left, new Paint());
		}catch(OutOfMemoryError | Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * Draws every image entry into its percentage rectangle on the given canvas and skips files
	 * that fail to decode. It does no rotation, unlike drawFittedBitmap.
	 */
	private static void drawImages(Canvas canvas, ModulePageInfoModel pageInfo) {
		// 添加图片
		List<ModuleImgModel> img_positionList = pageInfo.getImg_position();
		if (null == img_positionList || img_positionList.size() == 0) {
			return;
		}

		int bm_width = (int) (NumberUtils.parseFloat(pageInfo.getWidth(),0)+1);	//宽度
		int bm_height = (int) (NumberUtils.parseFloat(pageInfo.getHeight(),0)+1);	//高度
		for (int i = 0; i < img_positionList.size(); i++) {

			ModuleImgModel image = img_positionList.get(i);

			// The +1 inside the cast rounds sizes up by a pixel. It also keeps a zero percentage
			// from yielding 0, which the division below would not survive.
			int imageWidth = (int) (bm_width * NumberUtils.parseFloat(image.getWidth(),0) * 0.01f+1);	//宽度
			int imageHeight = (int) (bm_height * NumberUtils.parseFloat(image.getHeight(),0) * 0.01f+1);	//高度
			float left = (bm_width * NumberUtils.parseFloat(image.getLeft(),0) * 0.01f);	//左边距
			float top = (bm_height * NumberUtils.parseFloat(image.getUpper(),0) * 0.01f);	//上边距

			String imgPath = image.getImg_url_show();
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath);  
			if (bitmap == null) {
				continue;
			}
			int bmpwidth = bitmap.getWidth();  
			int bmpheight = bitmap.getHeight();  
			// Integer ratios of source to slot size. The bitmap is shrunk only when it is at least
			// twice the slot on both axes. For example, 4032x3024 into 500x400 gives min(8, 7) = 7
			// and a 576x432 result, still no smaller than the slot.
			int min = Math.min((bmpwidth/imageWidth), (bmpheight/imageHeight));
			if (min>1) {
				bitmap = Smooth.rescale(bitmap, bmpwidth/min, bmpheight/min,Smooth.AlgoParametrized1.LANCZOS, 1.0);
			}

			if (null != bitmap) {
				float desScale = imageHeight * 1.0f / (float)imageWidth * 1.0f;
				float srcScale = bitmap.getHeight() * 1.0f / bitmap.getWidth();
				Rect src = null;

				// The same centered crop as in drawFittedBitmap: a taller slot keeps a centered
				// vertical strip, and a wider slot keeps a centered horizontal band.
				if(((desScale - srcScale)>0)){
					int cutWidth=bitmap.getHeight()*imageWidth/imageHeight;
					src = new Rect((bitmap.getWidth()-cutWidth)/2, 0, cutWidth+(bitmap.getWidth()-cutWidth)/2 ,bitmap.getHeight());
				}else{
					int cutHeight=imageHeight*bitmap.getWidth()/imageWidth;
					src = new Rect(0, (bitmap.getHeight()-cutHeight)/2, bitmap.getWidth(),cutHeight+(bitmap.getHeight()-cutHeight)/2 );
				}

				// 制定一个区域
				Rect p = new Rect((int) left, (int) top, (int) (left + imageWidth), (int) (top + imageHeight));
				Paint paint = new Paint();
				paint.setAntiAlias(true);// 抗锯齿
				paint.setDither(true);// 防抖动  
				canvas.drawBitmap(bitmap, src, p, paint);
				// The pixels are freed right after drawing because the decoded bitmap is not
				// reused.
				bitmap.recycle();
			}
		}
	}

	/**
	 * Renders a full page in this order: white base, photos, background over the photos, calendar
	 * image, then text blocks. Each layer covers the ones before it.
	 */
	public static Bitmap renderPage(ModulePageInfoModel pageInfo) {

		long l = System.currentTimeMillis();
		Log.i("dev", "startTime=="+l);
		Log.i("dev", "width=="+pageInfo.getWidth());
		Log.i("dev", "height=="+pageInfo.getHeight());

		// BigDecimal reads the decimal text exactly and throws on text that is not a number.
		// toBigInteger then truncates, so "599.9" becomes 599, and the +1 gives 600.
		BigDecimal b0=new BigDecimal(pageInfo.getWidth());
		BigDecimal b1=new BigDecimal(pageInfo.getHeight());
		// 获得页面信息(宽度、高度、图片坐标、字体信息等)
		int bm_width = b0.toBigInteger().intValue()+1;	//宽度
		int bm_height = b1.toBigInteger().intValue()+1;	//高度

		Log.i("dev", "widthInt=="+bm_width);
		Log.i("dev", "heightInt=="+bm_height);


		Bitmap bm = Bitmap.createBitmap(bm_width, bm_height, Config.ARGB_8888);	//透明
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(Color.WHITE);

		// 抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// 添加图片
		List<ModuleImgModel> img_positionList = pageInfo.getImg_position();
		if (null != img_positionList && img_positionList.size() != 0) {
			for (int i = 0; i < img_positionList.size(); i++) {
				ModuleImgModel image = img_positionList.get(i);

				// Each slot grows by 4 pixels and shifts 2 up and left, so it overlaps its edges
				// by 2 pixels on every side. On a 600-pixel page, 50% becomes 304 wide starting 2
				// pixels left of its nominal edge. This also keeps the size from ever being 0 in
				// the division below.
				int imageWidth = (int) (bm_width * NumberUtils.parseFloat(image.getWidth(),0) * 0.01f)+4;	//宽度
				int imageHeight = (int) (bm_height * NumberUtils.parseFloat(image.getHeight(),0) * 0.01f)+4;	//高度
				float left = (bm_width * NumberUtils.parseFloat(image.getLeft(),0) * 0.01f)-2;	//左边距
				float top = (bm_height * NumberUtils.parseFloat(image.getUpper(),0) * 0.01f)-2;	//上边距



				String imgPath = image.getImg_url_show();
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath);  
				if (bitmap == null) {
					continue;
				}
				try {


					Matrix matrix = new Matrix();
					// decodeFile returns the stored pixels without applying the EXIF orientation
					// tag, so the bitmap is turned here to stand upright. Other orientation
					// values, or a failed EXIF read, leave it unturned.
					int orientation = new ExifInterface(imgPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					//旋转图片 动作   
					switch (orientation) {  
					case ExifInterface.ORIENTATION_ROTATE_90:  
						matrix.postRotate(90); 
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true); 
						break;  
					case ExifInterface.ORIENTATION_ROTATE_180:  
						matrix.postRotate(180); 
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true); 
						break;  
					case ExifInterface.ORIENTATION_ROTATE_270:  
						matrix.postRotate(270); 
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true); 
						break;  
					}  
				} catch (IOException e) {  
					e.printStackTrace();  
				}

				int bmpwidth = bitmap.getWidth();  
				int bmpheight = bitmap.getHeight();  
				// The same integer downscale as in drawImages, measured on the possibly rotated
				// bitmap.
				int min = Math.min((bmpwidth/imageWidth), (bmpheight/imageHeight));
				if (min>1) {
					bitmap = Smooth.rescale(bitmap, bmpwidth/min, bmpheight/min,Smooth.AlgoParametrized1.LANCZOS, 1.0);
				}

				if (null != bitmap) {
					float desScale = imageHeight * 1.0f / (float)imageWidth * 1.0f;
					float srcScale = bitmap.getHeight() * 1.0f / bitmap.getWidth();
					Rect src = null;

					if(((desScale - srcScale)>0)){
						int cutWidth=bitmap.getHeight()*imageWidth/imageHeight;
						src = new Rect((bitmap.getWidth()-cutWidth)/2, 0, cutWidth+(bitmap.getWidth()-cutWidth)/2 ,bitmap.getHeight());
					}else{
						int cutHeight=imageHeight*bitmap.getWidth()/imageWidth;
						src = new Rect(0, (bitmap.getHeight()-cutHeight)/2, bitmap.getWidth(),cutHeight+(bitmap.getHeight()-cutHeight)/2 );
					}
					// 制定一个区域
					Rect p = new Rect((int) left, (int) top, (int) (left + imageWidth), (int) (top + imageHeight));
					Paint paint = new Paint();
					paint.setAntiAlias(true);// 抗锯齿
					paint.setDither(true);// 防抖动  
					canvas.drawBitmap(bitmap, src, p, paint);
					bitmap.recycle();
				}
			}
		}

		// 添加背景
		String bg = pageInfo.getBackground_img();
		// The background is drawn after the photos, so wherever it has opaque pixels it covers
		// them.
		if (!TextUtils.isEmpty(bg)) {
			Bitmap bm2 = null ;
			// Text starting with "http" is fetched over a URL connection, and anything else is
			// read as a local file path. Any fetch exception is swallowed, leaving bm2 null so the
			// background is skipped.
			if (bg.startsWith("http")) {
				try {
					
					URL url = new URL(bg);
					URLConnection connection = url.openConnection();
					connection.connect();
					// 通过decodeStream方法创建Bitmap对象
					InputStream is =connection.getInputStream();
					bm2 = StreamUtils.decodeBitmap(is);
				} catch (Exception e) {
				}
			}else {
				bm2 =  BitmapFactory.decodeFile(bg);
			}

			if (bm2 != null) {
				int width = bm2.getWidth();
				int height = bm2.getHeight();
				// The smaller ratio fits the whole background inside the page while keeping its
				// aspect ratio. For example, a 1200x1600 image on a 601x801 page scales by about
				// 0.5006. Drawn from the origin, a differing aspect ratio leaves an uncovered
				// strip at the right or bottom.
				float scall = Math.min(bm_width *1.0f / (float)width *1.0f, bm_height *1.0f/(float) height *1.0f);
				Matrix matrix = new Matrix();
				matrix.postScale(scall, scall); 
				Bitmap newBitmap = Bitmap.createBitmap(bm2, 0, 0, width, height, matrix, true);
				canvas.drawBitmap(newBitmap, 0, 0, new Paint());
			}
		}
		// getCalendar_position() must not be null. The calendar image is scaled into its rect.
		ModuleCalendarModel calender = pageInfo.getCalendar_position();
		// The calendar image is only fetched from a URL, never from a local path.
		String calImg_url = calender.getImg_url();
		if (!TextUtils.isEmpty(calImg_url)) {
			// The variable named width holds the left edge x, and right is that edge plus the
			// percentage width.
			float width = (bm_width * NumberUtils.parseFloat(calender.getLeft(), 0) * 0.01f);
			float top = bm_height * NumberUtils.parseFloat(calender.getUpper(), 0) * 0.01f;
			float right = bm_width * NumberUtils.parseFloat(calender.getWidth(),0) * 0.01f+ width;
			float bottom = bm_height * NumberUtils.parseFloat(calender.getHeight(),0) * 0.01f + top;
			Bitmap b = null;
			try {
				URL url = new URL(calImg_url);
				URLConnection connection = url.openConnection();
				connection.connect();
				// 通过decodeStream方法创建Bitmap对象
				InputStream is =connection.getInputStream();
				b = StreamUtils.decodeBitmap(is);
				// 要改变的日历的范围
				Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
				Rect p = new Rect((int) width, (int) top, (int) right, (int) bottom);
				Paint paint = new Paint();
				paint.setAntiAlias(true);// 抗锯齿
				paint.setDither(true);// 防抖动  
				canvas.drawBitmap(b, src, p, paint);
			} catch (IOException e1) {
				e1.printStackTrace();
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		// 添加文字
		List<ModuleTextModel> text_positionList = pageInfo.getText_position();
		if (null != text_positionList && text_positionList.size() != 0) {
			for (int i = 0; i < text_positionList.size(); i++) {
				ModuleTextModel textModel = text_positionList.get(i);
				String content = textModel.getText();
				if (TextUtils.isEmpty(content)) {
					// An empty text is skipped, as in the other text loops.
					continue;
				}

				// 定义距左边的距离
				float left = bm_width * NumberUtils.parseFloat(textModel.getLeft(),0) * 0.01f;
				float left_ratio = NumberUtils.parseFloat(textModel.getLeft(),0);
				float right_ratio = NumberUtils.parseFloat(textModel.getWidth(),0);
				// 定义换行时的宽度
				float multi_width = bm_width * NumberUtils.parseFloat(textModel.getWidth(),0) * 0.01f;
				// 定义距高度的距离
				float uttom = bm_height * NumberUtils.parseFloat(textModel.getUpper(),0) * 0.01f;
				// 定义字体的大小
				float size = bm_width * NumberUtils.parseFloat(textModel.getSize(),0) * 0.01f;
				// 定义行间距
				float linespace = bm_width * NumberUtils.parseFloat(textModel.getLine_spacing(),0) * 0.01f;
				// 定义字体的颜色属性
				String[] c = textModel.getColor().split(",");
				TextPaint textpPaint = new TextPaint();
				textpPaint.setAntiAlias(true);// 抗锯齿
				textpPaint.setDither(true);// 防抖动
				textpPaint.setTextSize(size);
				textpPaint.setColor(Color.rgb(NumberUtils.parseInt(c[0],0), NumberUtils.parseInt(c[1],0), NumberUtils.parseInt(c[2],0)));

				// Lines wrap at multi_width. Spacing multiplier 1.0 plus linespace adds that many
				// extra pixels between lines.
				StaticLayout layout = new StaticLayout(content, textpPaint, (int) multi_width, Layout.Alignment.ALIGN_NORMAL, 1.0F,
						linespace, false);
				// The translate moves the layout's top-left to (left, uttom). Save and restore
				// keep that shift from carrying over to the next text block.
				canvas.save();
				canvas.translate(left, uttom);
				layout.draw(canvas);
				canvas.restore();
			}
		}

		return bm;
	}



	/**
	 * 封面背景图
	 */
	private static void drawBackground(Canvas canvas, ModulePageInfoModel pageInfo) {
		// Fetches the background from a URL only. It uses the larger scale ratio so the image
		// covers the whole page, and anything past the right or bottom edge is clipped.
		String bg = pageInfo.getBackground_img();
		if (!TextUtils.isEmpty(bg)) {

			int bm_width = (int) (NumberUtils.parseFloat(pageInfo.getWidth(),0)+1);	//宽度
			int bm_height = (int) (NumberUtils.parseFloat(pageInfo.getHeight(),0)+1);	//高度

			// 添加背景
			Bitmap bm2 = null ;
			try {
				URL url = new URL(bg);
				URLConnection connection = url.openConnection();
				connection.connect();
				// 通过decodeStream方法创建Bitmap对象
				InputStream is =connection.getInputStream();
				bm2 = StreamUtils.decodeBitmap(is);
				// A fetch that decodes to nothing ends the method without drawing.
				if (bm2 == null) {
					return;
				}

				int width = bm2.getWidth();
				int height = bm2.getHeight();
				// Cover scaling, for example: a 1000x1000 image on a 601x801 page uses max(0.601,
				// 0.801) = 0.801, giving 801x801 with about 200 pixels cut off at the right.
				float scall = Math.max(bm_width*1.0f / (float)(width)*1.0f, bm_height*1.0f / (float)height*1.0f);
				Matrix matrix = new Matrix();
				matrix.postScale(scall, scall); 
				Bitmap newBitmap = Bitmap.createBitmap(bm2, 0, 0, width, height, matrix, true);
				canvas.drawBitmap(newBitmap, 0, 0, new Paint());
			} catch (IOException e1) {
				e1.printStackTrace();
			}catch (OutOfMemoryError e) {
				LogUtil.log("dev", "oom=="+e.getMessage());
			}
		}
	}



	/**
	 * 制作封面效果
	 */
	public static Bitmap renderCoverEffect(ModulePageInfoModel pageInfo) {

		// Renders only the cover-effect region of the page at page scale. Every photo and text
		// position is shifted by subtracting the region's origin, so the region's top-left becomes
		// (0,0).
		double page_width = NumberUtils.parseDouble(pageInfo.getWidth(),0);	//宽度
		double page_height = NumberUtils.parseDouble(pageInfo.getHeight(),0);	//高度

		ModuleCoverEffectModel cover_effect_position = pageInfo.getCover_effect_position();
		// Left, top and both rates are fractions, with 0.01 turning a percentage such as 25 into
		// 0.25.
		double left = NumberUtils.parseDouble(cover_effect_position.getLeft(),0) * 0.01d;	//左边起始位置
		double top = NumberUtils.parseDouble(cover_effect_position.getUpper(),0) * 0.01d;	//上边起始位置
		double widthRate = NumberUtils.parseDouble(cover_effect_position.getWidth(),0) * 0.01d;	//效果图所占宽度比
		double heightRate = NumberUtils.parseDouble(cover_effect_position.getHeight(),0) * 0.01d;	//效果图所占高度比

		// The output is the size of the region. For example, a 1200x800 page with a region 50%
		// wide and 100% high gives a 600x800 bitmap.
		int bm_width = (int) (widthRate * page_width);	//宽度
		int bm_height = (int) (heightRate * page_height);	//高度
		
		if (bm_width == 0 || bm_height == 0) { //防止宽高为0 创建bitmap崩溃 
			return null;
		}
		
		Bitmap pageBitmap = Bitmap.createBitmap(bm_width, bm_height, Config.ARGB_8888);	//透明
		Canvas canvas = new Canvas(pageBitmap);
		canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// 添加图片
		List<ModuleImgModel> img_positionList = pageInfo.getImg_position();
		if (null != img_positionList && img_positionList.size() != 0) {
			for (int i = 0; i < img_positionList.size(); i++) {

				ModuleImgModel image = img_positionList.get(i);

				int imageWidth = (int) (NumberUtils.parseFloat(image.getWidth(),0) * page_width * 0.01d);	//宽度
				int imageHeight = (int) (NumberUtils.parseFloat(image.getHeight(),0) * page_height * 0.01d);	//高度
				// The offset is taken from the region origin. An image at 60% with the region at
				// 50% on a 1200-pixel page lands at x = 120. Negative offsets place the image
				// partly off the canvas, where it is clipped.
				int count_left = (int) ((NumberUtils.parseFloat(image.getLeft(),0) * 0.01d-left) * page_width);	//左边距
				int count_top = (int) ((NumberUtils.parseFloat(image.getUpper(),0) * 0.01d-top) * page_height);	//上边距

				String imgPath = image.getImg_url_show();
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
				if (bitmap == null) {
					continue;
				}
				int min = Math.min((bitmap.getWidth()/imageWidth), (bitmap.getHeight()/imageHeight));
				if (min>1) {
					bitmap = Smooth.rescale(bitmap, bitmap.getWidth()/min, bitmap.getHeight()/min,Smooth.AlgoParametrized1.LANCZOS, 1.0);
				}
				if (null != bitmap) {
					float desScale = imageHeight * 1.0f / imageWidth * 1.0f;
					float srcScale = bitmap.getHeight() * 1.0f / bitmap.getWidth();
					Rect src = null;
					if(((desScale - srcScale)>0)){
						int cutWidth=bitmap.getHeight()*imageWidth/imageHeight;
						src = new Rect((bitmap.getWidth()-cutWidth)/2, 0, cutWidth+(bitmap.getWidth()-cutWidth)/2 ,bitmap.getHeight());
					}else{
						int cutHeight=imageHeight*bitmap.getWidth()/imageWidth;
						src = new Rect(0, (bitmap.getHeight()-cutHeight)/2, bitmap.getWidth(),cutHeight+(bitmap.getHeight()-cutHeight)/2 );
					}
					// 制定一个区域
					Rect p = new Rect(count_left, count_top, imageWidth+count_left, imageHeight+count_top);
					Paint paint = new Paint();
					paint.setAntiAlias(true);// 抗锯齿
					paint.setDither(true);// 防抖动  
					canvas.drawBitmap(bitmap, src, p, paint);
					bitmap.recycle();
				}
			}
		}
		
		// 添加封面效果
		String cover_effect = pageInfo.getCover_effect();
		if (!TextUtils.isEmpty(cover_effect)) {

			Bitmap bm2 = null ;
			try {
				URL url = new URL(cover_effect);
				URLConnection connection = url.openConnection();
				connection.connect();
				// 通过decodeStream方法创建Bitmap对象
				InputStream is =connection.getInputStream();
				bm2 = StreamUtils.decodeBitmap(is);
				int cut_width = bm2.getWidth();
				int cut_height = bm2.getHeight();
				// The larger ratio scales the effect image to cover at least the whole page. For
				// example, a 600x400 effect on a 1200x800 page scales by 2 to 1200x800.
				float scall = Math.max((float) page_width *1.0f / (float)cut_width *1.0f, (float) page_height *1.0f/(float) cut_height *1.0f);
				Matrix matrix = new Matrix();
				matrix.postScale(scall, scall); 
				Bitmap coverBitmap = Bitmap.createBitmap(bm2, 0, 0, cut_width, cut_height, matrix, true);
				
				int count_left = (int) ( left * page_width);
				int count_top = (int) (top * page_height);
				
				
				// Cuts the region out of the scaled effect image. In the example, x = 600, y = 0
				// and 600x800. The region must lie within the scaled image, which holds when its
				// percentages stay within the page.
				Bitmap newBitmap = Bitmap.createBitmap(coverBitmap, count_left, count_top, bm_width, bm_height);
				Rect dst = new Rect(0, 0, bm_width, bm_height);
				Rect src = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
				Paint coverpaint = new Paint();
				coverpaint.setAntiAlias(true);// 抗锯齿
				coverpaint.setDither(true);// 防抖动  
				// The source and destination are the same size, so the cut is copied pixel for
				// pixel over the photos.
				canvas.drawBitmap(newBitmap, src, dst, coverpaint);
			} catch (IOException e1) {
				String log = "IOException";
				log+=e1.getMessage();
				Log.i("dev", log);
			}catch (OutOfMemoryError e) {
				String log = "OutOfMemoryError==";
				log+=e.getMessage();
				Log.i("dev", log);
			}
		}
		
		// 添加文字
		List<ModuleTextModel> text_positionList = pageInfo.getText_position();
		if (null != text_positionList && text_positionList.size() != 0) {
			for (int i = 0; i < text_positionList.size(); i++) {
				ModuleTextModel textModel = text_positionList.get(i);
				String content = textModel.getText();
				if (TextUtils.isEmpty(content)) {
					continue;
				}

				// 定义换行时的宽度
				double left_ = page_width * NumberUtils.parseFloat(textModel.getWidth(),0) * 0.01f;
				// 定义距左边的距离(相对于效果图区域)
				float left_margin = (float) (page_width * NumberUtils.parseFloat(textModel.getLeft(),0) * 0.01f-left * page_width);
				// 定义距高度的距离(相对于效果图区域)
				float top_margin = (float) (page_height * NumberUtils.parseFloat(textModel.getUpper(),0) * 0.01f-top * page_height);
				// 定义字体的大小
				float size_ = NumberUtils.parseFloat(textModel.getSize(),0);
				// 定义行间距
				float linespace_ = NumberUtils.parseFloat(textModel.getLine_spacing(),0);
				// 定义字体的颜色属性
				String[] colors = textModel.getColor().split(",");
				TextPaint textpPaint = new TextPaint();
				textpPaint.setAntiAlias(true);// 抗锯齿
				textpPaint.setDither(true);// 防抖动
				// The size percentage is applied to the page width, not the region width, so text
				// matches its size on the full page.
				textpPaint.setTextSize((float) (size_ * page_width * 0.01f));
				textpPaint.setColor(Color.rgb(NumberUtils.parseInt(colors[0],0), NumberUtils.parseInt(colors[1],0), NumberUtils.parseInt(colors[2],0)));

				StaticLayout layout = new StaticLayout(content, textpPaint, (int) left_, Layout.Alignment.ALIGN_NORMAL, 1.0F, (float) (linespace_ * page_width * 0.01f) , false);
				canvas.save();
				canvas.translate(left_margin, top_margin);
				layout.draw(canvas);
				canvas.restore();
			}
		}
		return pageBitmap;
	}



	/**
	 * 日历页文字
	 */
	private static void drawCalendarTexts(Canvas canvas, ModulePageInfoModel pageInfo) {
		// 添加文字
		List<CreativeCalendarTextModel> calendarTextList = pageInfo.getCalendarTextList();
		// Draws the calendar text entries, skipping any with empty text. Each line is centered
		// within its wrap width, and no extra line spacing is added.
		if (null == calendarTextList || calendarTextList.size() == 0) {
			return;
		}
		int bm_width = (int) (NumberUtils.parseFloat(pageInfo.getWidth(),0)+1);	//宽度
		int bm_height = (int) (NumberUtils.parseFloat(pageInfo.getHeight(),0)+1);	//高度

		for (int i = 0; i < calendarTextList.size(); i++) {
			CreativeCalendarTextModel textModel = calendarTextList.get(i);
			String content = textModel.getText();
			if (TextUtils.isEmpty(content)) {
				continue;
			}

			// 定义距左边的距离
			float left = bm_width * NumberUtils.parseFloat(textModel.getLeft(),0) * 0.01f;
			// 定义换行时的宽度
			float multi_width = bm_width * NumberUtils.parseFloat(textModel.getWidth(),0) * 0.01f;
			// 定义距高度的距离
			float uttom = bm_height * NumberUtils.parseFloat(textModel.getUpper(),0) * 0.01f;
			// 定义字体的大小
			float size = bm_width * NumberUtils.parseFloat(textModel.getSize(),0) * 0.01f;
			// 定义字体的颜色属性
			String[] c = textModel.getColor().split(",");
			TextPaint textpPaint = new TextPaint();
			textpPaint.setAntiAlias(true);// 抗锯齿
			textpPaint.setDither(true);// 防抖动
			textpPaint.setTextSize(size);
			textpPaint.setColor(Color.rgb(NumberUtils.parseInt(c[0],0), NumberUtils.parseInt(c[1],0), NumberUtils.parseInt(c[2],0)));

			// ALIGN_CENTER centers each wrapped line within the multi_width box that starts at
			// left.
			StaticLayout layout = new StaticLayout(content, textpPaint, (int) multi_width, Layout.Alignment.ALIGN_CENTER, 1.0F,
					0, false);
			canvas.save();
			canvas.translate(left, uttom);
			layout.draw(canvas);
			canvas.restore();
		}
	}



	/**
	 * 封面页
	 */
	public static Bitmap renderCoverPage(ModulePageInfoModel pageInfo) {

		// The size is truncated with no +1, so "599.9" gives 599. A size that parses below 1 makes
		// createBitmap throw.
		int page_width = (int) (NumberUtils.parseDouble(pageInfo.getWidth(),0));	//宽度
		int page_height = (int) (NumberUtils.parseDouble(pageInfo.getHeight(),0));	//高度

		// No fill is drawn, so uncovered pixels stay transparent. The background is drawn first,
		// so photos here paint over it, unlike in renderPage.
		Bitmap pageBitmap = Bitmap.createBitmap(page_width, page_height, Config.ARGB_8888);	//透明
		Canvas canvas = new Canvas(pageBitmap);
		// 抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// 添加背景
		drawBackground(canvas, pageInfo);

		// 添加图片
		List<ModuleImgModel> img_positionList = pageInfo.getImg_position();
		if (null != img_positionList && img_positionList.size() != 0) {
			for (int i = 0; i < img_positionList.size(); i++) {

				ModuleImgModel image = img_positionList.get(i);

				// Multiplying by a float and then dividing by 100 keeps float precision until the
				// truncating cast.
				int imageWidth = (int) (NumberUtils.parseFloat(image.getWidth(),0) * page_width /100);	//宽度
				int imageHeight = (int) (NumberUtils.parseFloat(image.getHeight(),0) * page_height /100);	//高度
				int count_left = (int) (NumberUtils.parseFloat(image.getLeft(),0) * page_width /100);	//左边距
				int count_top = (int) (NumberUtils.parseFloat(image.getUpper(),0) * page_height /100);	//上边距

				String imgPath = image.getImg_url_show();
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
				if (bitmap == null) {
					continue;
				}
				int min = Math.min((bitmap.getWidth()/imageWidth), (bitmap.getHeight()/imageHeight));
				if (min>1) {
					bitmap = Smooth.rescale(bitmap, bitmap.getWidth()/min, bitmap.getHeight()/min,Smooth.AlgoParametrized1.LANCZOS, 1.0);
				}
				if (null != bitmap) {
					float desScale = imageHeight * 1.0f / (float)imageWidth * 1.0f;
					float srcScale = bitmap.getHeight() * 1.0f / bitmap.getWidth();
					Rect src = null;
					if(((desScale - srcScale)>0)){
						int cutWidth=bitmap.getHeight()*imageWidth/imageHeight;
						src = new Rect((bitmap.getWidth()-cutWidth)/2, 0, cutWidth+(bitmap.getWidth()-cutWidth)/2 ,bitmap.getHeight());
					}else{
						int cutHeight=imageHeight*bitmap.getWidth()/imageWidth;
						src = new Rect(0, (bitmap.getHeight()-cutHeight)/2, bitmap.getWidth(),cutHeight+(bitmap.getHeight()-cutHeight)/2 );
					}
					// 制定一个区域
					Rect p = new Rect(count_left, count_top, imageWidth+count_left, imageHeight+count_top);
					Paint paint = new Paint();
					paint.setAntiAlias(true);// 抗锯齿
					paint.setDither(true);// 防抖动  
					canvas.drawBitmap(bitmap, src, p, paint);
					bitmap.recycle();
				}
			}
		}
		// 封面
		String cover_url = pageInfo.getCover_url();
		Log.i("dev", "cover_url=="+cover_url);
		// The cover image is fetched from a URL and drawn over the photos, stretched to the full
		// page size.
		if (!TextUtils.isEmpty(cover_url)) {
			 
			// 添加封面图
			Bitmap bitmap = null ;
			try {
				URL url = new URL(cover_url);
				URLConnection connection = url.openConnection();
				connection.connect();
				// 通过decodeStream方法创建Bitmap对象
				InputStream is =connection.getInputStream();
				bitmap = StreamUtils.decodeBitmap(is);
				canvas.drawBitmap(bitmap, 0, 0, new Paint());
				Rect dst = new Rect(0, 0, page_width, page_height);
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				Paint paint = new Paint();
				paint.setAntiAlias(true);// 抗锯齿
				paint.setDither(true);// 防抖动  
				canvas.drawBitmap(bitmap, src, dst, paint);
			} catch (IOException e1) {
				e1.printStackTrace();
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			}

		}

		// 添加文字
		List<ModuleTextModel> text_positionList = pageInfo.getText_position();
		// With no text entries the page is returned as is.
		if (null == text_positionList || text_positionList.size() == 0) {
			return pageBitmap;
		}
		for (int i = 0; i < text_positionList.size(); i++) {
			ModuleTextModel textModel = text_positionList.get(i);
			String content = textModel.getText();
			if (TextUtils.isEmpty(content)) {
				continue;
			}

			// 定义距左边的距离
			float left = page_width * NumberUtils.parseFloat(textModel.getLeft(),0) * 0.01f;
			float left_ratio = NumberUtils.parseFloat(textModel.getLeft(),0);
			float right_ratio = NumberUtils.parseFloat(textModel.getWidth(),0);
			// 定义换行时的宽度
			float multi_width = page_width * NumberUtils.parseFloat(textModel.getWidth(),0) * 0.01f;
			// 定义距高度的距离
			float uttom = page_height * NumberUtils.parseFloat(textModel.getUpper(),0) * 0.01f;
			// 定义字体的大小
			float size = page_width * NumberUtils.parseFloat(textModel.getSize(),0) * 0.01f;
			// 定义行间距
			float linespace = page_width * NumberUtils.parseFloat(textModel.getLine_spacing(),0) * 0.01f;
			// 定义字体的颜色属性
			String[] c = textModel.getColor().split(",");
			TextPaint textpPaint = new TextPaint();
			textpPaint.setAntiAlias(true);// 抗锯齿
			textpPaint.setDither(true);// 防抖动
			textpPaint.setTextSize(size);
			textpPaint.setColor(Color.rgb(NumberUtils.parseInt(c[0],0), NumberUtils.parseInt(c[1],0), NumberUtils.parseInt(c[2],0)));

			StaticLayout layout = new StaticLayout(content, textpPaint, (int) multi_width, Layout.Alignment.ALIGN_NORMAL, 1.0F, linespace , false);
			canvas.save();
			canvas.translate(left, uttom);
			layout.draw(canvas);
			canvas.restore();
		}
		return pageBitmap;
	}

	/**
	 * Composes the private helpers: white base, photos, background over them, then calendar texts.
	 * It draws neither the regular text list nor the calendar image.
	 */
	public static Bitmap renderFullPage(ModulePageInfoModel pageInfo) {
		Bitmap bitmap = createEmptyBitmap(pageInfo);
		Canvas canvas = createWhiteCanvas(bitmap);
		drawImages(canvas, pageInfo);
		drawBackground(canvas, pageInfo);
		drawCalendarTexts(canvas, pageInfo);
		return bitmap;
	}

	/**
	 * Uses the same +1-then-truncate sizing as drawImages and drawBackground, so the canvas
	 * matches the page size those helpers compute.
	 */
	private static Bitmap createEmptyBitmap(ModulePageInfoModel pageInfo) {
		int bm_width = (int) (NumberUtils.parseFloat(pageInfo.getWidth(),0)+1);	//宽度
		int bm_height = (int) (NumberUtils.parseFloat(pageInfo.getHeight(),0)+1);	//高度

		return Bitmap.createBitmap(bm_width, bm_height, Config.ARGB_8888);
	}

}
