/*
 * A photo picker for building a work. Two pager pages, a cloud album and local photo folders, let
 * the user pick images. The pages call addPath, removePath, isCanAdd and getPageLimit, which all
 * read or change the shared selectedPaths list. The limit is the work's page count from the
 * "model" extra times the photos per page (1, 2 or 4). That count is picked in a bottom popup, and
 * changing it clears the selection. "Next step" runs saveSelected on a worker thread. It downloads
 * every http entry and the title image to local files, replaces the paths, builds the page details
 * through WorkPageUtils and posts message 1. That message opens the next creation step with the
 * updated model, while messages 2002 and 2003 report download progress and failures.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.fragment.CloudAlbumChooseFragment;
import com.albetia.lovebook.ui.fragment.PhotoDirFragment;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WjhChoosePhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds local paths or http URLs in selection order; the save thread overwrites entries in
	 * place with local paths or "".
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private PageFragmentAdapter pagerAdapter;
	private List<Fragment> fragments;
	private RadioGroup sourceGroup;
	private TextView previewText;
	private TextView everyPageNumText;
	private ViewPager viewPager;
	private Dialog progressDialog;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView orderText;
	private WjhWorkInfoModel workInfo;
	private int pageLimit = 0;// 需要选择的照片数
	private PopupWindow pageNumWindow = null;
	/**
	 * Keeps a second tap on next step from starting another save; it is cleared only when message
	 * 1 is handled.
	 */
	private boolean saving = false;
	/**
	 * A 1-based number for the image being processed, shown as "n/total"; the save thread
	 * increments it and the UI thread reads it in the 2002 handler.
	 */
	private int processedCount = 1;
	/**
	 * Photos per page, starting at 2; it multiplies the page count in pageLimit and isCanAdd and
	 * is passed to the page builder.
	 */
	private int everyPageNum = 2;

	/**
	 * Streams a GET response to the file at path in 1024-byte chunks and posts percentage
	 * progress; an IOException reaches the caller after the streams are closed.
	 */
	private void downloadFile(String maplink, String path) throws IOException {
		URL url = new URL(maplink);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(6000);
		conn.setRequestMethod("GET");
		// The reported content length is the denominator for every percentage below.
		int len = conn.getContentLength();

		InputStream stream = null;
		FileOutputStream outStream = null;
		try {
			stream = conn.getInputStream();
			File f = new File(path);
			outStream = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int writed = 0;
			int ln = 0;
			while ((ln = stream.read(buffer)) != -1) {
				// Percentages are taken before and after each chunk: with len 10000 and 1024 bytes
				// already written, progress is 10 and, after the next 1024, result is 20, which is
				// even and changed, so 20 is posted.
				int progress = writed * 100 / len;
				writed = writed + ln;
				int result = writed * 100 / len;
				// 进度每变化2%通知一次
				if (result % 2 == 0 && progress != result) {
					Message msg = getNewHandlerMessage();
					msg.what = 2002;
					msg.arg1 = result;
					sendHandlerMessage(msg);
				}
				outStream.write(buffer, 0, ln);
			}
			// 2001 is posted only when the byte count equals the reported length.
			if (writed == len) {
				sendHandlerMessage(2001);
			}
		} finally {
			if (outStream != null) {
				outStream.close();
			}
			if (stream != null) {
				stream.close();
			}
			conn.disconnect();
		}
	}

	private void initPages() {
		fragments = new ArrayList<Fragment>();
		String[] titles = getResources().getStringArray(R.array.choose_photo_type);
		fragments = new ArrayList<Fragment>();
		// Order matters: index 0 must be the cloud fragment, because the per-page handlers cast
		// fragments.get(0), and index 1 is the local page used by onCheckedChanged and
		// onPageSelected.
		fragments.add(new CloudAlbumChooseFragment());
		PhotoDirFragment dirFragment = new PhotoDirFragment();
		Bundle dirArgs = new Bundle();
		dirArgs.putBoolean("from_edit_photo", false);
		dirFragment.setArguments(dirArgs);

		fragments.add(dirFragment);

		pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments, titles);
		// Keeping as many offscreen pages as there are titles means both fragments stay attached
		// while the user swipes between them.
		viewPager.setOffscreenPageLimit(titles.length);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(DensityUtils.dip2px(getPageContext(), 10));
	}

	/**
	 * The popup is built once on first use and then reused; a second call while it is showing does
	 * nothing.
	 */
	private void showPageNumWindow() {
		if (pageNumWindow != null && pageNumWindow.isShowing()) {
			return;
		}
		if (pageNumWindow == null) {
			pageNumWindow = new PopupWindow(getPageContext());
			View view = View.inflate(this, R.layout.window_wjh_choose_show_num, null);
			TextView onePageNum = ViewUtils.findView(view, R.id.tv_wcsn_one);
			TextView twoPageNum = ViewUtils.findView(view, R.id.tv_wcsn_two);
			TextView fourPageNum = ViewUtils.findView(view, R.id.tv_wcsn_four);
			pageNumWindow.setContentView(view);
			pageNumWindow.setWidth(ScreenUtils.getScreenWidth(this));
			pageNumWindow.setHeight(LayoutParams.WRAP_CONTENT);
			pageNumWindow.setOutsideTouchable(true);
			pageNumWindow.setFocusable(true);
			// A background drawable is set together with outside-touchable and focusable so that
			// touches outside the popup close it.
			pageNumWindow.setBackgroundDrawable(new BitmapDrawable());
			pageNumWindow.setAnimationStyle(R.style.hh_window_share_anim);

			// A tap anywhere on the popup's own content also closes it without changing the count.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pageNumWindow.dismiss();
				}
			});
			onePageNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					everyPageNum = 1;
					// The new limit is the page count times 1, so page_num "10" gives 10 photos;
					// the 2 and 4 handlers below give 20 and 40.
					pageLimit = NumberUtils.parseInt(workInfo.getPage_num(), 1) * everyPageNum;
					// The earlier picks were counted against a different limit, so the selection
					// is cleared both here and in the cloud fragment.
					selectedPaths.clear();
					updateTitle();
					((CloudAlbumChooseFragment) fragments.get(0)).clearSelection();
					pageNumWindow.dismiss();
					everyPageNumText.setText(String.format(getString(R.string.cp_format_choose_every_page_num), "" + everyPageNum));
				}
			});
			twoPageNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					everyPageNum = 2;
					pageLimit = NumberUtils.parseInt(workInfo.getPage_num(), 1) * everyPageNum;
					selectedPaths.clear();
					updateTitle();
					((CloudAlbumChooseFragment) fragments.get(0)).clearSelection();
					pageNumWindow.dismiss();
					everyPageNumText.setText(String.format(getString(R.string.cp_format_choose_every_page_num), "" + everyPageNum));
				}
			});
			fourPageNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					everyPageNum = 4;
					pageLimit = NumberUtils.parseInt(workInfo.getPage_num(), 1) * everyPageNum;
					selectedPaths.clear();
					updateTitle();
					((CloudAlbumChooseFragment) fragments.get(0)).clearSelection();
					pageNumWindow.dismiss();
					everyPageNumText.setText(String.format(getString(R.string.cp_format_choose_every_page_num), "" + everyPageNum));
				}
			});
		}
		pageNumWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Refreshes the title with the selected count and the preview text with "selected / limit",
	 * for example 3 and 20.
	 */
	private void updateTitle() {
		setPageTitle(String.format(getString(R.string.cp_format_choose_num), "" + selectedPaths.size()));
		String previewStr = String.format(getString(R.string.cp_format_preview), "" + selectedPaths.size(), "" + pageLimit);
		previewText.setText(previewStr);
	}

	/**
	 * The dialog is created on first use and then reused; each call resets the bar, the order text
	 * and processedCount to 1.
	 */
	private void showProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog == null) {
			progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
			View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
			progressBar = getViewByID(view, R.id.pb_dp_progress);
			progressText = getViewByID(view, R.id.tv_dp_progress);
			orderText = getViewByID(view, R.id.tv_dp_order);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
			params.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30);
			progressDialog.getWindow().setAttributes(params);
		}
		processedCount = 1;
		progressBar.setProgress(1);
		orderText.setText(1 + "/" + selectedPaths.size());
		progressText.setText(1 + "%");
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private void saveSelected() {
		if (saving) {
			return;
		}
		saving = true;
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < selectedPaths.size(); i++) {
					try {
						// Only entries starting with "http" are downloaded; local paths are left
						// as they are.
						if (selectedPaths.get(i).startsWith("http")) {
							// Each file is named after the current time in milliseconds, with a
							// .jpg suffix, under the save folder.
							String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
							downloadFile(selectedPaths.get(i), path);
							selectedPaths.set(i, path);
						}
					} catch (Exception e) {
						// A failed download leaves "" in place, so the list keeps its length and
						// order, and message 2003 shows a toast.
						selectedPaths.set(i, "");
						sendHandlerMessage(2003);
					}
					// Counted after every entry, whether it was downloaded, skipped or failed.
					processedCount++;
				}
				if (!TextUtils.isEmpty(workInfo.getTitle_img()) && workInfo.getTitle_img().startsWith("http")) {
					try {
						String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
						WorkPageUtils.downloadFile(getPageContext(), workInfo.getTitle_img(), path);
						workInfo.setTitle_img(path);
					} catch (Exception e) {
						// A title image that fails to download is cleared, and the cover copied
						// from it on the next line becomes "".
						workInfo.setTitle_img("");
					}
				}
				workInfo.setCover_img(workInfo.getTitle_img());
				// The pages are built from the now-local paths; here page_num is parsed with 0 as
				// its second argument rather than the 1 used for pageLimit.
				ArrayList<WjhWorkDetailsModel> list = WorkPageUtils.buildPagesFromImages(workInfo.getIs_cover(), workInfo.getTitle_img(), selectedPaths, everyPageNum,
						NumberUtils.parseInt(workInfo.getPage_num(), 0));
				workInfo.setWork_details_list(list);
				workInfo.setEvery_page_num(everyPageNum + "");
				// The value returned by initWorkInfo replaces workInfo before message 1 sends it
				// to the next screen.
				workInfo = WorkPageUtils.initWorkInfo(workInfo, everyPageNum);
				sendHandlerMessage(1);
			}
		}).start();
	}

	/**
	 * Returns the field itself, so changes made by callers change this activity's selection.
	 */
	public ArrayList<String> getSelectedPaths() {
		return selectedPaths;
	}

	public void addPath(String path) {
		selectedPaths.add(path);
		updateTitle();
	}

	public int getPageLimit() {
		return pageLimit;
	}

	public void removePath(String path) {
		// List.remove(Object) drops only the first equal entry.
		selectedPaths.remove(path);
		updateTitle();
	}

	public boolean isCanAdd() {
		// For example, page_num "5" with 2 per page allows adding while fewer than 10 paths are
		// selected.
		return selectedPaths.size() < everyPageNum * NumberUtils.parseInt(workInfo.getPage_num(), 0);
	}

	@Override
	public void initListeners() {
		sourceGroup.setOnCheckedChangeListener(this);
		everyPageNumText.setOnClickListener(this);
		previewText.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);

	}

	@Override
	public void initValues() {
		// Every later limit calculation reads this model, so the caller must put a
		// WjhWorkInfoModel under "model".
		workInfo = (WjhWorkInfoModel) getIntent().getSerializableExtra("model");
		pageLimit = NumberUtils.parseInt(workInfo.getPage_num(), 1) * everyPageNum;
		everyPageNumText.setText(String.format(getString(R.string.cp_format_choose_every_page_num), "" + everyPageNum));
		setPageTitle(String.format(getString(R.string.cp_format_choose_num), "0"));
		String previewStr = String.format(getString(R.string.cp_format_preview), "" + selectedPaths.size(), "" + pageLimit);
		previewText.setText(previewStr);
		// The top bar's "more" text is relabeled as next step, and its layout's clicks arrive in
		// onClick as hh_ll_top_more.
		DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		TextView moreImage = manager.getMoreView();
		moreImage.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		moreImage.setText(R.string.next_step);
		manager.getMoreLayout().setOnClickListener(this);
		// Runs last, after initView has set viewPager.
		initPages();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.wjh_activity_choose_photo, null);
		viewPager = getViewByID(view, R.id.vp_cp);
		sourceGroup = getViewByID(view, R.id.rg_cp);
		previewText = getViewByID(view, R.id.tv_cp_preview);
		everyPageNumText = getViewByID(view, R.id.tv_cp_every_page_num);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "list" extra returned for request code 1 replaces the whole selection.
		if (resultCode == RESULT_OK && requestCode == 1) {
			@SuppressWarnings("unchecked")
			ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("list");
			selectedPaths.clear();
			selectedPaths.addAll(paths);
			updateTitle();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_cp_cloud_album:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_cp_local_album:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:// 下一步
			// With nothing selected, a toast is shown instead of saving.
			if (selectedPaths.size() == 0) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
				return;
			}
			saveSelected();
			break;
		case R.id.tv_cp_preview:
			if (selectedPaths.size() != 0) {
				Intent intent = new Intent(getPageContext(), HHPhotoPreviewActivity.class);
				intent.putExtra("flag_image_list", selectedPaths);
				startActivity(intent);
			}
			break;
		case R.id.tv_cp_every_page_num:
			showPageNumWindow();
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
	public void onPageSelected(int position) {
		// Keeps the radio buttons in step with swipes; the onCheckedChanged call this triggers
		// selects the page that is already showing.
		if (position == 1) {
			sourceGroup.check(R.id.rb_cp_local_album);
		} else {
			sourceGroup.check(R.id.rb_cp_cloud_album);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// This closes the ToastDialogUtils dialog on every message, including progress ticks; the
		// download dialog is closed only under case 1.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 2003:
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.down_image_failed);
			break;
		case 2002:
			progressBar.setProgress(msg.arg1);
			// processedCount is read here on the UI thread while the save thread may still be
			// increasing it.
			orderText.setText(processedCount + "/" + selectedPaths.size());
			progressText.setText(msg.arg1 + "%");
			break;
		case 1:
			// Clearing saving allows another save if the user comes back to this screen.
			saving = false;
			progressDialog.dismiss();
			Intent intent = new Intent(getPageContext(), WjhCreatWorkStepFourActivity.class);
			intent.putExtra("model", workInfo);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
