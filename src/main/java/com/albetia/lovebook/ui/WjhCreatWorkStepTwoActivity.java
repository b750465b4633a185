/*
 * Runs the second step of making a work: it lists the device's images grouped by directory,
 * collects the image paths the user picks, and builds the work's pages from them. loadImages and
 * buildWork each do their work on a background thread and report back through sendHandlerMessage,
 * using what 0 (images grouped) and 2 (work built), which processHandlerMsg handles. Tapping a
 * directory opens WjhImageDirDetailsActivity; in normal mode its result (request 1) replaces
 * chosenPaths. The "next" button checks the selection, builds the work and opens step four with
 * the model. With the "from_edit_photo" extra, the screen is forced to landscape, the bottom bar
 * is hidden, workInfo is never read, and a directory tap only browses it.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.ui.adapter.WorkStepTwoDirAdapter;
import com.albetia.lovebook.ui.model.WjhCreatWorkStepTwoModel;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 功能：制作作品第二步
 */
public class WjhCreatWorkStepTwoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Keyed by directory name and filled by the loading thread; processHandlerMsg case 0 turns it
	 * into list rows.
	 */
	private Map<String, ArrayList<ImageInfo>> map = new HashMap<String, ArrayList<ImageInfo>>();
	/**
	 * Replaced as a whole by each request-1 result and sent as "chooseList" when a directory is
	 * opened.
	 */
	private ArrayList<String> chosenPaths;
	/**
	 * Set to 1, 2 or 4 by the popup; used both for the selection limit and for building the pages.
	 */
	private int everyPageNum = 2;
	private List<WjhCreatWorkStepTwoModel> dirModels;
	private WjhWorkInfoModel workInfo;
	private WorkStepTwoDirAdapter adapter;
	private TextView chooseNumText, chooseImageText;
	private ListView dirListView;
	private LinearLayout bottomLayout;
	/**
	 * Created on the first call to showNumPopup and reused after that.
	 */
	private PopupWindow numPopup = null;
	/**
	 * Stops a second buildWork from starting while one is running; it is cleared when message 2
	 * arrives.
	 */
	private boolean submiting = false;

	/**
	 * Message 0 is sent even when the query returns null, so the list still gets an adapter, which
	 * is then empty.
	 */
	private void loadImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ImageInfo> listImageInfo = DeviceUtils.queryAllImages(getPageContext());
				if (listImageInfo != null) {
					if (listImageInfo != null) {
						for (ImageInfo info : listImageInfo) {
							ArrayList<ImageInfo> list = map.get(info.getDirName());
							if (list == null) {
								list = new ArrayList<ImageInfo>();
								map.put(info.getDirName(), list);
							}
							list.add(info);
						}
					}
				}
				sendHandlerMessage(0);
			}
		}).start();

	}

	/**
	 * 显示分页数量弹出框
	 */
	private void showNumPopup() {
		// A tap while the popup is already open does nothing.
		if (numPopup != null && numPopup.isShowing()) {
			return;
		}
		if (numPopup == null) {
			numPopup = new PopupWindow(getPageContext());
			View numView = View.inflate(this, R.layout.window_wjh_choose_show_num, null);
			TextView num_1 = (TextView) ViewUtils.findView(numView, R.id.tv_wcsn_one);
			TextView num_2 = (TextView) ViewUtils.findView(numView, R.id.tv_wcsn_two);
			TextView num_4 = (TextView) ViewUtils.findView(numView, R.id.tv_wcsn_four);
			numPopup.setContentView(numView);
			numPopup.setWidth(ScreenUtils.getScreenWidth(this));
			numPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			numPopup.setOutsideTouchable(true);
			numPopup.setFocusable(true);
			numPopup.setBackgroundDrawable(new BitmapDrawable());
			numPopup.setAnimationStyle(R.style.hh_window_share_anim);
			numPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the 0.7 dimming applied before the popup is shown, however the popup
					// is closed.
					ScreenUtils.setWindowAlpha(WjhCreatWorkStepTwoActivity.this, 1.0f);
				}
			});
			// Each option sets everyPageNum, closes the popup and refreshes the label with the new
			// number.
			View.OnClickListener listener1 = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					everyPageNum = 1;
					numPopup.dismiss();
					chooseNumText.setText(String.format(getString(R.string.formate_every_page_num), everyPageNum + ""));
				}
			};
			View.OnClickListener listener2 = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					everyPageNum = 2;
					numPopup.dismiss();
					chooseNumText.setText(String.format(getString(R.string.formate_every_page_num), everyPageNum + ""));
				}
			};
			View.OnClickListener listener4 = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					everyPageNum = 4;
					numPopup.dismiss();
					chooseNumText.setText(String.format(getString(R.string.formate_every_page_num), everyPageNum + ""));
				}
			};
			num_1.setOnClickListener(listener1);
			num_2.setOnClickListener(listener2);
			num_4.setOnClickListener(listener4);
		}
		ScreenUtils.setWindowAlpha(this, 0.7f);
		numPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The submiting flag and persistent dialog cover the whole background build, until message 2
	 * dismisses the dialog.
	 */
	private void buildWork() {
		if (submiting) {
			return;
		}
		submiting = true;
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 判断封面字段不为空
				if (!TextUtils.isEmpty(workInfo.getTitle_img())) {
					// The remote cover is downloaded to a file named after the current
					// millisecond, and title_img is switched to that local path; any failure sets
					// it to "" so the page builder sees no cover.
					try {
						// 将封面的网络图片下载到本地。
						String saveImagePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
						WorkPageUtils.downloadFile(getPageContext(), workInfo.getTitle_img(), saveImagePath);
						workInfo.setTitle_img(saveImagePath);
					} catch (Exception e) {
						workInfo.setTitle_img("");
					}
				}
				// 设置本地封面字段
				workInfo.setCover_img(workInfo.getTitle_img());

				// 根据返回的图片和参数生成详细信息的集合
				ArrayList<WjhWorkDetailsModel> workDetailsList = WorkPageUtils.buildPagesFromImages(workInfo.getIs_cover(), workInfo.getTitle_img(), chosenPaths, everyPageNum, NumberUtils.parseInt(workInfo.getPage_num(), 0));

				// 添加details 字段
				workInfo.setWork_details_list(workDetailsList);

				// 添加每页数量字段
				workInfo.setEvery_page_num(everyPageNum + "");
				// 初始化作品信息
				workInfo = WorkPageUtils.initWorkInfo(workInfo, everyPageNum);
				// processHandlerMsg handles this on the handler, where the next activity is
				// started.
				sendHandlerMessage(2);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for every message, including case 0, where no dialog was shown.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 0:
			// Rows are rebuilt from scratch; directories with an empty list are skipped, and each
			// row's thumbnail is its first image. HashMap iteration gives no set directory order.
			dirModels.clear();
			Iterator<Entry<String, ArrayList<ImageInfo>>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, ArrayList<ImageInfo>> entry = iterator.next();
				WjhCreatWorkStepTwoModel model = new WjhCreatWorkStepTwoModel();
				model.setDirName(entry.getKey());
				ArrayList<ImageInfo> list = entry.getValue();
				if (list != null && list.size() != 0) {
					ImageInfo info = list.get(0);
					model.setImage(info.getImagePath());
					model.setImage_list(list);
					dirModels.add(model);
				}
			}
			adapter = new WorkStepTwoDirAdapter(getPageContext(), dirModels);
			dirListView.setAdapter(adapter);
			break;
		case 2:
			// Clearing the flag lets the user build again after coming back from step four.
			submiting = false;
			Intent intent = new Intent(getPageContext(), WjhCreatWorkStepFourActivity.class);
			intent.putExtra("model", workInfo);
			startActivity(intent);
		default:
			break;
		}

	}

	@Override
	public void initListeners() {
		chooseNumText.setOnClickListener(this);
		dirListView.setOnItemClickListener(this);
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.photo);
		// In edit-photo mode, workInfo is never loaded.
		if (getIntent().getBooleanExtra("from_edit_photo", false)) {
			// 隐藏该布局，只有显示幻灯片的功能
			bottomLayout.setVisibility(View.GONE);
		} else {
			DefaultTopViewManager manage = (DefaultTopViewManager) getTopManager().getTopViewManager();
			manage.getMoreView().setText(R.string.next_step);
			manage.getMoreView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
			manage.getMoreLayout().setOnClickListener(this);
			// 上个界面传递的参数
			workInfo = (WjhWorkInfoModel) getIntent().getSerializableExtra("model");
		}

		// The selection starts empty, so the counter reads "0" until a directory result arrives.
		chosenPaths = new ArrayList<String>();
		chooseImageText.setText(String.format(getString(R.string.formate_choose_image), "0"));
		chooseNumText.setText(String.format(getString(R.string.formate_every_page_num), everyPageNum + ""));
		dirModels = new ArrayList<WjhCreatWorkStepTwoModel>();
		loadImages();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_wjh_creat_work_step_two, null);
		dirListView = (ListView) getViewByID(view, R.id.lv_cwst);
		bottomLayout = (LinearLayout) getViewByID(view, R.id.ll_cwst_bottom);
		chooseNumText = (TextView) getViewByID(view, R.id.tv_cwst_choose_num);
		chooseImageText = (TextView) getViewByID(view, R.id.tv_cwst_choose_image);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in onItemClick; the returned list
		// replaces the old selection instead of adding to it.
		if (resultCode == RESULT_OK && requestCode == 1) {
			ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("list");
			chosenPaths.clear();
			chosenPaths.addAll(list);
			chooseImageText.setText(String.format(getString(R.string.formate_choose_image), chosenPaths.size() + ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// buildWork needs at least one chosen image.
			if (chosenPaths.size() < 1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.least_need_one_img);
				return;
			}
			buildWork();
			break;
		case R.id.tv_cwst_choose_num:
			showNumPopup();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate, and only when it is not already
		// landscape.
		if (getIntent().getBooleanExtra("from_edit_photo", false)) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 幻灯片的功能
		if (getIntent().getBooleanExtra("from_edit_photo", false)) {
			Intent mIntent = new Intent(getPageContext(), WjhImageDirDetailsActivity.class);
			mIntent.putExtra("from_edit_photo", true);
			mIntent.putExtra("title", dirModels.get(position).getDirName());
			startActivity(mIntent);
		} else {
			// The selection limit is pages times images per page; for example, page_num "10" with
			// 2 per page allows 20, and an unparsable page_num allows 0.
			int chooseCount = NumberUtils.parseInt(workInfo.getPage_num(), 0) * everyPageNum;
			Intent mIntent = new Intent(getPageContext(), WjhImageDirDetailsActivity.class);
			mIntent.putExtra("title", dirModels.get(position).getDirName());
			mIntent.putExtra("chooseCount", chooseCount);
			mIntent.putExtra("chooseList", chosenPaths);
			mIntent.putExtra("everyPageNum", everyPageNum + "");
			startActivityForResult(mIntent, 1);
		}

	}

}
