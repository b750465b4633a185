/*
 * Shows every image in one device folder as a grid, lets the user tick images up to a cap, and
 * returns the ticked set. The incoming model supplies the folder name, the running selection, the
 * cap and a minimum width and height. The folder is queried on a worker thread, images already in
 * the selection are marked by path, and processHandlerMsg then binds the grid. Ticking and
 * unticking change chooseList and each image's selected flag together, and the top-bar button
 * hands chooseList back to the caller under "list".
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

import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.second.adapter.common.CommonChooseImgGalleryLoaclDetailsAdapter;
import com.albetia.lovebook.second.model.GallerysModel;
import com.albetia.lovebook.second.model.common.CommonChooseImgThirdDetailsModel;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择的三级页面
 */
public class CommonChooseImgThirdDetailsActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterItemClickListener {
	private static final int MSG_WHAT_GET_SYSTEM_IMG_DETAILS = 1;// 获取一个文件夹下的所有图片标识
	/**
	 * Read in initOnCreate; every later method takes the title, folder, cap and size limits from
	 * it.
	 */
	private CommonChooseImgThirdDetailsModel model;// 上一界面传过来的数据
	private List<ImageInfo> list;// 图片集合
	private CommonChooseImgGalleryLoaclDetailsAdapter adapter;// 图片适配器
	/**
	 * Taken straight from the model, so it starts with the images chosen before this page opened,
	 * and it is the list returned on confirm.
	 */
	private ArrayList<ImageInfo> chooseList;// 选中的图片集合
	private TextView sureTextView;// 提交
	private LinearLayout sureLayout;
	/* 变量 */
	private GridView gridView;
	
	

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_common_activity_choose_img_local_details, null);
		gridView = getViewByID(view, R.id.gv_sccild);
		return view;
	}

	@Override
	public void initValues() {
		DefaultTopViewManager dtvm = (DefaultTopViewManager) getTopManager().getTopViewManager();
		sureTextView = dtvm.getMoreView();
		sureLayout = dtvm.getMoreLayout();
		// Reads model and chooseList, so initOnCreate must already have run.
		setSureText();
	}

	@Override
	public void initListeners() {
		gridView.setOnItemClickListener(this);
		sureLayout.setOnClickListener(this);
	}

	@Override
	public void onPageLoad() {
		getSystemPhotoList();
	}

	@Override
	public boolean initOnCreate() {
		// The caller must put a CommonChooseImgThirdDetailsModel under "model"; the title, folder
		// and selection all come from it.
		model = (CommonChooseImgThirdDetailsModel) getIntent().getSerializableExtra("model");//获取上一页图片详情传过来的数据
		setPageTitle(model.getTitle());//设置标题
		chooseList = model.getChoosList();//设置图片
		return false;
	}

	/**
	 * 获取系统的文件夹下的所有图片
	 */
	private void getSystemPhotoList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread; list is replaced here, and the grid reads it only after
				// the message sent below.
				list = DeviceUtils.queryImagesInBucket(getPageContext(), model.getDirName());
				// Marks images that are already chosen by matching paths, e.g. a chosen
				// "/DCIM/a.jpg" ticks the folder entry with the same path. If either list is
				// empty, the nested scan is skipped.
				if(CommonChooseImgThirdDetailsActivity.this.chooseList.size() != 0 && list.size() != 0){
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < chooseList.size(); j++) {
							if(list.get(i).getPath().equals(chooseList.get(j).getPath())){
								list.get(i).setSelected(true);
							}
						}
					}
				}
				sendHandlerMessage(MSG_WHAT_GET_SYSTEM_IMG_DETAILS);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			
			// With nothing chosen, a toast shows and the page stays open without returning a
			// result.
			if (chooseList.size() == 0) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.choose_photo);
				return;
			}
			Intent intent = new Intent();
			// The folder page reads this "list" extra in onActivityResult.
			intent.putExtra("list", chooseList);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		if(msg.what == MSG_WHAT_GET_SYSTEM_IMG_DETAILS){
			// An empty folder shows the no-data state, and the grid gets no adapter.
			if(list.size() == 0){
				changeLoadState(LoadState.NODATA);
			}else{
				changeLoadState(LoadState.SUCCESS);
				// The adapter receives the minimum width and height, and this activity as its
				// item-view callback, adapterViewClick.
				adapter = new CommonChooseImgGalleryLoaclDetailsAdapter(getPageContext(), list,model.getMinWidth(),model.getMinHeight(),this);
				gridView.setAdapter(adapter);
			}
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayList<GallerysModel> glist = new ArrayList<GallerysModel>();
		GallerysModel gmodel = new GallerysModel();
		// Tapping the cell only previews it: a one-item gallery whose thumbnail and large image
		// are the same local path, opened at index 0.
		gmodel.setThumb_img(list.get(position).getPath());
		gmodel.setBig_img(list.get(position).getPath());
		glist.add(gmodel);
		WorkPageUtils.openImageBrowser(getPageContext(), glist, 0);
	}
	
	
	
	@Override
	public void adapterViewClick(int position, View view) {
		// Only the select icon toggles selection; other views in the cell are ignored here.
		if(view.getId() == R.id.img_iidd_select_photo){
			if(list.get(position).isSelected()){
				String path = list.get(position).getPath();
				// If the path appears more than once, the scan leaves index at the last match, so
				// each click removes one entry.
				int index = -1;
				for (int i = 0; i < chooseList.size(); i++) {
					if(path.equals(chooseList.get(i).getPath())){
						index = i;
					}
				}
				if(index != -1){
					chooseList.remove(index);
				}
			}else{
				// At the cap an unselected image cannot be added; e.g. with a cap of 3 and 3
				// chosen, the method returns with no change.
				if(model.getMaxCanChoose() <= chooseList.size()){
					return;
				}
				// Images that meet the minimum on both sides are added at once; e.g. an 800x600
				// minimum accepts 1024x768 but sends 640x480 to the confirm dialog.
				if(model.getMinWidth() <=  list.get(position).getWidth() && model.getMinHeight() <=  list.get(position).getHeight()){
					chooseList.add(list.get(position));
				}else{
					DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.img_not_fit_sure_choose), new DialogClickListener() {
						
						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							// Confirming adds the undersized image and does the same flag flip,
							// redraw and label update as the shared path below, because the return
							// skips that path.
							chooseList.add(list.get(position));
							list.get(position).setSelected(!list.get(position).isSelected());
							adapter.notifyDataSetChanged();
							setSureText();
						}
					}, new DialogClickListener() {
						
						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					},true);
					return;
				}
			}
			
			// Flips the flag to match the list change made above, then redraws the grid and the
			// button label.
			list.get(position).setSelected(!list.get(position).isSelected());
			adapter.notifyDataSetChanged();
			setSureText();
		}
	}
	
	/**
	 * 设置提示文字
	 */
	private void setSureText() {
		// The confirm button stays disabled while nothing is chosen.
		if (chooseList.size() == 0) {
			sureLayout.setEnabled(false);
		}else{
			sureLayout.setEnabled(true);
		}
		// Integer.MAX_VALUE marks an uncapped selection, which shows only the count; otherwise the
		// label shows count and cap, e.g. 2 and 5.
		if (model.getMaxCanChoose() == Integer.MAX_VALUE) {
			sureTextView.setText(String.format(getString(R.string.ccitd_format_sure), chooseList.size()));
		}else{
			sureTextView.setText(String.format(getString(R.string.hh_select_photo_info),
					chooseList.size(),model.getMaxCanChoose()));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call so the analytics SDK can track this page's session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
