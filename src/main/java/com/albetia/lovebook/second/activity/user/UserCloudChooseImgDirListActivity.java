/*
 * Lists the device's image folders and collects up to ten chosen images to return to the caller. A
 * worker thread queries all images through DeviceUtils and reduces them to one entry per folder,
 * using the first path seen as the cover. It hands the result over through loadedList and a
 * handler message. Tapping a folder opens CommonChooseImgThirdDetailsActivity for a result, and
 * the selection it returns replaces chooseList and updates the preview count in the top bar. The
 * top bar previews the chosen paths, and the next-step button returns them under "list" with
 * RESULT_OK.
 */
package com.albetia.lovebook.second.activity.user;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdDetailsActivity;
import com.albetia.lovebook.second.adapter.common.CommonChooseImgThirdAdapter;
import com.albetia.lovebook.second.model.common.CommonChooseImgThirdDetailsModel;
import com.albetia.lovebook.second.model.common.CommonChooseImgThirdDirModel;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 用户云_选择相册列表
 *
 */
public class UserCloudChooseImgDirListActivity extends BaseDataActivity implements View.OnClickListener,AdapterView.OnItemClickListener,HHRefreshListView.OnRefreshListener{

	/**选择图片的请求code*/
	private static final int REQUEST_CODE_CHOOSE_IMG=0;
	/**获取系统的图片文件夹列表*/
	private static final int MSG_WHAT_GET_SYSTEM_IMG_DIR=0;
	private HHRefreshListView listView;
	private TextView nextStepTextView,previewTextView;
	private List<CommonChooseImgThirdDirModel> list;
	/**
	 * The worker writes this and processHandlerMsg reads it; it is volatile so the handler thread
	 * sees the finished list.
	 */
	private volatile List<CommonChooseImgThirdDirModel> loadedList;
	/**
	 * Current selection; initValues creates it before the preview text reads its size.
	 */
	private ArrayList<ImageInfo>chooseList;
	private CommonChooseImgThirdAdapter adapter;
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.ccit_choose_img);
		return false;
	}

	@Override
	public View initView() {
		View view=View.inflate(getPageContext(),R.layout.second_common_activity_choose_img_third, null);
		listView=getViewByID(view, R.id.rlv_sccit);
		nextStepTextView=getViewByID(view, R.id.tv_sccit_next_step);
		return view;
	}

	@Override
	public void initValues() {
		
		chooseList=new ArrayList<ImageInfo>();
		DefaultTopViewManager topViewManager=(DefaultTopViewManager) getTopManager().getTopViewManager();
		previewTextView=topViewManager.getMoreView();
		previewTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		topViewManager.getMoreLayout().setOnClickListener(this);
		setPreviewTextViewText();
	}

	@Override
	public void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		nextStepTextView.setOnClickListener(this);
	}
	private void setPreviewTextViewText(){
		// Puts the selection size into the preview label as text, e.g. "3" after three images are
		// chosen.
		previewTextView.setText(String.format(getString(R.string.ccit_format_preview_2),chooseList.size()+""));
	}
  /**
   * Builds the request for one folder: the folder name as title, the current selection, a limit of
   * 10 images, and minimum width and height of "0".
   */
  private CommonChooseImgThirdDetailsModel getCommonChooseImgThirdDetailsModel(int position){
		CommonChooseImgThirdDetailsModel imgThirdDetailsModel  =new CommonChooseImgThirdDetailsModel();
		String dirName=list.get(position).getDirName();
		imgThirdDetailsModel.setDirName(dirName);
		imgThirdDetailsModel.setTitle(dirName);
		imgThirdDetailsModel.setChoosList(chooseList);
		//最多选择数量
		imgThirdDetailsModel.setMaxCanChoose(10);
		
		imgThirdDetailsModel.setMinHeight("0");
		imgThirdDetailsModel.setMinWidth("0");

		return imgThirdDetailsModel;
   }
	@Override
	public void onPageLoad() {
		getSystemPhotoList();
	}
	@Override
	public void onRefresh() {
		getSystemPhotoList();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		if(msg.what==MSG_WHAT_GET_SYSTEM_IMG_DIR){
			list=loadedList;
			if(listView!=null){
				listView.onRefreshComplete();
			}
			// An empty list shows the no-data state; this also happens when the image query
			// returned null.
			if(list.size()==0){
				changeLoadState(LoadState.NODATA);
			}else{
				changeLoadState(LoadState.SUCCESS);
				adapter=new CommonChooseImgThirdAdapter(getPageContext(),list);
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.hh_ll_top_more:
			// With nothing chosen, preview does nothing; otherwise it passes the chosen file paths
			// under "flag_image_list".
			if(chooseList.size()==0)return;
			ArrayList<String> listUrl=new ArrayList<String>();
			for (int i = 0; i < chooseList.size(); i++) {
				listUrl.add(chooseList.get(i).getFilePath());
			}
			Intent intent=new Intent(getPageContext(),HHPhotoPreviewActivity.class);
			intent.putExtra("flag_image_list",listUrl );
			startActivity(intent);
			break;
		case R.id.tv_sccit_next_step:
			// Next step needs at least one image; otherwise it returns the whole chooseList.
			if(chooseList.size()<1){
				ToastDialogUtils.getInstance().showToast(getPageContext(), getString(R.string.cci_choose_min_1_img));
			}else{
				Intent intents=new Intent();
				intents.putExtra("list", chooseList);
				setResult(RESULT_OK, intents);
				finish();
			}
			
			break;

		default:
			break;
		}
	}
	private void getSystemPhotoList(){
		// Each worker fills its own new list. processHandlerMsg takes it over only after the
		// message arrives, and a refresh then swaps in a new adapter.
		final List<CommonChooseImgThirdDirModel> dirList=new ArrayList<CommonChooseImgThirdDirModel>();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<ImageInfo> imgList = DeviceUtils.queryAllImages(getPageContext());
				if(imgList!=null){
					//通过HashMap  key=文件夹名字，image=url
					Map<String, String> map=new HashMap<String, String>();
					for (int i = 0; i < imgList.size(); i++) {
						ImageInfo imgInfo=imgList.get(i);
						// Only the first image of each folder name is stored and later ones are
						// skipped while the stored value is non-empty, so each folder appears once
						// with its first image as cover.
						String image=map.get(imgInfo.getDirName());
						if(TextUtils.isEmpty(image)){
							map.put(imgInfo.getDirName(), imgInfo.getFilePath());
						}
					}
					// Folder order follows HashMap iteration, not the order the query returned.
					if(map.size()!=0){
						Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
						CommonChooseImgThirdDirModel dirModel=null;
						Map.Entry<String,String> entry =null;
						while (iterator.hasNext()) {
							entry=iterator.next();
							dirModel = new CommonChooseImgThirdDirModel();
							dirModel.setDirName(entry.getKey());
							dirModel.setImage(entry.getValue());
							dirList.add(dirModel);
						}
					}
				}
				// A null query result still posts, with an empty list.
				loadedList=dirList;
				sendHandlerMessage(MSG_WHAT_GET_SYSTEM_IMG_DIR);
			}
		}).start();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on header or footer rows fall outside the data range and only end the refresh.
		// Otherwise the header offset is removed: with one header, position 3 opens list index 2.
		if(position<listView.getHeaderViewsCount()||position>listView.getHeaderViewsCount()+list.size()-1){
			listView.onRefreshComplete();
		}else{
			position=position-listView.getHeaderViewsCount();
			Intent intent=new Intent(getPageContext(), CommonChooseImgThirdDetailsActivity.class);
			intent.putExtra("model", getCommonChooseImgThirdDetailsModel(position));
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMG);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled result leaves the selection unchanged.
		if(RESULT_OK!=resultCode) return;
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_IMG: // 选择图片返回
			if (data != null) {
				// The returned list replaces the selection instead of being added to it.
				chooseList.clear();
				ArrayList list=(ArrayList) data.getSerializableExtra("list");
				
				chooseList.addAll(list);
				
				setPreviewTextViewText();
				
			}
			break;
		}
	}
}
