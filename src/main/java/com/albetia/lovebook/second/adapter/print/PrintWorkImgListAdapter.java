/*
 * Lays out each page photo of a print work inside a scaled copy of its page and photo slot, and
 * lets the user change the page count stored on each item. The constructor computes two layouts
 * once, from the first item: an upright frame and a quarter-turned one. getView then picks one per
 * row by comparing the photo's orientation with the slot's. The add and reduce buttons rewrite the
 * item's page string and ask the hosting PrintWorkListActivity to recompute its total. Reducing at
 * 1 instead offers to remove the item. The context must therefore be both that activity and an
 * AdapterItemClickListener.
 */
package com.albetia.lovebook.second.adapter.print;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.print.PrintWorkListActivity;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

/**
 * 打印作品图片列表
 */
public class PrintWorkImgListAdapter extends BaseListAdapter<ModulePageInfoModel> {

	/**
	 * These hold the page size and photo-slot size of the first item, in its own units. The slot
	 * sizes are used only for the orientation test in getView.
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
	 * The quarter-turned layout keeps the same display width but swaps the page's aspect ratio,
	 * and the slot's percentages swap axes with it.
	 */
	private int rotateFrameWidth;// 旋转后边框的宽，为屏幕宽度的4/5
	private int rotateFrameHeight;// 原图片边框的高，需要根据比列以及宽来确定
	private int rotateImgWidth;// 照片的宽，在边框中的多少比例
	private int rotateImgHeight;// 照片的高,在边框中的多少比例
	private int rotateImgMarginLeft;
	private int rotateImgMarginTop;
	/**
	 * This is the hosting context, cast in the constructor, which receives taps on a row's photo.
	 */
	private AdapterItemClickListener listener;

	public PrintWorkImgListAdapter(Context context,
			List<ModulePageInfoModel> list) {
		super(context, list);

		// setFrameInfo reads element 0 and its first img_position, so the list must hold at least
		// one such item. It runs only here, so every row shares the first item's geometry, and
		// later changes to the list never recompute it.
		setFrameInfo();
		// A context that doesn't implement AdapterItemClickListener makes this cast throw.
		listener = (AdapterItemClickListener) context;
	}

	/**
	 * The slot's width, height, left and upper values are read as percentages of the page; values
	 * that don't parse count as 0. Page width and height fall back to 1.0, which keeps the aspect
	 * divisions finite.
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
		// Pixel sizes round the frame height and truncate the rest. On a 1080-pixel screen with a
		// 300x200 page and a slot of 50% width, 80% height, 10 left and 5 upper: frame 864x576
		// (576.5 rounded down by the cast), image 432x460, margins 86 and 28.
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
		// In the same example, the rotated frame is 864x1296, and the image is 80% of 864 wide
		// (691) by 50% of 1296 high (648).
		rotateFrameHeight = (int) (rotateFrameWidth * originalWidth
				/ originalHeight + 0.5);
		rotateImgWidth = (int) (NumberUtils.parseDouble(getList().get(0)
				.getImg_position().get(0).getHeight(), 0)
				* rotateFrameWidth * 0.01);
		rotateImgHeight = (int) (NumberUtils.parseDouble(getList().get(0)
				.getImg_position().get(0).getWidth(), 0)
				* rotateFrameHeight * 0.01);
		// After the turn, the slot's distance from the page top becomes its distance from the
		// right edge, so the left margin is 100 - upper - height. The old left offset becomes the
		// top margin. In the example, both give 15% of 864 and 10% of 1296, 129 each.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(getContext(),
					R.layout.second_item_print_work_img_list, null);
			holder = new ViewHolder();
			holder.frameLayout = ViewUtils.findView(convertView, R.id.fl_sipwil);
			holder.imageView = ViewUtils.findView(convertView, R.id.img_sipwil);
			holder.addImageView = ViewUtils.findView(convertView, R.id.img_sipwil_add);
			holder.reduceImageView = ViewUtils.findView(convertView,
					R.id.img_sipwil_reduce);
			holder.numTextView = ViewUtils.findView(convertView, R.id.tv_sipwil_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 只读取图片尺寸，判断图片方向
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the file's header is decoded, filling outWidth and outHeight without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(getList().get(position).getImg_position()
				.get(0).getImg_url_show(), options);

		// The upright layout is used when the photo and the slot are both portrait, or both not
		// portrait; square sides count as not portrait on both sides. A mismatch uses the rotated
		// layout.
		if ((originalImgWidth < originalImgHeight && options.outWidth < options.outHeight)
				|| (originalImgWidth >= originalImgHeight && options.outWidth >= options.outHeight)) {
			// 正向
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					frameWidth, frameHeight);
			holder.frameLayout.setLayoutParams(mParams);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
			layoutParams.setMargins(imgMarginLeft, imgMarginTop, 0, 0);
			holder.imageView.setLayoutParams(layoutParams);
			// Loading uses the application context and resizes to the slot's pixel size, with a
			// default image on failure.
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

		String text = "";
		// An empty page value displays as 1 but is not written back to the model.
		if (TextUtils.isEmpty(getList().get(position).getPage())) {
			text = String.format(
					getContext().getString(R.string.pwil_format_num), "1");
		} else {
			text = String.format(
					getContext().getString(R.string.pwil_format_num), getList()
							.get(position).getPage());
		}
		holder.numTextView.setText(text);

		// New listeners are attached on every bind with the current position captured. Because
		// removal calls notifyDataSetChanged, rows are rebound and the captured positions stay
		// current.
		holder.imageView.setOnClickListener(new MyClickListener(position));
		holder.reduceImageView.setOnClickListener(new NumChangeListener(
				position, holder.numTextView));
		holder.addImageView.setOnClickListener(new NumChangeListener(position,
				holder.numTextView));
		return convertView;
	}

	/**
	 * One listener class serves both count buttons, telling them apart by the clicked view's id.
	 */
	private class NumChangeListener implements View.OnClickListener {

