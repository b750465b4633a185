/*
 * Lists the images of one device folder in a grid sized for this page's horizontal layout, and
 * lets the user select up to a cap before returning the selection. initOnCreate takes the folder,
 * the running selection, the cap and the minimum size from the incoming model. A worker thread
 * queries the folder and marks paths that are already chosen, and processHandlerMsg sizes the
 * cells from the screen width and binds the adapter. adapterViewClick keeps chooseList and each
 * image's selected flag in step, and the top-bar button returns chooseList to the caller under
 * "list".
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

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ScreenUtils;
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
public class CommonChooseImgThirdDetailsHorizontalActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterItemClickListener {
	private static final int MSG_WHAT_GET_SYSTEM_IMG_DETAILS = 1;// 获取一个文件夹下的所有图片标识
	/**
	 * Set in initOnCreate; every later step reads the title, folder, cap and minimum size from it.
	 */
	private CommonChooseImgThirdDetailsModel model;// 上一界面传过来的数据
	private List<ImageInfo> list;// 图片集合
	private CommonChooseImgGalleryLoaclDetailsAdapter adapter;// 图片适配器
	/**
	 * This is the model's own list, so picks from other folders stay in it and come back in the
	 * result.
	 */
	private ArrayList<ImageInfo> chooseList;// 选中的图片集合
	private TextView sureTextView;// 提交
	private LinearLayout sureLayout;
	private GridView gridView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_common_activity_choose_img_local_details_horizontal, null);
		gridView = getViewByID(view, R.id.gv_sccildh);
		return view;
	}

	@Override
	public void initValues() {
		DefaultTopViewManager dtvm = (DefaultTopViewManager) getTopManager().getTopViewManager();
		sureTextView = dtvm.getMoreView();
		sureLayout = dtvm.getMoreLayout();
		// Reads model and chooseList, so initOnCreate must have set them first.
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
		model = (CommonChooseImgThirdDetailsModel) getIntent().getSerializableExtra("model");// 获取上一页图片详情传过来的数据
		setPageTitle(model.getTitle());
		chooseList = model.getChoosList();
		return false;
	}

	/**
	 * 获取系统的文件夹下的所有图片
	 */
	private void getSystemPhotoList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on a worker thread; the grid reads list only after the message sent at the
				// end.
				list = DeviceUtils.queryImagesInBucket(getPageContext(), model.getDirName());
				if (chooseList.size() != 0 && list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < chooseList.size(); j++) {
							// The first chosen entry with an equal path marks the image, and the
							// break ends the inner scan; e.g. three chosen paths against forty
							// folder images cost at most 120 comparisons.
							if (list.get(i).getPath().equals(chooseList.get(j).getPath())) {
								list.get(i).setSelected(true);
								break;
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

			// With nothing chosen, only a toast shows and no result is set.
			if (chooseList.size() == 0) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.choose_photo);
				return;
			}
			Intent intent = new Intent();
			// The folder page reads this "list" extra in onActivityResult and replaces its own
			// selection with it.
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
		if (msg.what == MSG_WHAT_GET_SYSTEM_IMG_DETAILS) {
			// An empty folder shows the no-data state, and no adapter is set.
			if (list.size() == 0) {
				changeLoadState(LoadState.NODATA);
			} else {
				changeLoadState(LoadState.SUCCESS);
				// Cell size comes from the screen width less 35dp, split six ways; e.g. a 1080px
				// screen at density 3.0 loses about 105px, leaving 975, and 975/6 is 162 in
				// integer division.
				int screenWidth = ScreenUtils.getScreenWidth(getPageContext()) -DensityUtils.dip2px(getPageContext(),35.0F);
				adapter = new CommonChooseImgGalleryLoaclDetailsAdapter(getPageContext(), list, screenWidth/6,
						model.getMinWidth(),model.getMinHeight(), this);
				gridView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayList<GallerysModel> glist = new ArrayList<GallerysModel>();
		GallerysModel gmodel = new GallerysModel();
		// Tapping the cell previews the single image, using its local path as both thumbnail and
		// large image.
		gmodel.setThumb_img(list.get(position).getPath());
		gmodel.setBig_img(list.get(position).getPath());
		glist.add(gmodel);
		WorkPageUtils.openImageBrowser(getPageContext(), glist, 0);
	}
	
	
	
	@Override
	public void adapterViewClick(final int position, View view) {
		// Selecting is handled only while fewer than the maximum are chosen. At the maximum only
		// deselecting is handled; a click on an unselected image returns with no change.
		if (list.get(position).isSelected() || model.getMaxCanChoose() > chooseList.size()) {
			if (list.get(position).isSelected()) {
				// 按路径移除已选中的图片
				String path = list.get(position).getPath();
				for (int i = 0; i < chooseList.size(); i++) {
					if (path.equals(chooseList.get(i).getPath())) {
						chooseList.remove(i);
						// Only the first entry with that path is removed.
						break;
					}
				}
			} else {
				// Images that meet both the minimum width and height are added directly; e.g. with
				// a 1200x800 minimum, 1600x1200 passes while 1000x1500 fails on width.
				if (model.getMinWidth() <= list.get(position).getWidth() && model.getMinHeight() <= list.get(position).getHeight()) {
					chooseList.add(list.get(position));
				} else {
					// Undersized images need confirmation; the return below skips the shared
					// toggle, so the confirm callback repeats the add, flag flip, redraw and label
					// update itself.
					DialogHelper.showWideCaptureTipDialog(getPageContext(), getString(R.string.img_not_fit_sure_choose),
							new DialogClickListener() {

								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
									chooseList.add(list.get(position));
									list.get(position).setSelected(!list.get(position).isSelected());
									adapter.notifyDataSetChanged();
									setSureText();
								}
							}, new DialogClickListener() {

								@Override
								public void onClick(Dialog dialog, View view) {
									// Cancelling leaves both chooseList and the image's flag
									// untouched.
									dialog.dismiss();
								}
							}, true);
					return;
				}
			}

			// The flag flip follows the list change above, so the grid and chooseList agree.
			list.get(position).setSelected(!list.get(position).isSelected());
			adapter.notifyDataSetChanged();
			setSureText();
		}
	}

	/**
	 * 设置提示文字
	 */
	private void setSureText() {
		// The button stays disabled until something is chosen.
		if (chooseList.size() == 0) {
			sureLayout.setEnabled(false);
		} else {
			sureLayout.setEnabled(true);
		}
		// Integer.MAX_VALUE means no cap and shows only the count; otherwise the label shows count
		// and cap, e.g. 2 of 6.
		if (model.getMaxCanChoose() == Integer.MAX_VALUE) {
			sureTextView.setText(String.format(getString(R.string.ccitd_format_sure), chooseList.size()));
		} else {
			sureTextView.setText(String.format(getString(R.string.hh_select_photo_info), chooseList.size(), model.getMaxCanChoose()));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page session begun in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

}
