/*
 * Shows images full-screen in BaseImageActivity's pager and saves the current image to storage
 * when the download button is tapped. initValues reads the total and starting position from the
 * intent and removes the top bar when there are zero images or one. Otherwise it sets a title from
 * the selection_img string with a 1-based position and the total, and onPageSelected updates that
 * title as the user swipes. downloadImage saves the file on a worker thread and reports with
 * message 1, carrying the path in obj, or message 2 on failure. processHandlerMsg then clears the
 * downloading flag and shows a toast.
 */
package com.albetia.lovebook;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.model.ImageItem;
import com.albetia.hhbaseutils.ui.BaseImageActivity;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.WorkPageUtils;

import java.io.File;
import java.util.List;

/**
 * 查看大图 obtain Extra数据有： flag_image_position当前位置, flag_image_length
 * 图片总数
 */
public class ImageBrowerActivity extends BaseImageActivity implements ViewPager.OnPageChangeListener {

	/** 图片的总数 */
	private int imageCount = 0;
	/**
	 * Set on the UI thread before the worker starts and cleared only in processHandlerMsg, so a
	 * second tap during a download is ignored.
	 */
	private boolean downloading = false;

	@Override
	public void onImageClick(int position) {
	}

	@Override
	protected List<ImageItem> getImageItems() {
		return null;
	}

	@Override
	public void initValues() {
		// Defaults to 1 when the intent carries no length.
		imageCount = getIntent().getIntExtra("flag_image_length", 1);
		// 判断集合长度
		if (imageCount == 0) {
			getBaseTopLayout().removeAllViews();
		} else {
			// The extra is treated as zero-based and shown plus one: position 2 of 5 gives the
			// format arguments "3" and "5".
			int startPosition = getIntent().getIntExtra("flag_image_position",
					1);
			String str = String.format(
					getString(R.string.selection_img), (startPosition + 1)
							+ "", imageCount + "");
			// A title is shown only when there is more than one image; with a single image the top
			// bar is removed.
			if (imageCount > 1) {
				setPageTitle(str);
			} else {
				getBaseTopLayout().removeAllViews();
			}
		}
		super.initValues();
		getDownView().setImageResource(R.drawable.hh_preview_down);
	}

	@Override
	public void initListeners() {
		getViewPager().addOnPageChangeListener(this);
		getDownView().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.hh_img_image_brower_down) {
			downloadImage();
		}
	}

	/**
	 * 下载图片
	 */
	private void downloadImage() {
		if (downloading) {// 不在重复下载
			return;
		}
		downloading = true;
		ToastDialogUtils.getInstance().showDialog(getPageContext(),
				getString(R.string.downing_apk), false);
		// Read on the UI thread before the worker starts, so the worker uses this value rather
		// than reading the pager itself.
		final int tappedPosition = getViewPager().getCurrentItem();
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(StoragePaths.saveImagePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The file name is the current time in milliseconds plus ".png", which gives each
				// save a new file in the same folder.
				String filePath = StoragePaths.saveImagePath
						+ System.currentTimeMillis() + ".png";
				File imageFile = new File(filePath);
				try {
					// The empty file is created first, so if it cannot be created the code jumps
					// to the catch block and reports message 2.
					imageFile.createNewFile();
					// Uses the page that was shown when the button was tapped.
					String url = ((HHSmallBigImageImp) getImages().get(tappedPosition)).getBigImage();
					WorkPageUtils.downloadFile(getPageContext(), url, filePath);
					Message msg = getNewHandlerMessage();
					msg.what = 1;
					msg.obj = filePath;
					sendHandlerMessage(msg);
				} catch (Exception e) {
					// Any exception, including a failed cast, a bad index or a download error, is
					// reported as message 2.
					sendHandlerMessage(2);
				}
			}
		}).start();
		int currruntPosition = getViewPager().getCurrentItem();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {

		String str = String.format(
				getString(R.string.selection_img), (position + 1)
						+ "", imageCount + "");
		setPageTitle(str);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// The progress dialog is dismissed for every message, including those handled only by the
		// superclass.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
			case 1:
				downloading = false;
				// The toast shows the down_finish_save_to text followed by the full path of the
				// saved file.
				String str = getString(R.string.down_finish_save_to)+msg.obj.toString();
				ToastDialogUtils.getInstance().showToast(getPageContext(),str);
				break;
			case 2:
				downloading = false;
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.down_image_failed);
				break;
			default:
				break;
		}
	}

}