		private int posi;
		private TextView numTextView;

		public NumChangeListener(int posi, TextView numTextView) {
			this.posi = posi;
			this.numTextView = numTextView;
		}

		@Override
		public void onClick(View v) {
			// A page value that doesn't parse starts from 1, which matches what the label shows
			// for an empty value.
			int pageNum = NumberUtils.parseInt(
					getList().get(posi).getPage(), 1);
			switch (v.getId()) {
			case R.id.img_sipwil_add:
				// The count is stored back as a string and has no upper limit; the activity is
				// then told to recompute its total.
				getList().get(posi).setPage((++pageNum) + "");
				String text = String.format(
						getContext().getString(R.string.pwil_format_num),
						pageNum + "");
				numTextView.setText(text);
				((PrintWorkListActivity) getContext()).setPageTotalNum();
				break;
			case R.id.img_sipwil_reduce:
				// The count never drops below 1; at 1, reducing asks whether to remove the whole
				// item instead.
				if (pageNum > 1) {
					getList().get(posi).setPage((--pageNum) + "");
					String texts = String.format(getContext().getString(
							R.string.pwil_format_num), pageNum + "");
					numTextView.setText(texts);
					((PrintWorkListActivity) getContext()).setPageTotalNum();
				} else {
					showTipDialog();
				}

				break;
			default:
				break;
			}
		}

		private void showTipDialog() {
			DialogHelper.showCaptureTipDialog(getContext(), getContext()
					.getString(R.string.pwil_remove_hint),
					new DialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							// The item is removed by its captured position. The list is then
							// refreshed so the remaining rows rebind with shifted positions, and
							// the activity total is recomputed after the removal.
							getList().remove(posi);
							notifyDataSetChanged();
							((PrintWorkListActivity) getContext())
									.setPageTotalNum();
						}
					}, new DialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}, true);
		}
	}

	private class MyClickListener implements View.OnClickListener {

		private int posi;

		public MyClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_sipwil:
				// Photo taps are forwarded to the host with the row position and the tapped view.
				listener.adapterViewClick(posi, v);
				break;
			}
		}

	}

	private class ViewHolder {
		FrameLayout frameLayout;
		ImageView imageView;
		TextView numTextView;
		ImageView addImageView;
		ImageView reduceImageView;
	}
}
