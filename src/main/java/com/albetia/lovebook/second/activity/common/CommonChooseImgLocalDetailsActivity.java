/*
 * Shows the images of one local album, named by the "title" extra, in a grid and lets the user
 * check up to "max_can_choose" of them. On confirm it returns the checked paths under "list".
 * onPageLoad starts a worker that filters all device images by directory name into list, and the
 * GET_SYSTEM_PHOTO message marks the load state as successful. initValues reads list, which only
 * getSystemPhotoList creates, so onPageLoad must run before it. Images narrower than "min_width"
 * or shorter than "min_height" are added only after the user confirms a dialog.
 */
package com.albetia.lovebook.second.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.second.adapter.common.CommonChooseImgGalleryLoaclDetailsAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册中的列表中的单个相册中的图片详情列表（通用）
 * 
 */
public class CommonChooseImgLocalDetailsActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int GET_SYSTEM_PHOTO = 0;
	private CommonChooseImgGalleryLoaclDetailsAdapter adapter;
	// 控件
	private GridView gridView;
	private LinearLayout sureLayout;
	private TextView sureTextView;
	// 数据
	private List<ImageInfo> list;
	private ArrayList<String> chooseList;
	/**
	 * Parsed from string extras with a 0.0 fallback. With no extra the minimum is 0.0, which a
	 * non-negative width or height never falls below.
	 */
	private double minWidth;
	private double minHeight;

	// 方法
	/**
	 * 获取本地的相册中的列表
	 */
	private void getSystemPhotoList() {
		// Only images whose directory name exactly equals the title are kept.
		final String dirName = getIntent().getStringExtra("title");
		list = new ArrayList<ImageInfo>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ImageInfo> images = DeviceUtils.queryAllImages(getPageContext());
				if (images != null) {// 查询本地的图片
					for (int i = 0; i < images.size(); i++) {
						ImageInfo image = images.get(i);
						if (dirName.equals(image.getDirName())) {
							list.add(images.get(i));
						}
					}
				}
				// Sent even when nothing matches, which leaves the grid with an empty list.
				sendHandlerMessage(GET_SYSTEM_PHOTO);
			}
		}).start();
	}

	private void setSureText() {
		// The confirm button is disabled while nothing is chosen, and enabled as soon as one path
		// is in the list.
		if (chooseList.size() == 0) {
			sureLayout.setEnabled(false);
		} else {
			sureLayout.setEnabled(true);
		}
		// The maximum is shown as "chosen/max" and defaults to 0 when the extra is absent.
		int maxChoose = getIntent().getIntExtra("max_can_choose", 0);
		sureTextView.setText(String.format(getString(R.string.hh_select_photo_info), chooseList.size(), maxChoose));
	}

	@Override
	public void initListeners() {
		gridView.setOnItemClickListener(this);
		sureLayout.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		String title = getIntent().getStringExtra("title");
		// Titles longer than 10 characters are cut to their first 10 plus "...", so "Screenshots
		// Folder" becomes "Screenshot...".
		if (title.length() > 10) {
			title = title.substring(0, 10) + "...";
		}
		setPageTitle(title);
		return false;
	}

	@Override
	public void initValues() {
		// The deserialized list from "choose_list" is edited in place and returned as "list" on
		// confirm.
		chooseList = (ArrayList<String>) getIntent().getSerializableExtra("choose_list");
		minWidth = NumberUtils.parseDouble(getIntent().getStringExtra("min_width"), 0.0);
		minHeight = NumberUtils.parseDouble(getIntent().getStringExtra("min_height"), 0.0);
		HHTopViewManagerImp imp = getTopManager().getTopViewManager();
		if (imp instanceof DefaultTopViewManager) {
			DefaultTopViewManager m = (DefaultTopViewManager) imp;
			sureTextView = m.getMoreView();
			sureLayout = m.getMoreLayout();
		}
		// Any image whose path matches a previously chosen path starts checked; the inner break
		// stops at the first match.
		if (chooseList.size() != 0 && list.size() != 0) {// 把之前选中的图片先设置选中
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < chooseList.size(); j++) {
					if (list.get(i).getPath().equals(chooseList.get(j))) {
						list.get(i).setChecked(true);
						break;
					}
				}
			}
		}
		setSureText();
		adapter = new CommonChooseImgGalleryLoaclDetailsAdapter(getPageContext(), list, minWidth, minHeight, null);
		gridView.setAdapter(adapter);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_common_activity_choose_img_local_details, null);
		gridView = (GridView) getViewByID(view, R.id.gv_sccild);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// An empty selection shows a toast instead of returning a result.
			if (chooseList.size() == 0) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
			} else {
				Intent data = new Intent();
				data.putExtra("list", chooseList);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// With no "max_can_choose" extra the cap is 0, so nothing new can be checked and only
		// already checked images can be unchecked.
		int chooseCount = getIntent().getIntExtra("max_can_choose", 0);
		// 已选满时仍允许取消选中
		if (chooseCount > chooseList.size() || list.get(position).isChecked()) {
			list.get(position).getSize();
			if (list.get(position).isChecked()) {
				chooseList.remove(list.get(position).getPath());
			} else {
				// An undersized image opens a dialog and returns early, so the toggle below is not
				// applied. The left button adds and checks the image, and the right button only
				// closes the dialog.
				if (minWidth > list.get(position).getWidth() || minHeight > list.get(position).getHeight()) {
					DialogClickListener leftClickListener = new DialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							// The path is added before the flag is flipped, so the list and the
							// checked state stay in step when the user accepts.
							chooseList.add(list.get(position).getPath());
							list.get(position).setChecked(!list.get(position).isChecked());
							adapter.notifyDataSetChanged();
							setSureText();
						}
					};
					DialogClickListener rightClickListener = new DialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					};
					DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.img_not_fit_sure_choose),
							leftClickListener, rightClickListener, true);
					return;
				}
				chooseList.add(list.get(position).getPath());
			}
			// One toggle serves both branches: it unchecks a removed image or checks an added one.
			list.get(position).setChecked(!list.get(position).isChecked());
			adapter.notifyDataSetChanged();
			setSureText();
		}
	}

	@Override
	public void onPageLoad() {
		getSystemPhotoList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is paired with onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses the common dialog before marking the load as successful.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_SYSTEM_PHOTO:
			changeLoadState(LoadState.SUCCESS);
			break;

		default:
			break;
		}

	}
}
