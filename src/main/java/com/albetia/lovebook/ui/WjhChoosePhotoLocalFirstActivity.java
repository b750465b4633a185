/*
 * Lists the device's image folders and passes the user's picked photos back to the caller as a
 * string list under choose_img_list. onPageLoad starts loadImages, which queries all images on a
 * worker thread and groups them by directory name into imageGroups. Handler message 0 then turns
 * each non-empty group into a folder model, with its first image as cover. Tapping a folder opens
 * the folder details screen for a result, and a successful result is passed straight back before
 * this screen finishes.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.adapter.WorkStepTwoDirAdapter;
import com.albetia.lovebook.ui.model.WjhCreatWorkStepTwoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册文件夹列表页面
 */
public class WjhChoosePhotoLocalFirstActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**列表控件*/
	private ListView listView;
	/**文件夹集合*/
	private List<WjhCreatWorkStepTwoModel> models;
	/**适配器*/
	private WorkStepTwoDirAdapter adapter;
	/**手机存储图片的map对象*/
	private Map<String,ArrayList<ImageInfo>> imageGroups=new HashMap<String,ArrayList<ImageInfo>>();
	/**返回的选取的图片路径集合*/
	private ArrayList<String> selectedPaths;

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.choose_photo);
		return false;
	}

	@Override
	public void initValues() {
		selectedPaths = new ArrayList<String>();
		adapter = new WorkStepTwoDirAdapter(getPageContext(), models
				);
		listView.setAdapter(adapter);
	}

	@Override
	public View initView() {
		View view=View.inflate(getPageContext(), R.layout.wjh_include_listview, null);
		listView=getViewByID(view, R.id.lv_common);
		return view;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the folder details screen started in onItemClick, is handled, and
		// its list extra is renamed to choose_img_list for this screen's caller.
		if (resultCode==RESULT_OK&&requestCode==1) {
			ArrayList<String> list=(ArrayList<String>) data.getSerializableExtra("list");
			Intent intent = new Intent();
			intent.putExtra("choose_img_list",list );
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// An empty selection shows a toast and keeps the screen open; otherwise the list is
			// returned as the result.
			if (selectedPaths.size() == 0) {
				
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),
						R.string.please_choose_img);
				return;
			}else {
				//返回上一个界面
				Intent intent = new Intent();
				intent.putExtra("choose_img_list",selectedPaths );
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(getPageContext(), WjhImageDirDetailsActivity.class);
		intent.putExtra("title", models.get(position).getDirName());
		// The details screen gets the tapped folder's name as title, a limit of 10, the current
		// selection, and from_edit_photo set to false, the opposite of the edit-photo flow's flag.
		intent.putExtra("chooseCount",10 );
		intent.putExtra("chooseList", selectedPaths);
		intent.putExtra("from_edit_photo",false);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onPageLoad() {
		loadImages();
	}
	
	private void loadImages(){
		//初始化文件夹集合
		models = new ArrayList<WjhCreatWorkStepTwoModel>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 查询出相册中所有的图片
				List<ImageInfo> list = DeviceUtils
						.queryAllImages(getPageContext());
				if (list != null && list != null) {
					// 将这些图片按照相册进行分组
					for (ImageInfo dirDetailsModel : list) {
						// Images are bucketed by getDirName: three photos from folder A and one
						// from B give A→3 items and B→1 item. The map is read on the main thread
						// after message 0.
						ArrayList<ImageInfo> imageList = imageGroups
								.get(dirDetailsModel.getDirName());
						if (imageList == null) {
							imageList = new ArrayList<ImageInfo>();
							imageGroups.put(dirDetailsModel.getDirName(),
									imageList);
						}
						imageList.add(dirDetailsModel);
					}
				}
				sendHandlerMessage(0);
			}

		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 0:
			// models is rebuilt from scratch, so a repeated message does not duplicate folders.
			// Folder order follows HashMap iteration and is unspecified.
			models.clear();
			for (Map.Entry<String, ArrayList<ImageInfo>> entry : imageGroups
					.entrySet()) {
				WjhCreatWorkStepTwoModel model = new WjhCreatWorkStepTwoModel();
				// 设置相册的名称
				model.setDirName(entry.getKey());
				// 设置封面
				ArrayList<ImageInfo> imageList = entry.getValue();
				// Null or empty groups are skipped, because the cover is taken from the group's
				// first image.
				if (imageList != null&&imageList.size() != 0) {
					model.setImage(imageList.get(0).getPath());
					// 设置相册的图片集合
					model.setImage_list(imageList);
					models.add(model);
				}
			}
			
			// Reports a successful load to the base activity once the folder models are built.
			changeLoadState(LoadState.SUCCESS);
			break;
		}
	}
}
