/*
 * Lists the images of the album named by the "title" extra and returns the checked paths under
 * "list". This variant takes its cap from "chooseCount", where 0 or less means no cap. The
 * decision to confirm uses the image's size, not its dimensions. onPageLoad fills list on a worker
 * thread, GET_SYSTEM_PHOTO marks the load as successful, and initValues then pre-checks paths from
 * "choose_list" and attaches the adapter. initValues relies on list having already been created.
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
import com.albetia.lovebook.second.adapter.common.CommonChooseImgGalleryLoaclDetailsFromEditAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册中的列表中的单个相册中的图片详情列表（通用,限制图片的大小）
 * 
 */
public class CommonChooseImgLocalDetailsFromEditActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int GET_SYSTEM_PHOTO = 0;
	private CommonChooseImgGalleryLoaclDetailsFromEditAdapter adapter;
	// 控件
	private GridView gridView;
	private LinearLayout sureLayout;
	private TextView sureTextView;
	// 数据
	private List<ImageInfo> list;
	private ArrayList<String> chooseList;

	// 方法
	/**
	 * 获取本地的相册中的列表
	 */
	private void getSystemPhotoList() {
		// Only images whose directory name equals the title are collected.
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
				// Sent even when no image matches, so the grid can show an empty album.
				sendHandlerMessage(GET_SYSTEM_PHOTO);
			}
		}).start();
	}

	private void setSureText() {
		if (chooseList.size() == 0) {
			sureLayout.setEnabled(false);
		} else {
			sureLayout.setEnabled(true);
		}
		// The text reads "chosen/max" with the "chooseCount" extra, and shows 0 as the max when
		// the extra is absent.
		int maxChoose = getIntent().getIntExtra("chooseCount", 0);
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
		// The full title is used here without any truncation.
		setPageTitle(title);
		return false;
	}

	@Override
	public void initValues() {
		// The deserialized "choose_list" is the list that the taps edit and that confirm returns.
		chooseList = (ArrayList<String>) getIntent().getSerializableExtra("choose_list");
		HHTopViewManagerImp imp = getTopManager().getTopViewManager();
		if (imp instanceof DefaultTopViewManager) {
			DefaultTopViewManager m = (DefaultTopViewManager) imp;
			sureTextView = m.getMoreView();
			sureLayout = m.getMoreLayout();
		}
		// Paths chosen earlier start checked, and each image stops at its first match.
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
		adapter = new CommonChooseImgGalleryLoaclDetailsFromEditAdapter(getPageContext(), list);
		gridView.setAdapter(adapter);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_common_activity_choose_img_local_details_from_edit, null);
		gridView = (GridView) getViewByID(view, R.id.gv_sccildfe);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// An empty selection shows a toast instead of finishing.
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

	/**
	 * Unchecked images are not added once the "chooseCount" maximum is reached. The file size decides whether confirmation is needed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		int size = list.get(position).getSize();
		if (list.get(position).isChecked()) {
			chooseList.remove(list.get(position).getPath());
		} else {
			int maxChoose = getIntent().getIntExtra("chooseCount", 0);
			// With a cap of 3 and three paths already chosen, a tap on an unchecked image does
			// nothing. A cap of 0 never blocks here.
			if (maxChoose > 0 && chooseList.size() >= maxChoose) {
				return;
			}
			// A size at or below 512000 (500 × 1024) asks for confirmation first. For example,
			// 400000 opens the dialog, while 600000 is added directly.
			if (size <= 512000) {
				DialogClickListener leftClickListener = new DialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						// Accepting adds the path, flips the flag, refreshes the grid and updates
						// the counter, the same steps as the direct path below.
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
				// The early return keeps the shared toggle below from running before the user
				// answers.
				DialogHelper.showWideCaptureTipDialog(getPageContext(), getString(R.string.img_not_fit_sure_choose), leftClickListener, rightClickListener,
						true);
				return;
			}
			chooseList.add(list.get(position).getPath());
		}
		// A single toggle unchecks a removed image or checks an added one.
		list.get(position).setChecked(!list.get(position).isChecked());
		adapter.notifyDataSetChanged();
		setSureText();
	}

	@Override
	public void onPageLoad() {
		getSystemPhotoList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is paired with onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The only handled code marks the page as loaded successfully, and any other code is
		// ignored.
		switch (msg.what) {
		case GET_SYSTEM_PHOTO:
			changeLoadState(LoadState.SUCCESS);
			break;

		default:
			break;
		}

	}
}
