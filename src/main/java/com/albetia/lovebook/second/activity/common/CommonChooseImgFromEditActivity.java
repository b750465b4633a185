/*
 * Collects image paths from a two-page pager, with the cloud page at index 0 and the local page at
 * index 1, and returns them to the caller. Picks arrive through addImg and removeImg, which keep
 * imageList and the title count in step, and a result with request code 1 replaces the whole list.
 * Tapping the top-bar next-step button runs getNextPageData, whose worker thread downloads every
 * path starting with "http" through savePhoto. Handler messages drive the progress dialog, and the
 * GET_NEXT_PAGE_DATA message returns the list under "img_list" and finishes. The radio group and
 * the pager follow each other through onCheckedChanged and onPageSelected.
 */
package com.albetia.lovebook.second.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.second.frag.common.CommonChooseImgCloudFromEditFragment;
import com.albetia.lovebook.second.frag.common.CommonChooseImgLocalFromEditFragment;
import com.albetia.lovebook.second.imp.OnImgClickListener;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片，图库和云相册（通用,任意多张图片）（来自于编辑页面的选择图片）
 */
public class CommonChooseImgFromEditActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnImgClickListener {

	/**
	 * Handler code meaning all entries have been processed; it must stay distinct from 2001, 2002
	 * and 2003, which savePhoto and the worker use for completion, progress and failure.
	 */
	private static final int GET_NEXT_PAGE_DATA = 1;
	private List<Fragment> fragments;
	private PageFragmentAdapter adapter;
	// 控件
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private TextView previewTextView;
	// 数据

	// 选择的图片
	private ArrayList<String> imageList = new ArrayList<String>();

	/**
	 * Set while the worker runs so a second tap on next step returns early; it is cleared only
	 * when processHandlerMsg handles GET_NEXT_PAGE_DATA.
	 */
	private boolean isDealing = false;
	private Dialog progressDialog;
	/**
	 * 1-based index of the entry being processed, shown as "n/total" in the dialog. The worker
	 * increments it after every entry, downloaded or not, and showProgressDialog resets it to 1.
	 */
	private int currentOrder = 1;
	private ProgressBar downProgressBar;
	private TextView progressTextView, orderTextView;

