/*
 * Shows a read-only preview of each page photo of a print work inside a scaled copy of its page
 * and photo slot. The constructor derives two layouts once, from the first item: an upright frame
 * 4/5 of the screen wide, and a quarter-turned frame with the page's aspect swapped. getView reads
 * only the photo file's dimensions and uses the upright layout when the photo's orientation
 * matches the slot's, otherwise the rotated one.
 */
package com.albetia.lovebook.second.adapter.print;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

/**
 * 打印页面预览模块
 */
public class PrintWorkPreviewAdapter extends BaseListAdapter<ModulePageInfoModel> {

	/**
	 * These hold the page and slot size of the first item, in its own units; they drive the aspect
	 * ratios and the orientation test.
	 */
	private double originalWidth;
	private double originalHeight;
	private double originalImgWidth;
	private double originalImgHeight;

	private int frameWidth;// 显示边框的宽
	private int frameHeight;// 显示边框的高
	private int imgWidth;// 显示图片的宽
	private int imgHeight;// 显示图片的高
	private int imgMarginLeft;
	private int imgMarginTop;

	/**
	 * The rotated layout maps the slot's height percentage onto the frame width and its width
	 * percentage onto the frame height.
	 */
	private int rotateFrameWidth;// 旋转后边框的宽，为屏幕宽度的4/5
	private int rotateFrameHeight;// 原图片边框的高，需要根据比列以及宽来确定
	private int rotateImgWidth;// 照片的宽，在边框中的多少比例
	private int rotateImgHeight;// 照片的高,在边框中的多少比例
	private int rotateImgMarginLeft;
	private int rotateImgMarginTop;

	public PrintWorkPreviewAdapter(Context context,
			List<ModulePageInfoModel> list) {
		super(context, list);
		// This reads element 0 and its first img_position, so an empty list, or an item without
		// positions, fails here. Since it runs once, every row shares the first item's geometry.
		setFrameInfo();
	}

	/**
	 * Slot values are percentages of the page; values that don't parse count as 0, and page sizes
	 * that don't parse count as 1.0. On a 1080-pixel screen, a 300x200 page gives an 864x576 frame
	 * (576.5 rounded down), and a 50% wide slot gives a 432-pixel image.
	 */
	private void setFrameInfo() {
		originalWidth = NumberUtils.parseDouble(getList().get(0).getWidth(),
				1.0);
		originalHeight = NumberUtils.parseDouble(getList().get(0).getHeight(),
				1.0);

		originalImgWidth = originalWidth
				* NumberUtils.parseDouble(getList().get(0).getImg_position()
						.get(0).getWidth(), 0) * 0.01;
		originalImgHeight = originalHeight
				* NumberUtils.parseDouble(getList().get(0).getImg_position()
						.get(0).getHeight(), 0) * 0.01;

		frameWidth = ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
		frameHeight = (int) (frameWidth * originalHeight / originalWidth + 0.5);
		imgWidth = (int) (NumberUtils.parseDouble(getList().get(0)
				.getImg_position().get(0).getWidth(), 0)
				* frameWidth * 0.01);
		imgHeight = (int) (NumberUtils.parseDouble(getList().get(0)
				.getImg_position().get(0).getHeight(), 0)
				* frameHeight * 0.01);
		imgMarginLeft = (int) (NumberUtils.parseDouble(getList().get(0)
				.getImg_position().get(0).getLeft(), 0)
				* frameWidth * 0.01);
		imgMarginTop = (int) (NumberUtils.parseDouble(getList().get(0)
				.getImg_position().get(0).getUpper(), 0)
				* frameHeight * 0.01);

		rotateFrameWidth = ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
		// Width over height is inverted here, so the same 300x200 page gives 864*300/200 + 0.5 =
		// 1296 pixels.
		rotateFrameHeight = (int) (rotateFrameWidth * originalWidth
				/ originalHeight + 0.5);
		rotateImgWidth = (int) (NumberUtils.parseDouble(getList().get(0)
				.getImg_position().get(0).getHeight(), 0)
				* rotateFrameWidth * 0.01);
		rotateImgHeight = (int) (NumberUtils.parseDouble(getList().get(0)
				.getImg_position().get(0).getWidth(), 0)
				* rotateFrameHeight * 0.01);
		// Turning the page a quarter-turn moves the slot's distance from the top to the right
		// edge, so the left margin is 100 - upper - height percent of the width. The old left
		// offset becomes the top margin. For upper 5, height 80 and left 10: 15% of 864 and 10% of
		// 1296, 129 each.
		rotateImgMarginLeft = (int) ((100
				- NumberUtils.parseDouble(getList().get(0).getImg_position()
						.get(0).getUpper(), 0) - NumberUtils
				.parseDouble(getList().get(0).getImg_position().get(0)
						.getHeight(), 0))
				* rotateFrameWidth * 0.01);
		rotateImgMarginTop = (int) (rotateFrameHeight
				* NumberUtils.parseDouble(getList().get(0).getImg_position()
						.get(0).getLeft(), 0) * 0.01);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(getContext(),
					R.layout.second_print_work_item_work_preview, null);
			holder = new ViewHolder();
			holder.frameLayout = ViewUtils.findView(convertView, R.id.fl_spwwp);
			holder.imageView = ViewUtils.findView(convertView, R.id.img_spwwp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 只读取图片尺寸，判断图片方向
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is decoded, filling outWidth and outHeight without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(getList().get(position).getImg_position()
				.get(0).getImg_url_show(), options);

		// Portrait means height greater than width; square photos and square slots both count as
		// not portrait.
		if ((originalImgWidth < originalImgHeight && options.outWidth < options.outHeight)
				|| (originalImgWidth >= originalImgHeight && options.outWidth >= options.outHeight)) {
			// 正向
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					frameWidth, frameHeight);
			holder.frameLayout.setLayoutParams(mParams);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
			layoutParams.setMargins(imgMarginLeft, imgMarginTop, 0, 0);
			holder.imageView.setLayoutParams(layoutParams);
			// Glide resizes to the slot's pixel size, uses the application context, and falls back
			// to a default image on error.
			Glide.with(LoveBookApplication.getAppContext())
					.load(getList().get(position).getImg_position().get(0)
							.getImg_url_show()).error(R.drawable.default_img)
					.override(imgWidth, imgHeight).into(holder.imageView);

		} else {
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					rotateFrameWidth, rotateFrameHeight);
			holder.frameLayout.setLayoutParams(mParams);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rotateImgWidth,
					rotateImgHeight);
			layoutParams.setMargins(rotateImgMarginLeft, rotateImgMarginTop, 0,
					0);
			holder.imageView.setLayoutParams(layoutParams);
			Glide.with(LoveBookApplication.getAppContext())
					.load(getList().get(position).getImg_position().get(0)
							.getImg_url_show()).error(R.drawable.default_img)
					.override(rotateImgWidth, rotateImgHeight)
					.into(holder.imageView);

		}
		return convertView;
	}
	
	private class ViewHolder {
		FrameLayout frameLayout;
		ImageView imageView;
	}
}
