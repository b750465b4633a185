/*
 * Builds preview bitmaps of printed pages by compositing layers onto one canvas sized from the
 * page model's width and height. Image slots, text boxes, calendar art and cover regions carry
 * positions and sizes as percentages of the page, which each method converts to pixels before
 * drawing. User photos are decoded from local files, shrunk with Lanczos resampling when much
 * larger than their slot, center-cropped to the slot's aspect ratio and drawn into it; background
 * and calendar images are then fetched synchronously over URL connections on the calling thread
 * and drawn on top, and text is drawn last with StaticLayout. Every method is static and keeps no
 * shared state. The calendar variant runs getBaseBitmap, getBaseCanvas, drawImgs, drawBgImg and
 * drawCalendar in that order, and each helper recomputes the page size from the model in the same
 * way.
 */
package com.albetia.lovebook.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.lovebook.second.model.creative.CreativeCalendarTextModel;
import com.albetia.lovebook.second.model.module.ModuleCalendarModel;
import com.albetia.lovebook.second.model.module.ModuleCoverEffectModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;
import com.albetia.lovebook.util.NumberUtils;
import com.schokoladenbrown.Smooth;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * 作品效果图工具类
 *
 */
public class EffectViewUtils {

	/**
	 * 获取印刷制品效果图的方法
	 * @param moduleModel
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Bitmap getPrintWorkEffectView(ModulePageInfoModel moduleModel){
		// Requests a collection before a full-page ARGB_8888 allocation, which costs four bytes
		// per pixel.
		System.gc();
		// 创建背景画布
		int bgWidth = (int) (NumberUtils.parseDouble(moduleModel.getWidth(),0.00)+0.5);
		// Page size is rounded to the nearest pixel by adding 0.5 before truncating, e.g. 1199.6
		// becomes 1200; an unparseable value falls back to 0, and Bitmap.createBitmap throws
		// IllegalArgumentException for a zero width or height.
		int bgHeight = (int) (NumberUtils.parseDouble(moduleModel.getHeight(),0.00)+0.5);
		Bitmap baseBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(baseBitmap);
		// Clearing with CLEAR mode leaves every pixel fully transparent, so everything outside the
		// photo slot stays transparent in the returned bitmap.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// The draw filter adds anti-aliasing and bitmap filtering to every paint used on this
		// canvas, including the flagless Paint created in getSpecificAreaImage.
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		//创建用户图片画布并绘制用户图片
		ModuleImgModel imgModel = moduleModel.getImg_position().get(0);
		// Only the first image slot is read. Slot values are percentages of the page, e.g. on a
		// 1000 px wide page a width of "80" gives 800 px and a left of "10" gives 100 px.
		float canvasWidth = bgWidth*NumberUtils.parseFloat(imgModel.getWidth(), 0.00f)*0.01f;
		float canvasHeight = bgHeight*NumberUtils.parseFloat(imgModel.getHeight(), 0.00f)*0.01f;
		float marginLeft = bgWidth*NumberUtils.parseFloat(imgModel.getLeft(), 0.00f)*0.01f;
		float marginTop = bgHeight*NumberUtils.parseFloat(imgModel.getUpper(), 0.00f)*0.01f;
		Bitmap bitmap = BitmapFactory.decodeFile(imgModel.getImg_url_show());
		//需要压缩
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float scaleWidth;
		float scaleHeight;
		// For a landscape source the slot sides are swapped in the comparison, because
		// getSpecificAreaImage rotates landscape images by 90 degrees before cropping. Example:
		// source 4000x3000 and slot 800x1000 give scaleWidth 4000/1000 = 4 and scaleHeight
		// 3000/800 = 3.75.
		if(bitmapWidth>bitmapHeight){
			scaleWidth = bitmapWidth/canvasHeight;
			scaleHeight = bitmapHeight/canvasWidth;
		}else{
			scaleWidth = bitmapWidth/canvasWidth;
			scaleHeight = bitmapHeight/canvasHeight;
		}
		// The smaller ratio keeps both sides at least as large as the slot after shrinking, so the
		// crop still fills it; with 3.75 the 4000x3000 source becomes 1066x800, which rotates to
		// 800x1066.
		float scale = Math.min(scaleWidth, scaleHeight);
		Bitmap scaleBitmap = bitmap;
		// Only shrinks: a source no larger than the slot has a ratio of 1 or less and is passed on
		// unchanged.
		if(scale>1){
			int left = (int) (bitmapWidth/scale);
			int top = (int) (bitmapHeight/scale);
			// Target sizes are truncated to whole pixels; Smooth.rescale resamples with the
			// Lanczos filter.
			scaleBitmap = Smooth.rescale(bitmap, left, top, Smooth.AlgoParametrized1.LANCZOS, 1.0);
		}
		//从源头上进行分割
		Rect dst = new Rect((int)marginLeft,(int)marginTop,(int)(canvasWidth+marginLeft),(int)(canvasHeight+marginTop));
		// Errors inside the crop-and-draw step are absorbed there, so on failure the caller still
		// gets the cleared transparent page.
		getSpecificAreaImage(canvas, dst, scaleBitmap, (int)canvasWidth, (int)canvasHeight);
		return baseBitmap;
	}
	
	/**
	 * 从原始图，获取指定宽高比的图片
	 * @param canvas
	 * @param dst
	 * @param srcBitmapOld
	 * @param canvasWidth
	 * @param canvasHeight
	 */
	public static void getSpecificAreaImage(Canvas canvas,Rect dst,Bitmap srcBitmapOld,int canvasWidth,int canvasHeight)
	{
		// Any Exception or OutOfMemoryError is caught and dropped, which leaves the canvas without
		// this image and gives the caller no signal.
		try {
			Bitmap srcBitmap = srcBitmapOld;
			System.gc();
			// Landscape sources are rotated 90 degrees, so the drawn image is always portrait or
			// square; createBitmap filters while rotating.
			if(srcBitmap.getWidth()>srcBitmap.getHeight()){
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
			}
			int imageWidth = srcBitmap.getWidth();//原始图片宽度
			int imageHeight = srcBitmap.getHeight();//原图片高度
			Paint paint = new Paint();
			// Both ratios are height over width: src_ratio is the target rectangle's and
			// scaled_ratio the source's. Which one is larger decides whether columns or rows are
			// trimmed.
			float src_ratio = canvasHeight*1.0f/canvasWidth;//原始图片时的高宽比
			float scaled_ratio = imageHeight*1.0f/imageWidth;//含有裁剪参数时高宽比

			Rect srcRect;
			//一定是上下裁剪
			if(src_ratio-scaled_ratio>0){

				//确定按高多出来的部分(原始图片与裁剪高度目标比例时)
				int tempWidth = imageHeight*canvasWidth/canvasHeight;
				// The target is relatively taller, so the full height is kept and a centered
				// column band is cut. Example: source 1200x1600 (1.333) and target 800x1200 (1.5)
				// give tempWidth 1600*800/1200 = 1066 and left (1200-1066)/2 = 67, so columns 67
				// to 1133.
				srcRect = new Rect((imageWidth-tempWidth)/2,0,(imageWidth-tempWidth)/2+tempWidth,imageHeight);
			}else{
				//确定按宽多出来的部分（原始图片与裁剪宽度目标比例时）
				int tempHeight = canvasHeight*imageWidth/canvasWidth;
				// Otherwise the full width is kept and a centered row band is cut. Example: source
				// 1200x1600 and target 1000x1000 (1.0) give tempHeight 1000*1200/1000 = 1200 and
				// top (1600-1200)/2 = 200, so rows 200 to 1400.
				srcRect = new Rect(0,(imageHeight-tempHeight)/2,imageWidth,(imageHeight-tempHeight)/2+tempHeight);
			}
			//画进去
			canvas.drawBitmap(srcBitmap, srcRect, dst, paint);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}
	
	/**
	 * 作品封面压缩的方法压缩过几次都行
	 * @param path(路径)
	 * @param width(宽，即图片该画布是什么比例就传什么样的比例的宽高)
	 * @param height
	 * @param degree
	 * @return
	 */
	public static Bitmap compressImageView(String path,int width,int height,float degree){
		System.gc();
		Bitmap baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(baseBitmap);
		// White fill, which shows through wherever the source image has transparent pixels.
		canvas.drawRGB(255, 255, 255);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns
		// null without allocating pixels.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		//这个时候已经将options中的outwidth与outheight返回了
		int bmWidth = options.outWidth;
		int bmHeight = options.outHeight;
		int scale;//压缩的级别
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// At 90 degrees the output is rotated, so the source width is compared with the target
		// height. Integer division floors: with degree 0, a 4000x3000 source and a 600x800 target
		// give 4000/600 = 6 and 3000/800 = 3, so the sample size is 3.
		if(degree==90){//根据宽高缩放的比例判断压缩力度
			int scalWidth = bmWidth/height;
			int scalHeight = bmHeight/width;
			scale = scalWidth>scalHeight?scalHeight:scalWidth;
		}else{
			int scalWidth = bmWidth/width;
			int scalHeight = bmHeight/height;
			scale = scalWidth>scalHeight?scalHeight:scalWidth;
		}
		//SammpleSize表示请求将图像解码以获取内存不大于此大小的2的幂缩小
		if(scale<1){
			// A source smaller than the target gives 0, which is raised to 1 so the image is
			// decoded without subsampling.
			scale=1;
		}
		options.inJustDecodeBounds = false;
		//根据scale具体的值选择图片的压缩大小
		options.inSampleSize = scale;
		// The second pass decodes real pixels using the sample size chosen above.
		bitmap = BitmapFactory.decodeFile(path, options);
		Bitmap srcBitmapOld;
		float zoomScale;
		// When target and source orientations differ, the decoded size is compared with the
		// swapped target sides. This test uses the bounds read in the first pass and does not
		// depend on degree.
		if((width>height&&bmWidth<bmHeight)||(width<height&&bmWidth>bmHeight)){
			float scalWidth = (bitmap.getWidth()*1.0f/height)*1.0f;
			float scalHeight = (bitmap.getHeight()*1.0f/width)*1.0f;
			zoomScale = scalWidth>scalHeight?scalHeight:scalWidth;
		}else{
			float scalWidth = (bitmap.getWidth()*1.0f/width)*1.0f;
			float scalHeight = (bitmap.getHeight()*1.0f/height)*1.0f;
			zoomScale = scalWidth>scalHeight?scalHeight:scalWidth;
		}
		// The smaller of the two size ratios is appended to the rotation matrix as a uniform
		// scale, but only when it exceeds 1. Example: decoded 2000x1500 with target 600x800 takes
		// the swapped branch, giving 2000/800 = 2.5 and 1500/600 = 2.5, so 2.5.
		if(zoomScale>1){
			matrix.postScale(zoomScale, zoomScale);
		}
		// Applies the rotation and any scale in one filtered copy, whose size decides the crop
		// below.
		srcBitmapOld = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if(srcBitmapOld!=null){
			// Same center-crop rule as getSpecificAreaImage, here measured against the requested
			// width and height.
			float src_ratio = height*1.0f/width;//原始图片时的高宽比
			float scaled_ratio = srcBitmapOld.getHeight()*1.0f/srcBitmapOld.getWidth();//含有裁剪参数时高宽比
			
			Rect srcRect;
			//一定是上下裁剪
			if(src_ratio-scaled_ratio>0){
				
				//确定按高多出来的部分(原始图片与裁剪高度目标比例时)
				int tempWidth = srcBitmapOld.getHeight()*width/height;
				srcRect = new Rect((srcBitmapOld.getWidth()-tempWidth)/2,0,(srcBitmapOld.getWidth()-tempWidth)/2+tempWidth,srcBitmapOld.getHeight());
			}else{
				//确定按宽多出来的部分（原始图片与裁剪宽度目标比例时）
				int tempHeight = srcBitmapOld.getWidth()*height/width;
				srcRect = new Rect(0,(srcBitmapOld.getHeight()-tempHeight)/2,srcBitmapOld.getWidth(),(srcBitmapOld.getHeight()-tempHeight)/2+tempHeight);
			}
			// The crop is stretched over the whole output, so the result is always exactly width
			// by height.
			Rect dst = new Rect(0,0,width,height);
			canvas.drawBitmap(srcBitmapOld, srcRect, dst, new Paint());
			// The intermediate copy is recycled once it has been drawn; baseBitmap keeps the drawn
			// pixels.
			srcBitmapOld.recycle();
		}
		return baseBitmap;
	}
	
	/**
	 * 日记本封面制作的方法
	 * @param moduleModel
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Bitmap getDiaryWorkEffectView(ModulePageInfoModel moduleModel){
		// 创建背景画布
		int bgWidth = (int) (NumberUtils.parseFloat(moduleModel.getWidth(),0.00f)+0.5);
		// Same half-up rounding of the page size as the other builders, parsed as float here.
		int bgHeight = (int) (NumberUtils.parseFloat(moduleModel.getHeight(),0.00f)+0.5);
		Bitmap baseBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(baseBitmap);
		// An opaque white page, unlike the transparent one in getPrintWorkEffectView.
		canvas.drawColor(Color.WHITE);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		
		//绘制用户图片
 		List<ModuleImgModel> imgList = moduleModel.getImg_position();
		// Layers are painted in this order: photos, background, calendar image, text. Each later
		// layer covers earlier ones wherever it is opaque.
		if(imgList!=null&&imgList.size()!=0){
			for (int i = 0; i < imgList.size(); i++) {
				ModuleImgModel imgModel = imgList.get(i);
				// Slot sizes are rounded to whole pixels here, so the crop arithmetic below uses
				// integer division.
				int canvasWidth = (int) (bgWidth*NumberUtils.parseFloat(imgModel.getWidth(), 0.00f)*0.01f+0.5);
				int canvasHeight = (int) (bgHeight*NumberUtils.parseFloat(imgModel.getHeight(), 0.00f)*0.01f+0.5);
				float marginLeft = bgWidth*NumberUtils.parseFloat(imgModel.getLeft(), 0.00f)*0.01f;
				float marginTop = bgHeight*NumberUtils.parseFloat(imgModel.getUpper(), 0.00f)*0.01f;
				Bitmap bitmap = BitmapFactory.decodeFile(imgModel.getImg_url_show());
				//需要压缩
				int scaleWidth = bitmap.getWidth()/canvasWidth;
				// Integer downsample factor, e.g. a 3000x4000 photo in a 500x600 slot gives 6 and
				// 6, so it is rescaled to 500x666. A photo smaller than the slot gives 0 and is
				// drawn enlarged without rescaling.
				int scaleHeight = bitmap.getHeight()/canvasHeight;
				int scale = Math.min(scaleWidth, scaleHeight);
				Bitmap scaleBitmap = bitmap;
				if(scale>1){
					scaleBitmap = Smooth.rescale(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale, Smooth.AlgoParametrized1.LANCZOS, 1.0);
				}
				// A slot whose rescale returned null is skipped and the other slots are still
				// drawn.
				if(scaleBitmap==null){
					continue;
				}
				//需要裁剪
				Rect srcRect = null;
				float src_ratio = canvasHeight*1.0f/canvasWidth;//原始图片时的高宽比
				float scaled_ratio = scaleBitmap.getHeight()*1.0f/scaleBitmap.getWidth();//含有裁剪参数时高宽比
				//上下裁剪
				if(src_ratio-scaled_ratio>0){
					//确定按高多出来的部分(原始图片与裁剪高度目标比例时)
					int tempWidth = scaleBitmap.getHeight()*canvasWidth/canvasHeight;
					// Same centered trim as getSpecificAreaImage: keep the full height and cut
					// columns when the slot is relatively taller; otherwise keep the full width
					// and cut rows.
					srcRect = new Rect((scaleBitmap.getWidth()-tempWidth)/2,0,(scaleBitmap.getWidth()-tempWidth)/2+tempWidth,scaleBitmap.getHeight());
				}else{
					//确定按宽多出来的部分（原始图片与裁剪宽度目标比例时）
					int tempHeight = scaleBitmap.getWidth()*canvasHeight/canvasWidth;
					srcRect = new Rect(0,(scaleBitmap.getHeight()-tempHeight)/2,scaleBitmap.getWidth(),(scaleBitmap.getHeight()-tempHeight)/2+tempHeight);
				}
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				Rect dst = new Rect((int)marginLeft,(int)marginTop,(int)(canvasWidth+marginLeft),(int)(canvasHeight+marginTop));
				canvas.drawBitmap(scaleBitmap, srcRect, dst, paint);
				// When no rescale happened, scaleBitmap is the decoded photo itself, so the photo
				// is recycled either way.
				scaleBitmap.recycle();
			}
		}
		
		//绘制背景图片
		String bgImgUrl = moduleModel.getBackground_img();
		if(!TextUtils.isEmpty(bgImgUrl)){
			// Fetches the background synchronously. An IOException is printed and an
			// OutOfMemoryError is ignored; in both cases the page is returned without this layer.
			try {
				URL url = new URL(bgImgUrl);
				URLConnection conn = url.openConnection();
				conn.connect();
				Bitmap bitmap = StreamUtils.decodeBitmap(conn.getInputStream());
				
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				float sx = ((float) bgWidth/w);//计算缩放比例
				float sy = ((float) bgHeight/h);
				// The larger factor makes the image cover the whole page. Example: a 1000x1400
				// page and a 500x600 image give sx 2 and sy 2.333, so it becomes 1166x1400; it is
				// drawn at the origin and the canvas clips the extra width on the right.
				float s = Math.max(sx, sy);
				
				Matrix matrix = new Matrix();
				matrix.postScale(s,s);
				Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
				canvas.drawBitmap(resizeBmp, 0, 0, new Paint());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
			
		}
		
		//绘制日历背景
		ModuleCalendarModel moduleCalendarModel = moduleModel.getCalendar_position();
		String calanderUrl = moduleCalendarModel.getImg_url();
		// The calendar layer is drawn only when its image URL is non-empty.
		if(!TextUtils.isEmpty(calanderUrl)){
			try {
				// Calendar rectangle percentages are converted to page pixels in the same way as
				// the image slots.
				float marginLeft = bgWidth *NumberUtils.parseFloat(moduleCalendarModel.getLeft(),0.00f)*0.01f;
				float marginTop = bgHeight *NumberUtils.parseFloat(moduleCalendarModel.getUpper(),0.00f)*0.01f;
				float newWidth = bgWidth *NumberUtils.parseFloat(moduleCalendarModel.getWidth(),0.00f)*0.01f;
				float newHeight = bgHeight *NumberUtils.parseFloat(moduleCalendarModel.getHeight(),0.00f)*0.01f;
				
				URL url = new URL(calanderUrl);
				URLConnection conn = url.openConnection();
				conn.connect();
				Bitmap bitmap = StreamUtils.decodeBitmap(conn.getInputStream());
				
				//缩放到日历区域画进去
				Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
				// The whole calendar image is stretched into this rectangle, so its aspect ratio
				// is not preserved.
				Rect dst = new Rect((int)marginLeft,(int)marginTop,(int)(newWidth+marginLeft),(int)(newHeight+marginTop));
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				canvas.drawBitmap(bitmap, src, dst, paint);
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
		}
		
		//绘制用户文本
		List<ModuleTextModel> textModuleList = moduleModel.getText_position();
		if(textModuleList!=null&&textModuleList.size()!=0){
			for (int i = 0; i < textModuleList.size(); i++) {
				ModuleTextModel textModel = textModuleList.get(i);
				
				// Entries with empty text are skipped before any parsing.
				if(TextUtils.isEmpty(textModel.getText())){
					continue;
				}
				float marginLeft = bgWidth * NumberUtils.parseFloat(textModel.getLeft(),0.00f)*0.01f;
				float marginRight = bgWidth * (100 - NumberUtils.parseFloat(textModel.getLeft(),0.00f) - NumberUtils.parseFloat(textModel.getWidth(),0.00f))*0.01f;
				// The wrap width is the box's percentage of the page width; StaticLayout breaks
				// lines at this width.
				float width = bgWidth * NumberUtils.parseFloat(textModel.getWidth(),0.00f)*0.01f;
				float marginTop = bgHeight * NumberUtils.parseFloat(textModel.getUpper(),0.00f)*0.01f;
				
				// Font size and extra line spacing both scale with the page width, e.g. a size of
				// "3" on a 1000 px page gives 30 px.
				float size = bgWidth * NumberUtils.parseFloat(textModel.getSize(),0.00f)*0.01f;
				float lineSpacing = bgWidth * NumberUtils.parseFloat(textModel.getLine_spacing(),0.00f)*0.01f;
				
				// The color is a comma-separated red, green, blue string and needs at least three
				// parts. Each part that fails to parse becomes 0.
				String[] colorArray = textModel.getColor().split(",");
				TextPaint paint = new TextPaint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setTextSize(size);
				paint.setColor(Color.rgb(NumberUtils.parseInt(colorArray[0],0),NumberUtils.parseInt(colorArray[1],0),NumberUtils.parseInt(colorArray[2],0)));
		
				String text = textModel.getText();
				// Left-aligned layout with a line spacing multiplier of 1.0 plus lineSpacing
				// pixels added to each line, and no extra font padding.
				StaticLayout layout = new StaticLayout(text, paint, (int) width , Layout.Alignment.ALIGN_NORMAL , 1.0F , lineSpacing , false);
				// StaticLayout draws from the origin, so the canvas is translated to the box
				// corner and restored afterwards; the next entry then starts from an untranslated
				// canvas.
				canvas.save();
				canvas.translate(marginLeft, marginTop);
				layout.draw(canvas);
				canvas.restore();
			}
		}
		return baseBitmap;
	}
	
	/**
	 *获取杯子作品效果图的方法
	 * @param moduleModel
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Bitmap getMugWorkEffectView(ModulePageInfoModel moduleModel){
		// Page sizes are not rounded here, because only the cover-effect region of the page is
		// rendered.
		double bgWidth = NumberUtils.parseDouble(moduleModel.getWidth(),0.00);
		double bgHeight = NumberUtils.parseDouble(moduleModel.getHeight(),0.00);
		//存储图片域的位置
		ModuleCoverEffectModel cover_effect_position = moduleModel.getCover_effect_position();
		// The region's left, top, width and height are kept as fractions of the page, already
		// multiplied by 0.01.
		double marginLeft = NumberUtils.parseDouble(cover_effect_position.getLeft(), 0.00)*0.01;
		double marginTop = NumberUtils.parseDouble(cover_effect_position.getUpper(), 0.00)*0.01;
		double width = NumberUtils.parseDouble(cover_effect_position.getWidth(), 0.00)*0.01;
		double height = NumberUtils.parseDouble(cover_effect_position.getHeight(), 0.00)*0.01;
		// 创建背景画布
		int canvaWidth =(int) (bgWidth *width);
		// The output is only the region, e.g. a 2000x1000 page with a region width of 40 and
		// height of 80 gives an 800x800 bitmap.
		int canvaHeight =(int) (bgHeight*height);
		Bitmap baseBitmap = Bitmap.createBitmap(canvaWidth, canvaHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(baseBitmap);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		//绘制用户图片
		List<ModuleImgModel> imgList = moduleModel.getImg_position();
		if(imgList!=null&&0!=imgList.size()){
			for (int i = 0; i < imgList.size(); i++) {
				ModuleImgModel imgModel = imgList.get(i);
				int imgWidth =(int) (NumberUtils.parseFloat(imgModel.getWidth(), 0.00f)*bgWidth*0.01);
				int imgHeight = (int) (NumberUtils.parseFloat(imgModel.getHeight(), 0.00f)*bgHeight*0.01);
				// Image positions are made relative to the region. Example: an image left of 30
				// percent, a region left of 20 percent and a 2000 px page give (0.30-0.20)*2000 =
				// 200 px. Parts outside the region fall off the canvas.
				int marginLeftImgs = (int)((NumberUtils.parseFloat(imgModel.getLeft(), 0.00f)*0.01-marginLeft)*bgWidth);
				int marginTopImgs = (int)((NumberUtils.parseFloat(imgModel.getUpper(), 0.00f)*0.01-marginTop)*bgHeight);
				Bitmap bitmap = BitmapFactory.decodeFile(imgModel.getImg_url_show());
				//需要压缩
				int scaleWidth = bitmap.getWidth()/imgWidth;
				// Same integer downsample, skip-on-null and center-crop steps as the diary photo
				// slots, measured against imgWidth and imgHeight.
				int scaleHeight = bitmap.getHeight()/imgHeight;
				int scale = Math.min(scaleWidth, scaleHeight);
				Bitmap scaleBitmap = bitmap;
				if(scale>1){
					scaleBitmap = Smooth.rescale(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale, Smooth.AlgoParametrized1.LANCZOS, 1.0);
				}
				if(scaleBitmap==null){
					continue;
				}
				//需要裁剪
				Rect srcRect = null;
				float src_ratio = imgHeight*1.0f/imgWidth;//原始图片时的高宽比
				float scaled_ratio = scaleBitmap.getHeight()*1.0f/scaleBitmap.getWidth();//含有裁剪参数时高宽比
				//上下裁剪
				if(src_ratio-scaled_ratio>0){
					//确定按高多出来的部分(原始图片与裁剪高度目标比例时)
					int tempWidth = scaleBitmap.getHeight()*imgWidth/imgHeight;
					srcRect = new Rect((scaleBitmap.getWidth()-tempWidth)/2,0,(scaleBitmap.getWidth()-tempWidth)/2+tempWidth,scaleBitmap.getHeight());
				}else{
					//确定按宽多出来的部分（原始图片与裁剪宽度目标比例时）
					int tempHeight = scaleBitmap.getWidth()*imgHeight/imgWidth;
					srcRect = new Rect(0,(scaleBitmap.getHeight()-tempHeight)/2,scaleBitmap.getWidth(),(scaleBitmap.getHeight()-tempHeight)/2+tempHeight);
				}
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				Rect dst = new Rect((int)marginLeftImgs,(int)marginTopImgs,(int)(imgWidth+marginLeftImgs),(int)(imgHeight+marginTopImgs));
				canvas.drawBitmap(scaleBitmap, srcRect, dst, paint);
				scaleBitmap.recycle();
			}
		}
		//绘制背景图片
		String bgImgUrl = moduleModel.getCover_effect();
		// The block runs only when the cover effect string is non-empty, but the image it fetches
		// comes from the background image URL.
		if(!TextUtils.isEmpty(bgImgUrl)){
			try {
				URL url = new URL(moduleModel.getBackground_img());
				URLConnection conn = url.openConnection();
				conn.connect();
				Bitmap bitmap = StreamUtils.decodeBitmap(conn.getInputStream());
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				float sx = ((float) bgWidth/w);//计算缩放比例
				float sy = ((float) bgHeight/h);
				// Cover scaling as in the diary background, so the scaled image is at least
				// page-sized on both axes.
				float s = Math.max(sx, sy);
				Matrix matrix = new Matrix();
				matrix.postScale(s,s);
				Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
				// The region's top-left corner in scaled-page pixels. The subset createBitmap
				// below needs startX plus canvaWidth and startY plus canvaHeight to lie within
				// resizeBmp, otherwise it throws IllegalArgumentException, which this try does not
				// catch.
				int startX = (int) (bgWidth*marginLeft);
				int startY = (int) (bgHeight*marginTop);
				//画画图时，宽和高最好不要超过原图的宽和高。
				Bitmap areaBitamap = Bitmap.createBitmap(resizeBmp,startX,startY,canvaWidth,canvaHeight);
				Rect dst = new Rect(0,0,canvaWidth,canvaHeight);
				// The source is the entire cut-out and the destination has the same size, so the
				// draw is one to one.
				Rect src = new Rect(0,0,areaBitamap.getWidth(),areaBitamap.getHeight());
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				canvas.drawBitmap(areaBitamap, src, dst, paint);
			} catch (IOException e) {
				Log.i("wu", "IOException"+e.getMessage()); 
			} catch (OutOfMemoryError e) {
				Log.i("wu", "OutOfMemoryError=="+e.getMessage()); 
			}
		}
		return baseBitmap;
	}
	
	/**
	 * 获取相框作品效果图的方法
	 * @param moduleModel
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Bitmap getPhotoFrameWorkEffectView(ModulePageInfoModel moduleModel){
		// 创建背景画布
		double firstBgWidth = NumberUtils.parseDouble(moduleModel.getWidth(),0.00);
		double firstBgHeight = NumberUtils.parseDouble(moduleModel.getHeight(),0.00);
		int bgWidth;
		int bgHeight;
		//画布宽度不能小于2000，按比例放大
		if(firstBgWidth<2000){
			// Narrow pages are enlarged to a 2000 px width, keeping the aspect ratio with half-up
			// rounding, e.g. 1000x1500 becomes 2000x3000. All percentage positions below are
			// applied to this enlarged size.
			bgWidth = 2000;
			bgHeight = (int) (bgWidth*firstBgHeight*1.0/firstBgWidth+0.5);
		}else{
			// Pages at least 2000 px wide are truncated to whole pixels rather than rounded.
			bgWidth = (int) firstBgWidth;
			bgHeight = (int) firstBgHeight;
		}
		Bitmap baseBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(baseBitmap);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		//绘制用户图片
		List<ModuleImgModel> imgList = moduleModel.getImg_position();
		if(imgList!=null&&imgList.size()!=0){
			for (int i = 0; i < imgList.size(); i++) {
				ModuleImgModel imgModel = imgList.get(i);
				// Slot percentages are divided by 100, which matches multiplying by 0.01
				// elsewhere.
				float canvasWidth = bgWidth*NumberUtils.parseFloat(imgModel.getWidth(), 0.00f)/100;
				float canvasHeight = bgHeight*NumberUtils.parseFloat(imgModel.getHeight(), 0.00f)/100;
				float marginLeft = bgWidth*NumberUtils.parseFloat(imgModel.getLeft(), 0.00f)/100;
				float marginTop = bgHeight*NumberUtils.parseFloat(imgModel.getUpper(), 0.00f)/100;
				Bitmap bitmap = null;
				if(bitmap==null){
					continue;
				}
				//需要裁剪
				Rect srcRect = null;
				float src_ratio = 1.0f*canvasHeight/canvasWidth;//原始图片时的高宽比
				float scaled_ratio = bitmap.getHeight()*1.0f/bitmap.getWidth();//含有裁剪参数时高宽比
				//上下裁剪
				if(src_ratio-scaled_ratio>0){
					//确定按高多出来的部分(原始图片与裁剪高度目标比例时)
					int tempWidth = (int) (bitmap.getHeight()*canvasWidth/canvasHeight);
					srcRect = new Rect((bitmap.getWidth()-tempWidth)/2,0,(bitmap.getWidth()-tempWidth)/2+tempWidth,bitmap.getHeight());
				}else{
					//确定按宽多出来的部分（原始图片与裁剪宽度目标比例时）
					int tempHeight = (int) (bitmap.getWidth()*canvasHeight/canvasWidth);
					srcRect = new Rect(0,(bitmap.getHeight()-tempHeight)/2,bitmap.getWidth(),(bitmap.getHeight()-tempHeight)/2+tempHeight);
				}
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				Rect dst = new Rect((int)marginLeft,(int)marginTop,(int)(canvasWidth+marginLeft),(int)(canvasHeight+marginTop));
				canvas.drawBitmap(bitmap, srcRect, dst, paint);
				bitmap.recycle();
			}
		}
		
		//绘制背景图片
		String bgImgUrl = moduleModel.getCover_url();
		// The block runs only when the cover URL is non-empty; the background image URL is then
		// fetched and stretched over the whole canvas without preserving its aspect ratio.
		if(!TextUtils.isEmpty(bgImgUrl)){
			try {
				URL url = new URL(moduleModel.getBackground_img());
				URLConnection conn = url.openConnection();
				conn.connect();
				Bitmap bitmap = StreamUtils.decodeBitmap(conn.getInputStream());
				Rect dst = new Rect(0,0,bgWidth,bgHeight);
				Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				canvas.drawBitmap(bitmap, src, dst, paint);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
		}
		
		//绘制用户文本
		List<ModuleTextModel> textModuleList = moduleModel.getText_position();
		if(textModuleList!=null&&textModuleList.size()!=0){
			for (int i = 0; i < textModuleList.size(); i++) {
				ModuleTextModel textModel = textModuleList.get(i);
				if(!TextUtils.isEmpty(textModel.getText())){
					// Same text placement as the diary page. Because size and spacing scale with
					// bgWidth, text grows with the 2000 px minimum enlargement.
					float marginLeft = bgWidth * NumberUtils.parseFloat(textModel.getLeft(),0.00f)*0.01f;
					float marginRight = bgWidth * (100 - NumberUtils.parseFloat(textModel.getLeft(),0.00f) - NumberUtils.parseFloat(textModel.getWidth(),0.00f))*0.01f;
					float width = bgWidth * NumberUtils.parseFloat(textModel.getWidth(),0.00f)*0.01f;
					float marginTop = bgHeight * NumberUtils.parseFloat(textModel.getUpper(),0.00f)*0.01f;
					float size = bgWidth * NumberUtils.parseFloat(textModel.getSize(),0.00f)*0.01f;
					float lineSpacing = bgWidth * NumberUtils.parseFloat(textModel.getLine_spacing(),0.00f)*0.01f;
					String[] colorArray = textModel.getColor().split(",");
					TextPaint paint = new TextPaint();
					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setTextSize(size);
					paint.setColor(Color.rgb(NumberUtils.parseInt(colorArray[0],0),NumberUtils.parseInt(colorArray[1],0),NumberUtils.parseInt(colorArray[2],0)));
					String text = textModel.getText();
					StaticLayout layout = new StaticLayout(text, paint, (int) width , Layout.Alignment.ALIGN_NORMAL , 1.0F , lineSpacing , false);
					canvas.save();
					canvas.translate(marginLeft, marginTop);
					layout.draw(canvas);
					canvas.restore();
				}
			}
		}
		return baseBitmap;
	}
	

	/**
	 * 获取日历作品效果图的方法
	 *
	 * @param moduleModel
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Bitmap getCalendarWorkEffectView(ModulePageInfoModel moduleModel) {
		// The helpers must run in this order: photos, then a background that covers them where
		// opaque, then calendar text on top.
		Bitmap baseBitmap = getBaseBitmap(moduleModel);
		Canvas canvas = getBaseCanvas(baseBitmap);
		//   绘制用户图片
		drawImgs(canvas, moduleModel);
		//绘制背景图片
		drawBgImg(canvas, moduleModel);
		//绘制文字
		drawCalendar(canvas, moduleModel);
		return baseBitmap;
	}

	private static Bitmap getBaseBitmap(ModulePageInfoModel moduleModel) {
		// Uses the same half-up rounding as drawImgs, drawBgImg and drawCalendar, so every layer
		// agrees on the page size.
		int bgWidth = (int) (NumberUtils.parseFloat(moduleModel.getWidth(), 0.00f) + 0.5f);
		int bgHeight = (int) (NumberUtils.parseFloat(moduleModel.getHeight(), 0.00f) + 0.5f);
		Bitmap baseBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);

		return baseBitmap;
	}

	private static Canvas getBaseCanvas(Bitmap baseBitmap) {
		Canvas canvas = new Canvas(baseBitmap);
		// Opaque white base plus the shared anti-alias and bitmap-filter draw filter.
		canvas.drawColor(Color.WHITE);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		return canvas;
	}

	//绘制用户图片
	@SuppressWarnings("unchecked")
	private static void drawImgs(Canvas canvas, ModulePageInfoModel moduleModel) {
		List<ModuleImgModel> imgList = moduleModel.getImg_position();
		// Returns early on a null or empty list, so pages without photos still get their other
		// layers.
		if (imgList == null || imgList.size() == 0) {
			return;
		}
		// Recomputes the page size from the model instead of reading the bitmap, so this formula
		// must stay identical to getBaseBitmap's.
		int bgWidth = (int) (NumberUtils.parseFloat(moduleModel.getWidth(), 0.00f) + 0.5f);
		int bgHeight = (int) (NumberUtils.parseFloat(moduleModel.getHeight(), 0.00f) + 0.5f);
		for (int i = 0; i < imgList.size(); i++) {
			ModuleImgModel imgModel = imgList.get(i);
			// Per-slot steps match getDiaryWorkEffectView: percentage geometry, integer Lanczos
			// downsample, skip on null, center crop, draw, recycle.
			int canvasWidth = (int) (bgWidth * NumberUtils.parseFloat(imgModel.getWidth(), 0.00f) * 0.01f + 0.5);
			int canvasHeight = (int) (bgHeight * NumberUtils.parseFloat(imgModel.getHeight(), 0.00f) * 0.01f + 0.5);
			float marginLeft = bgWidth * NumberUtils.parseFloat(imgModel.getLeft(), 0.00f) * 0.01f;
			float marginTop = bgHeight * NumberUtils.parseFloat(imgModel.getUpper(), 0.00f) * 0.01f;
			Bitmap bitmap = BitmapFactory.decodeFile(imgModel.getImg_url_show());
			//需要压缩
			int scaleWidth = bitmap.getWidth() / canvasWidth;
			int scaleHeight = bitmap.getHeight() / canvasHeight;
			int scale = Math.min(scaleWidth, scaleHeight);
			Bitmap scaleBitmap = bitmap;
			if (scale > 1) {
				scaleBitmap = Smooth.rescale(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale, Smooth.AlgoParametrized1.LANCZOS, 1.0);
			}
			if (scaleBitmap == null) {
				continue;
			}
			//需要裁剪
			Rect srcRect = null;
			float src_ratio = canvasHeight * 1.0f / canvasWidth;//原始图片时的高宽比
			float scaled_ratio = scaleBitmap.getHeight() * 1.0f / scaleBitmap.getWidth();//含有裁剪参数时高宽比
			//上下裁剪
			if (src_ratio - scaled_ratio > 0) {
				//确定按高多出来的部分(原始图片与裁剪高度目标比例时)
				int tempWidth = scaleBitmap.getHeight() * canvasWidth / canvasHeight;
				srcRect = new Rect((scaleBitmap.getWidth() - tempWidth) / 2, 0, (scaleBitmap.getWidth() - tempWidth) / 2 + tempWidth, scaleBitmap.getHeight());
			} else {
				//确定按宽多出来的部分（原始图片与裁剪宽度目标比例时）
				int tempHeight = scaleBitmap.getWidth() * canvasHeight / canvasWidth;
				srcRect = new Rect(0, (scaleBitmap.getHeight() - tempHeight) / 2, scaleBitmap.getWidth(), (scaleBitmap.getHeight() - tempHeight) / 2 + tempHeight);
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			Rect dst = new Rect((int) marginLeft, (int) marginTop, (int) (canvasWidth + marginLeft), (int) (canvasHeight + marginTop));
			canvas.drawBitmap(scaleBitmap, srcRect, dst, paint);
			scaleBitmap.recycle();
		}
	}

	//绘制背景图片
	private static void drawBgImg(Canvas canvas, ModulePageInfoModel moduleModel) {
		// With no background URL, nothing is fetched and the photos stay uncovered.
		if (TextUtils.isEmpty(moduleModel.getBackground_img())) {
			return;
		}
		int bgWidth = (int) (NumberUtils.parseFloat(moduleModel.getWidth(), 0.00f) + 0.5f);
		int bgHeight = (int) (NumberUtils.parseFloat(moduleModel.getHeight(), 0.00f) + 0.5f);
		try {
			URL url = new URL(moduleModel.getBackground_img());
			URLConnection conn = url.openConnection();
			conn.connect();
			Bitmap bitmap = StreamUtils.decodeBitmap(conn.getInputStream());
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			float sx = ((float) bgWidth / w);//计算缩放比例
			float sy = ((float) bgHeight / h);
			// Cover scaling: the larger factor guarantees both sides reach the page size, and the
			// overflow past the right or bottom edge is clipped.
			float s = Math.max(sx, sy);

			Matrix matrix = new Matrix();
			matrix.postScale(s, s);
			Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			canvas.drawBitmap(resizeBmp, 0, 0, new Paint());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Unlike the other builders, an OutOfMemoryError here is logged through HHLog before
			// the method returns without a background.
			HHLog.i("wu", "oom==" + e.getMessage());
		}

	}

	//绘制文字
	private static void drawCalendar(Canvas canvas, ModulePageInfoModel moduleModel) {
		List<CreativeCalendarTextModel> textModuleList = moduleModel.getCalendarTextList();
		// Calendar text entries come from their own list, not from the text positions used by the
		// diary and photo frame pages.
		if (textModuleList == null || textModuleList.size() == 0) {
			return;
		}
		int bgWidth = (int) (NumberUtils.parseFloat(moduleModel.getWidth(), 0.00f) + 0.5f);
		int bgHeight = (int) (NumberUtils.parseFloat(moduleModel.getHeight(), 0.00f) + 0.5f);
		for (int i = 0; i < textModuleList.size(); i++) {
			CreativeCalendarTextModel textModel = textModuleList.get(i);
			if (!TextUtils.isEmpty(textModel.getText())) {
				float marginLeft = bgWidth * NumberUtils.parseFloat(textModel.getLeft(), 0.00f) * 0.01f;
				float width = bgWidth * NumberUtils.parseFloat(textModel.getWidth(), 0.00f) * 0.01f;
				float marginTop = bgHeight * NumberUtils.parseFloat(textModel.getUpper(), 0.00f) * 0.01f;
				// No extra spacing between lines, so lines are spaced only by the font's own
				// metrics.
				float lineSpacing = 0f;
				float size = bgWidth * NumberUtils.parseFloat(textModel.getSize(), 0.00f) * 0.01f;

				String[] colorArray = textModel.getColor().split(",");
				TextPaint paint = new TextPaint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setTextSize(size);
				paint.setColor(Color.rgb(NumberUtils.parseInt(colorArray[0], 0), NumberUtils.parseInt(colorArray[1], 0), NumberUtils.parseInt(colorArray[2], 0)));
				String text = textModel.getText();
				// Centered within the box width, unlike the left-aligned text on the diary and
				// photo frame pages.
				StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_CENTER, 1.0F, lineSpacing, false);
				canvas.save();
				canvas.translate(marginLeft, marginTop);
				layout.draw(canvas);
				canvas.restore();
			}
		}
	}

}
