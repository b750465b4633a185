/*
 * Lists the device's photo folders and lets the user open one to pick images for printing. A
 * background thread queries all images and groups them by directory name in mTypeMap.
 * processHandlerMsg then turns each non-empty group into one row model, using its first image as
 * the cover. Tapping a row starts the folder-details activity through the host activity, passing
 * the folder name, the host's current selection and the minimum size arguments. That activity, not
 * this fragment, receives the CHOOSE_IMAGE result.
 */
package com.albetia.lovebook.second.frag.print;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.print.PrintChooseImgActivity;
import com.albetia.lovebook.second.activity.print.PrintChooseImgLocalDetailsActivity;
import com.albetia.lovebook.ui.adapter.WorkStepTwoDirAdapter;
import com.albetia.lovebook.ui.model.WjhCreatWorkStepTwoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintChooseImgLocalFragment extends BaseDataFragment implements AdapterView.OnItemClickListener {

	private ListView listView;

	private WorkStepTwoDirAdapter adapter;
	
	/**
	 * One row model per folder, rebuilt from mTypeMap each time the scan finishes.
	 */
	private List<WjhCreatWorkStepTwoModel> list;
	// 图片文件夹分类
	private Map<String, ArrayList<ImageInfo>> mTypeMap = new HashMap<String, ArrayList<ImageInfo>>();
	
	private static final int GET_SYSTEM_PHOTO = 0 ;
	
	public static final int CHOOSE_IMAGE = 1;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.wjh_include_listview, null);
		listView = getViewByID(view, R.id.lv_common);
		
		return view;
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);

	}

	@Override
	public void initValues() {
		// The adapter is built over whatever list reference exists at this point;
		// processHandlerMsg refills list with clear and add rather than assigning a new one.
		adapter = new WorkStepTwoDirAdapter(getPageContext(), list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onPageLoad() {
		getSystemPhotoList();
	}

	private void getSystemPhotoList() {
		list = new ArrayList<WjhCreatWorkStepTwoModel>();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<ImageInfo> picList;
				// 遍历相册里的所有图片
				picList = DeviceUtils.queryAllImages(getPageContext());
				
				//遍历相册来源的内容
				if (picList != null && picList != null) {
			        for (ImageInfo image : picList) {
			            // Images whose directory name is the same land in one bucket. The first
			            // image seen for a name creates that bucket.
			            ArrayList<ImageInfo> imageList2 = mTypeMap.get(image.getDirName());
			            if (imageList2 == null) {
			                imageList2 = new ArrayList<ImageInfo>();
			                mTypeMap.put(image.getDirName(), imageList2);
			            }
			            imageList2.add(image);
			        }
			    }
				// Posted after the scan whether or not any images were found; an empty map simply
				// yields no rows.
				sendHandlerMessage(GET_SYSTEM_PHOTO);
			}
		}).start();
		
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_SYSTEM_PHOTO:
			list.clear();
			// Rows follow HashMap iteration order, so folders are not sorted by name or size.
			for (Map.Entry<String, ArrayList<ImageInfo>> entry : mTypeMap.entrySet()) {
				WjhCreatWorkStepTwoModel mModel = new WjhCreatWorkStepTwoModel();
				mModel.setDirName(entry.getKey());
				ArrayList<ImageInfo> imageList = entry.getValue();
				// Empty or null buckets are skipped, so every row has a cover image path.
				if (imageList != null && imageList.size() != 0) {
					mModel.setImage(imageList.get(0).getPath());
					mModel.setImage_list(imageList);
					list.add(mModel);
				}
			}
			changeLoadState(LoadState.SUCCESS);
			
			break;

		default:
			break;
		}

		
	}

	@Override
	public boolean initOnCreate() {
		getBaseTopLayout().removeAllViews();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires the hosting activity to be PrintChooseImgActivity. Its current
		// selection is passed along so the details screen can show what is already chosen.
		ArrayList<String> chooseList =  ((PrintChooseImgActivity) getPageContext()).getImageList();
		Intent intent = new Intent(getPageContext(),PrintChooseImgLocalDetailsActivity.class);
		intent.putExtra("title", list.get(position).getDirName());
		intent.putExtra("choose_list", chooseList);
		intent.putExtra("min_width", getArguments().getString("min_width"));
		intent.putExtra("min_height", getArguments().getString("min_height"));
		// Started from getActivity(), so the CHOOSE_IMAGE result is delivered to the host
		// activity's onActivityResult instead of this fragment.
		getActivity().startActivityForResult(intent, CHOOSE_IMAGE);
	}
}
