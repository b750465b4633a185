/*
 * Lists the device's photos grouped by folder and opens one folder's photos on tap. onPageLoad
 * starts getSystemPhotoList, whose worker thread fills mTypeMap keyed by folder name and then
 * posts GET_SYSTEM_PHOTO. processHandlerMsg turns each folder that has photos into one row of
 * list, with its first photo as cover, and marks the load successful. onItemClick takes the tapped
 * row's folder name and starts the folder detail screen, with choice limits that depend on the
 * from_edit_photo argument.
 */
package com.albetia.lovebook.ui.frag;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.HHSystemPhotoModel;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WjhChoosePhotoActivity;
import com.albetia.lovebook.ui.WjhImageDirDetailsActivity;
import com.albetia.lovebook.ui.adapter.WjhCreatWorkStepTwoAdapter;
import com.albetia.lovebook.ui.model.WjhCreatWorkStepTwoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 
 * 描述：选择手机图片frag第一页
 */

public class WjhChoosePhotoLocalFirstFragment extends HHBaseDataFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private WjhCreatWorkStepTwoAdapter adapter;
	/**
	 * 获取系统图片列表
	 */
	private static final int GET_SYSTEM_PHOTO = 0;
	/**
	 * 点击文件夹返回，选择图片
	 */
	private static final int CHOOSE_IMAGE = 1;
	
	/**
	 * One row per folder, rebuilt by processHandlerMsg from mTypeMap.
	 */
	private List<WjhCreatWorkStepTwoModel> list;
	
	/**
	 * 保存图片的map
	 */
	private Map<String, ArrayList<HHSystemPhotoModel>> mTypeMap = new HashMap<String, ArrayList<HHSystemPhotoModel>>();

	@Override
	public boolean initOnCreate() {
		// Clears the inherited top bar views, so this page shows only the folder list.
		getBaseTopLayout().removeAllViews();
		return false;
	}

	@Override
	public void onPageLoad() {
		getSystemPhotoList();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.wjh_include_listview, null);
		listView = (ListView) getViewByID(view, R.id.lv_common);
		return view;
	}

	@Override
	public void initValues() {
		adapter = new WjhCreatWorkStepTwoAdapter(getPageContext(), list);
		listView.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
	}

	// 读取本机上的图片
	private void getSystemPhotoList() {
		// A fresh list is made here on the calling thread. The worker only touches mTypeMap, and
		// list is filled later when the message is handled.
		list = new ArrayList<WjhCreatWorkStepTwoModel>();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
					// Runs off the main thread. A null result leaves mTypeMap unchanged, but the
					// message is still sent, so the page still reaches its success state with
					// whatever folders mTypeMap holds.
					List<HHSystemPhotoModel> systemPhotoList = HHSystemUtils.getSystemPhotoList(getPageContext());
					if (systemPhotoList == null) {
						// 获取失败
					} else {
						if (systemPhotoList != null) {
							for (HHSystemPhotoModel model : systemPhotoList) {
								// 如果是同一文件夹的照片，取出该文件夹key对应的ArrayList，加入一张新照片
								ArrayList<HHSystemPhotoModel> files = mTypeMap
										.get(model.getDirName());
								// The first photo from a folder creates that folder's bucket and
								// later ones append to it, so each bucket keeps the order the
								// photo list was returned in.
								if (files == null) {
									files = new ArrayList<HHSystemPhotoModel>();
									// 如果是新的文件夹文件，先存入文件夹
									mTypeMap.put(model.getDirName(), files);
								}
								files.add(model);
							}
						}
					}
					sendHandlerMessage(GET_SYSTEM_PHOTO);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//判断是来自主页还是编辑作品封面页
		if (getArguments().getBoolean("from_edit_photo", false)) {
			// From the cover editor, exactly one photo may be chosen and nothing is preselected.
			// The detail screen is started without asking for a result.
			Intent intent = new Intent(getPageContext(),
					WjhImageDirDetailsActivity.class);
			intent.putExtra("title", list.get(position).getDirName());
			intent.putExtra("chooseCount", 1);
			intent.putExtra("chooseList", new ArrayList<String>());
			intent.putExtra("from_edit_photo", true);
			startActivity(intent);
		} else {
			// 将选中的图片展示在下一页
			ArrayList<String> imageList = ((WjhChoosePhotoActivity) getActivity()).getSelectedPaths();
			//最多可选几张图片
			int maxCanChooseImageNum = ((WjhChoosePhotoActivity) getActivity()).getPageLimit();
			Intent intent = new Intent(getPageContext(),
					WjhImageDirDetailsActivity.class);
			intent.putExtra("title", list.get(position).getDirName());
			// The remaining quota is the page limit minus the photos already selected. For
			// example, a limit of 9 with 3 chosen gives chooseCount 6.
			intent.putExtra("chooseCount", maxCanChooseImageNum - imageList.size());
			intent.putExtra("chooseList", imageList);
			intent.putExtra("from_edit_photo", false);
			// Started through the activity, so the CHOOSE_IMAGE result arrives in the activity's
			// onActivityResult, not in this fragment.
			getActivity().startActivityForResult(intent, CHOOSE_IMAGE);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message, before the what check.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_SYSTEM_PHOTO:
			// Rows are rebuilt from scratch out of mTypeMap. Folder order follows HashMap
			// iteration, so it is not the order in which folders were found.
			list.clear();
			// 每个文件夹用第一张图片作为封面
			for (Map.Entry<String, ArrayList<HHSystemPhotoModel>> entry : mTypeMap
					.entrySet()) {
				WjhCreatWorkStepTwoModel model = new WjhCreatWorkStepTwoModel();
				model.setDirName(entry.getKey());
				ArrayList<HHSystemPhotoModel> value = entry.getValue();
				//过滤掉空文件夹
				if (value != null && value.size() != 0) {
					model.setImage(value.get(0).getFilePath());
					// Copies the whole folder into the model. The copy constructor accepts it
					// because each HHSystemPhotoModel is an ImageInfo.
					model.setImage_list(new ArrayList<com.albetia.hhbaseutils.model.ImageInfo>(value));
					list.add(model);
				}
			}
			changeLoadState(LoadState.SUCCESS);
			break;
		default:
			break;
		
		}
	}
}
