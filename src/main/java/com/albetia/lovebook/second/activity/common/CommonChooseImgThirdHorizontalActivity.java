/*
 * Lists the device's image folders, each with a cover image, and collects a selection across them
 * for a print item. A worker thread groups all images by folder name and passes the result to
 * processHandlerMsg through loadedList. Tapping a folder opens
 * CommonChooseImgThirdDetailsHorizontalActivity with the current selection, cap and minimum size,
 * and its result replaces chooseList. The top-bar text shows the count and opens a preview, the
 * next-step button returns chooseList under "list", and pull-to-refresh reruns the folder scan.
 */
package com.albetia.lovebook.second.activity.common;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.second.adapter.common.CommonChooseImgThirdAdapter;
import com.albetia.lovebook.second.model.common.CommonChooseImgThirdDetailsModel;
import com.albetia.lovebook.second.model.common.CommonChooseImgThirdDirModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择图片层级二级界面
 */
public class CommonChooseImgThirdHorizontalActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {
	private static final int MSG_WHAT_GET_SYSTEM_IMG_DIR = 0;// 获取本地图片的文件夹标识
	private static final int REQUEST_CODE_CHOOSE_IMG = 0;// 选择图片标识
	/**
	 * Supplies the product type, image count and size limits that every folder page receives.
	 */
	private PrintTypeDetailsModel model;// 上一层级传过来的打印数据
	/* 控件 */
	private HHRefreshListView listView;
	/**
	 * Starts empty so processHandlerMsg can read its size even before any load has produced a
	 * list.
	 */
	private List<CommonChooseImgThirdDirModel> list = new ArrayList<CommonChooseImgThirdDirModel>();// 文件夹集合
	private volatile List<CommonChooseImgThirdDirModel> loadedList;// 后台线程加载完成的文件夹集合
	private CommonChooseImgThirdAdapter adapter;// 文件夹的适配器
	/**
	 * Created in initValues; each folder page returns the whole selection, which replaces this
	 * list's contents.
	 */
	private ArrayList<ImageInfo> chooseList;// 填入后面页面的图片集合
	private TextView previewTextView;// 预览以及提示用户的textView
	private TextView nextStepTextView;// 下一步选择按钮

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_common_activity_choose_img_third, null);
		listView = getViewByID(view, R.id.rlv_sccit);
		nextStepTextView = getViewByID(view, R.id.tv_sccit_next_step);
		return view;
	}

	@Override
	public void initValues() {
		chooseList = new ArrayList<ImageInfo>();
		// The caller must pass a PrintTypeDetailsModel under "model"; setPreviewTextViewText reads
		// it a few lines below.
		model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
		// 头部排版设置
		DefaultTopViewManager dtvm = (DefaultTopViewManager) getTopManager().getTopViewManager();
		previewTextView = dtvm.getMoreView();
		previewTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		setPreviewTextViewText();
		dtvm.getMoreLayout().setOnClickListener(this);
	}

	@Override
	public void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		nextStepTextView.setOnClickListener(this);
	}

	@Override
	public void onPageLoad() {
		getSystemPhotoList();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.ccit_choose_img);
		return false;
	}

	/**
	 * 获取类型详情需要的数据
	 */
	private CommonChooseImgThirdDetailsModel getCommonChooseImgThirdDetailsModel(int position) {
		CommonChooseImgThirdDetailsModel model = new CommonChooseImgThirdDetailsModel();
		// The folder name serves both as the page title and as the bucket the details page
		// queries.
		String dirName = list.get(position).getDirName();
		model.setDirName(dirName);
		model.setTitle(dirName);
		// The selection goes along so that images chosen in other folders stay chosen and count
		// against the cap.
		model.setChoosList(chooseList);
		// Product type "7" gets no cap, marked by Integer.MAX_VALUE; other types are capped at
		// img_num parsed as an int, with 0 given as the fallback argument.
		if ("7".equals(CommonChooseImgThirdHorizontalActivity.this.model.getProduct_type())) {
			model.setMaxCanChoose(Integer.MAX_VALUE);
		} else {
			model.setMaxCanChoose(NumberUtils.parseInt(CommonChooseImgThirdHorizontalActivity.this.model.getImg_num(), 0));
		}
		// Width and height from the print model become the minimum image size on the details page.
		model.setMinWidth(CommonChooseImgThirdHorizontalActivity.this.model.getWidth());
		model.setMinHeight(CommonChooseImgThirdHorizontalActivity.this.model.getHeight());
		return model;
	}

	/**
	 * 获取系统的图片文件夹列表
	 */
	private void getSystemPhotoList() {
		// A fresh list is made on each call, so a refresh never appends to the previous result.
		final List<CommonChooseImgThirdDirModel> dirList = new ArrayList<CommonChooseImgThirdDirModel>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<ImageInfo> allList = DeviceUtils.queryAllImages(getPageContext());
				if (allList != null) {
					Map<String, String> map = new HashMap<String, String>();
					for (int i = 0; i < allList.size(); i++) {
						ImageInfo model = allList.get(i);
						//判断是否存在该key
						if (TextUtils.isEmpty(map.get(model.getBucketName()))) {
							map.put(model.getBucketName(), model.getPath());
						}
					}
					if (map.size() != 0) {
						// Folders come out in HashMap iteration order, not in the order of the
						// query.
						Set<Map.Entry<String, String>> set = map.entrySet();// 返回此映射中包含的映射关系的 Set 视图。
						for (Map.Entry<String, String> entry : set) {
							CommonChooseImgThirdDirModel dirModel = new CommonChooseImgThirdDirModel();
							dirModel.setDirName(entry.getKey());
							dirModel.setImage(entry.getValue());
							dirList.add(dirModel);
						}
					}
				}
				// Set even when the query returns null or nothing, so an empty list reaches the
				// handler and the no-data state shows.
				loadedList = dirList;
				sendHandlerMessage(MSG_WHAT_GET_SYSTEM_IMG_DIR);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// With nothing chosen, the preview tap does nothing.
			if (chooseList.size() == 0) {
				return;

			} else {
				// The preview page takes plain paths, so each ImageInfo is reduced to its path.
				ArrayList<String> tempList = new ArrayList<String>();
				for (int i = 0; i < chooseList.size(); i++) {
					tempList.add(chooseList.get(i).getPath());
				}
				Intent intent = new Intent(getPageContext(), HHPhotoPreviewActivity.class);
				intent.putExtra("flag_image_list", tempList);
				startActivity(intent);
			}
			break;

		case R.id.tv_sccit_next_step:
			// The next step needs at least one image; otherwise only a toast shows.
			if (chooseList.size() < 1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_img);
			} else {

				Intent intent = new Intent();
				intent.putExtra("list", chooseList);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		if (msg.what == MSG_WHAT_GET_SYSTEM_IMG_DIR) {
			// Takes the worker's result; until a load has finished, the empty initial list stays.
			if (loadedList != null) {
				list = loadedList;
			}
			if (listView != null) {
				// Ends the pull-to-refresh animation whether or not any folders were found.
				listView.onRefreshComplete();
			}
			if (list.size() == 0) {
				changeLoadState(LoadState.NODATA);
			} else {
				changeLoadState(LoadState.SUCCESS);
				adapter = new CommonChooseImgThirdAdapter(getPageContext(), list);
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header rows; e.g. with one header, a tap on row 1 maps to folder
		// 0, and a tap on the header gives -1 and only ends refreshing.
		position = position - listView.getHeaderViewsCount();
		if (position < 0 || position > list.size() - 1) {
			listView.onRefreshComplete();
		} else {
			Intent intent = new Intent(getPageContext(), CommonChooseImgThirdDetailsHorizontalActivity.class);
			intent.putExtra("model", getCommonChooseImgThirdDetailsModel(position));
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the details page changes the selection; any other result
		// leaves chooseList as it was.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_IMG) {
			// The returned list already holds the earlier picks, so clearing first makes it a
			// replacement rather than an addition.
			chooseList.clear();
			// 将返回的集合加到图片集合里面
			ArrayList<ImageInfo> tempList = (ArrayList<ImageInfo>) data.getSerializableExtra("list");
			chooseList.addAll(tempList);
			setPreviewTextViewText();
		}
	}

	private void setPreviewTextViewText() {
		if ("7".equals(model.getProduct_type())) {
			// Product type "7" shows only the count; other types show the count against img_num,
			// e.g. 3 of 10.
			previewTextView.setText(String.format(getString(R.string.ccit_format_preview_2), chooseList.size() + ""));
		} else {
			previewTextView.setText(String.format(getString(R.string.ccit_format_preview), chooseList.size() + "", model.getImg_num()));
		}
	}

	@Override
	public void onRefresh() {
		// Each refresh repeats the full scan and binds a new adapter when the scan completes.
		getSystemPhotoList();
	}

}
