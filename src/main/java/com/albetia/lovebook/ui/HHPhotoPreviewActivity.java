/*
 * Shows a set of images as a swipeable full-size pager with a horizontal thumbnail strip below it,
 * and can download the current image. initValues reads the image list, start position and options
 * from the launching Intent, builds one selection model per path, and wires up both views.
 * initListeners keeps the title, thumbnail selection and strip scroll in step with the pager. A
 * tap on the download button either shows a VIP prompt or starts a background download; its result
 * comes back through the handler to processHandlerMsg, which ends the in-progress state.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.adapter.ImagePreviewPagerAdapter;
import com.albetia.lovebook.ui.adapter.ImagePreviewRecyclerAdapter;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.ui.model.HHImagePreviewListModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.view.SpaceItemDecoration;
import com.albetia.utils.view.scaleimage.ScaleViewPager;

import java.util.ArrayList;
import java.util.List;

public class HHPhotoPreviewActivity extends BaseActivity implements View.OnClickListener{
	/** 大图预览部分 */
	private ScaleViewPager viewPager;
	/** 图片预览列表部分 */
	private RecyclerView thumbRecycler;
	/**
	 * Paths for the pager and thumbnails. initValues requires it to be non-null and non-empty, and
	 * its size is the total in the page title.
	 */
	private ArrayList<String> imageList;
	/**
	 * 下载之前的图片路徑
	 */
	private ArrayList<String> sourceImageList;
	/**
	 * Holds one model per entry of imageList, in the same order. onPageSelected keeps exactly one
	 * of them flagged as selected, which is what the thumbnail adapter draws.
	 */
	private List<HHImagePreviewListModel> previewModels;
	private ImagePreviewPagerAdapter pagerAdapter;
	private ImagePreviewRecyclerAdapter thumbAdapter;
	private ImageView downloadButton;
	/** 是否显示下载按钮 */
	private boolean showDownView = false;
	/** 当前图片位置 */
	private int imagePosition = 0;
	/**
	 * Set when a download starts and cleared only when processHandlerMsg receives result 0 or 1,
	 * so taps during a download are ignored.
	 */
	private boolean downloading = false;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.hh_photo_activity_preview, null);
		viewPager = (ScaleViewPager) ViewUtils.findView(view, R.id.hh_vp_image_preview);
		thumbRecycler = (RecyclerView) ViewUtils.findView(view, R.id.hh_rv_image_preview);
		
		downloadButton = getViewByID(view, R.id.img_preview_down);
		return view;
	}


	@Override
	public void initValues() {
		DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		manager.getBackView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_back, 0, 0, 0);
		manager.getTitleView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
		manager.setTopBackground(R.color.hh_select_photo_bottom);
		manager.setBottomLineHeight(0);
		//删除父布局中的所有控件
		getBaseTopLayout().removeAllViews();
		// The base top layout is cleared and the top bar's root view is placed in the container
		// layout instead. If that root was a child of the top layout, clearing it first is what
		// allows addView to take it, since a view can only have one parent.
		getBaseContainerLayout().addView(manager.getRootView());
		imageList = (ArrayList<String>)getIntent().getSerializableExtra("flag_image_list");
		sourceImageList = (ArrayList<String>) getIntent().getSerializableExtra("flag_image_list_source");
		int defaultImageId = getIntent().getIntExtra("flag_default_image_id", R.drawable.hh_default_image);
		boolean loadNotWifi = getIntent().getBooleanExtra("flag_load_image_not_wifi", true);
		// Fails fast when the list extra is missing or empty, because every later step indexes
		// into the list.
		if(null == imageList || imageList.size() == 0){
			throw new RuntimeException("please check flag FLAG_IMAGE_LIST,and the image list can not be null or size is 0");
		}
		// Must be a valid index into the image list: it is passed straight to previewModels.get
		// below and to the pager.
		imagePosition = getIntent().getIntExtra("flag_image_position", 0);
		showDownView = getIntent().getBooleanExtra("flag_show_down_view", false);
		downloadButton.setVisibility(showDownView?View.VISIBLE:View.GONE);
		previewModels = new ArrayList<HHImagePreviewListModel>();
		for (int i = 0; i < imageList.size(); i++) {
			HHImagePreviewListModel model = new HHImagePreviewListModel();
			model.setImagePath(imageList.get(i));
			previewModels.add(model);
		}
		
		// Marks the starting thumbnail so the strip's highlight matches the first page shown.
		previewModels.get(imagePosition).setSelected(true);
		pagerAdapter = new ImagePreviewPagerAdapter(this, defaultImageId, loadNotWifi);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(imagePosition, true);
		// Shows a one-based position, for example imagePosition 2 in a list of 5 passes 3 and 5 to
		// the format string.
		setPageTitle(String.format(getString(R.string.hh_format_image_posi), (imagePosition + 1), previewModels.size()));
		
		RecyclerView.LayoutManager manager2 = new LinearLayoutManager(this);
		((LinearLayoutManager)manager2).setOrientation(LinearLayoutManager.HORIZONTAL);
		thumbRecycler.setLayoutManager(manager2);
		// The 8dp gap between thumbnails is converted to pixels for the current screen density.
		thumbRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getPageContext(), 8)));
		thumbAdapter = new ImagePreviewRecyclerAdapter(getPageContext(), previewModels);
		thumbRecycler.setAdapter(thumbAdapter);
	}

	@Override
	public void initListeners() {
		downloadButton.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				setPageTitle(String.format(getString(R.string.hh_format_image_posi), (arg0 + 1), imageList.size()));
				// Clears every other model's selected flag so only the page just shown stays
				// highlighted.
				for (int i = 0; i < previewModels.size(); i++) {
					if (arg0 == i) {
						previewModels.get(i).setSelected(true);
					} else {
						previewModels.get(i).setSelected(false);
					}
				}
				thumbAdapter.notifyDataSetChanged();
				// Brings the highlighted thumbnail into view when the pager moves past the visible
				// part of the strip.
				thumbRecycler.scrollToPosition(arg0);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}


	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses the "downloading" dialog that downloadImage showed, for either result.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		// Result 0 comes from the download thread with msg.obj set to the saved local path, which
		// is appended to the toast.
		case 0:
			downloading = false;
			ToastDialogUtils.getInstance().showToast(getPageContext(), getString(R.string.down_finish_save_to)+(String)msg.obj);
			break;

		case 1:
			downloading = false;
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.cpe_down_img_failed);
			break;
		default:
			break;
		}
	}
	private void downloadImage(){
		if(downloading){
			return;
		}
		downloading = true;

		// sourceImageList must line up index-for-index with imageList, because the pager's current
		// item picks the source path to download.
		final String imagePath = sourceImageList.get(viewPager.getCurrentItem());
		// The current time in milliseconds makes the .png file name unique for each download.
		final String localPath = StoragePaths.saveImagePath+System.currentTimeMillis() + ".png";
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.cpe_downing_img, false);
		// The download runs off the UI thread. Success or failure is only reported back as a
		// handler message, so all UI work happens in processHandlerMsg.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WorkPageUtils.downloadFile(getPageContext(), imagePath, localPath);
					Message msg = getNewHandlerMessage();
					msg.what = 0;
					msg.obj = localPath;
					sendHandlerMessage(msg);
				} catch (Exception e) {
					sendHandlerMessage(1);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_preview_down:
				String type = UserPrefs.getString(getPageContext(),"role_type");
				String vipState = UserPrefs.getVipState(getPageContext());

				// When role_type is "1" and the VIP state is "0", the privilege dialog is shown
				// instead of downloading.
				if("1".equals(type)&&"0".equals(vipState)){
					showVipDialog();
				}else{
					downloadImage();
				}
				break;
		}
	}
	/**
	 * 会员特权弹框
	 */
	private void showVipDialog(){
		// The first listener closes the dialog and opens UserJoinPromotionTeamActivity; the second
		// only closes it.
		DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.hh_preview_open_vip_join_down_privilege), new DialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				Intent intent = new Intent(getPageContext(), UserJoinPromotionTeamActivity.class);
				startActivity(intent);
			}
		}, new DialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);

	}
	public List<HHImagePreviewListModel> getPreviewModels() {
		return previewModels;
	}
}