	private void addDataToView() {
		String[] titles = getResources().getStringArray(R.array.choose_photo_type);
		fragments = new ArrayList<Fragment>();
		fragments.add(new CommonChooseImgCloudFromEditFragment());
		fragments.add(new CommonChooseImgLocalFromEditFragment());
		adapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments, titles);
		// A limit equal to the number of titles keeps both fragments created while the other page
		// is shown.
		viewPager.setOffscreenPageLimit(titles.length);// 一次性加载所有页面
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(DensityUtils.dipToPx(getPageContext(), 10.0F));
	}

	/**
	 * Returns at once if a run is already in progress, and shows the dialog on the calling thread
	 * before the worker starts.
	 */
	private void getNextPageData() {
		if (isDealing) {
			return;
		}
		isDealing = true;
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < imageList.size(); i++) {
					try {
						if (imageList.get(i).startsWith("http")) {
							String newImagePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
							savePhoto(imageList.get(i), newImagePath);
							imageList.set(i, newImagePath);
						}
					} catch (Exception e) {
						imageList.set(i, "");
						sendHandlerMessage(2003);
					}
					currentOrder++;
				}
				// Sent after the loop whatever the failures, so the screen still finishes and
				// returns the list, which may contain empty strings.
				sendHandlerMessage(GET_NEXT_PAGE_DATA);
			}
		}).start();

	}

	/**
	 * Streams url into the file name in 1024-byte chunks and posts 2002 progress messages. Any
	 * IOException reaches the worker's catch after the finally block has closed everything.
	 */
	private void savePhoto(final String url, String name) throws IOException {
		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setReadTimeout(3000 * 2);// 6秒超时
		conn.setRequestMethod("GET");
		// The Content-Length header value is the divisor for every percentage below.
		int length = conn.getContentLength();
		InputStream in = null;
		FileOutputStream fos = null;
		try {
			in = conn.getInputStream();// 拿到下载的文件流
			File file = new File(name);
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int current = 0, i = 0;
			int pros = 0;
			while ((i = in.read(temp)) != -1) {
				// pros is the percent before this chunk and process the percent after it, and a
				// message is posted only when process is even and has changed. With a length of
				// 10000 and full chunks, the posts are 10, 20, 30, 40, then 92 and 100; 51, 61, 71
				// and 81 are skipped as odd.
				pros = current * 100 / length;// 算出进度
				current += i;
				int process = current * 100 / length;
				if (process % 2 == 0 && pros != process) {
					Message msg = getNewHandlerMessage();
					msg.what = 2002;
					msg.arg1 = process;
					sendHandlerMessage(msg);
				}
				fos.write(temp, 0, i);// 从流里面写到文件里面
			}
			// 2001 has no case in processHandlerMsg, so there it only triggers the common dialog
			// dismissal.
			if (current == length) {
				sendHandlerMessage(2001);
			}
		} finally {
			// Runs on success and on failure, so the file stream, the input stream and the
			// connection are released either way.
			if (fos != null) {
				fos.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * 目前选择了多少张图片
	 */
	private void setPageTitleByChooseImageCount() {
		// The count is passed as a string into the format resource, for example "3" for three
		// chosen images.
		setPageTitle(String.format(getString(R.string.cp_format_choose_num), imageList.size() + ""));
	}

	/**
	 * 显示等待框
	 */
	private void showProgressDialog() {
		// A dialog that is already showing is dismissed and reused. A null one is built once, and
		// its progress views are cached in fields that processHandlerMsg updates for 2002.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog == null) {
			progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
			View dialogView = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
			TextView tipView = (TextView) getViewByID(dialogView, R.id.tv_dp_hint);
			tipView.setText(R.string.dealing);
			downProgressBar = (ProgressBar) getViewByID(dialogView, R.id.pb_dp_progress);
			progressTextView = (TextView) getViewByID(dialogView, R.id.tv_dp_progress);
			orderTextView = (TextView) getViewByID(dialogView, R.id.tv_dp_order);
			progressDialog.setContentView(dialogView);
			WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
			int width = ScreenUtils.getScreenWidth(getPageContext());
			// The dialog is three fifths of the screen width, for example 648 px on a 1080 px
			// screen.
			params.width = width * 3 / 5;
			progressDialog.getWindow().setAttributes(params);
		}
		// The counter and the "1/total" and "1%" texts are reset before each run, so a reused
		// dialog does not show the previous run's values.
		currentOrder = 1;
		downProgressBar.setProgress(1);
		orderTextView.setText("1/" + imageList.size());
		progressTextView.setText("1%");
		progressDialog.show();

		// Not cancelable, so the user cannot close it while the worker runs; only the
		// GET_NEXT_PAGE_DATA handling dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}

	@Override
	public void addImg(String imgPath) {
		imageList.add(imgPath);
		setPageTitleByChooseImageCount();
	}

	/**
	 * Returns the field itself, so a caller's changes alter the selection that is returned.
	 */
	public ArrayList<String> getImageList() {
		return imageList;
	}

	@Override
	public void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
		previewTextView.setOnClickListener(this);
		// 当viewPager变化时，设置radioGroup勾中的状态
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void initValues() {
		previewTextView.setVisibility(View.GONE);
		// The title starts at a count of "0" before any image is picked.
		setPageTitle(String.format(getString(R.string.cp_format_choose_num), 0 + ""));
		DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		TextView moreTextView = manager.getMoreView();
		moreTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		moreTextView.setText(R.string.next_step);
		// Clicks on the top-bar more layout arrive in onClick under hh_ll_top_more.
		manager.getMoreLayout().setOnClickListener(this);

		addDataToView();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_print_choose_img, null);
		// 组件
		viewPager = (ViewPager) getViewByID(view, R.id.vp_spci);
		radioGroup = (RadioGroup) getViewByID(view, R.id.rg_spci);
		previewTextView = (TextView) getViewByID(view, R.id.tv_spci_preview);

		return view;
	}

	@Override
	public boolean isCanAdd() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The "list" extra replaces the selection wholesale rather than merging with it.
				ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("list");
				imageList.clear();
				imageList.addAll(list);
				setPageTitleByChooseImageCount();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_spci_cloud_album:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_spci_local_album:
			viewPager.setCurrentItem(1);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// An empty selection shows a toast instead of starting the download run.
			if (imageList.size() == 0) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
			} else {
				getNextPageData();
			}
			break;
		case R.id.tv_spci_preview:
			// Opens the preview with the current list, and only when something is selected.
			if (imageList.size() != 0) {
				Intent intent = new Intent(getPageContext(), HHPhotoPreviewActivity.class);
				intent.putExtra("flag_image_list", imageList);
				startActivity(intent);
			}
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Index 1 maps to the local button and any other index to the cloud button. check() then
		// fires onCheckedChanged, which sets the same pager item again.
		RadioGroup radioGroup = this.radioGroup;
		int id = R.id.rb_spci_cloud_album;
		if (index == 1) {
			id = R.id.rb_spci_local_album;
		}
		radioGroup.check(id);

	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message first dismisses the common ToastDialogUtils dialog.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_NEXT_PAGE_DATA:
			isDealing = false;
			currentOrder = 1;
			progressDialog.dismiss();
			// Nulling the field makes the next showProgressDialog build a fresh dialog.
			progressDialog = null;
			Intent intent = new Intent();
			intent.putExtra("img_list", imageList);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case 2002:
			int progress = msg.arg1;
			downProgressBar.setProgress(progress);
			// currentOrder is written by the worker and read here on the handler's thread to show
			// "n/total".
			orderTextView.setText(currentOrder + "/" + imageList.size());
			progressTextView.setText(msg.arg1 + "%");
			break;
		case 2003:
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.down_image_failed);
			break;
		default:
			break;
		}

	}

	@Override
	public void removeImg(String imgPath) {
		// remove(Object) drops only the first entry equal to imgPath.
		imageList.remove(imgPath);
		setPageTitleByChooseImageCount();
	}

	/**
	 * Replaces the reference, so later addImg and removeImg calls act on the new list.
	 */
	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

}
