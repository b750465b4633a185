/*
 * Shows a read-only preview of an ID-photo work. The work's position_info is parsed, the first
 * page is fitted into the screen below the title bar, and each image slot is placed by its
 * percentage position and loaded with Glide. The screen has no listeners and does not change the
 * work.
 */
package com.albetia.lovebook.second.activity.creative;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import java.util.List;

/**
 * 证件照预览
 */
public class CreativeIdentifyPhotoWorkPreviewActivity extends BaseActivity {

	private FrameLayout frameLayout;
	private WorkInfoModel model;
	// 编辑的数据
	private List<ModulePageInfoModel> list;

	/**
	 * 计算最大安全区域面积
	 */
	private int[] getMaxRectArea() {
		int pageW = ScreenUtils.getScreenWidth(getPageContext());
		// Usable height is the screen height minus a 49dp bar and the status bar.
		int pageH = ScreenUtils.getScreenHeight(getPageContext()) - DensityUtils.dip2px(getPageContext(), 49) - WorkPageUtils.getStatusBarHeight(getPageContext());

		double wDS = NumberUtils.parseDouble(list.get(0).getWidth(), 0);
		double hDS = NumberUtils.parseDouble(list.get(0).getHeight(), 0);
		// The page ratio is compared with the area's ratio, and one side is shrunk to keep it. A
		// 300x400 page (0.75) on a 1080x1800 area (0.6) keeps the width at 1080 and sets the
		// height to 1440. A zero or unparsable page size parses as 0.
		double whDS = wDS / hDS;
		if (whDS < pageW / (1F * pageH))//缩至整的高度
		{
			pageW = (int) (pageH * whDS);
		} else {//缩至整的宽度
			pageH = (int) (pageW / whDS);
		}
		return new int[]{pageW, pageH};
	}

	/**
	 * 布局展示
	 */
	private void setFrameLayout() {
		frameLayout.removeAllViews();
		int[] sizes = getMaxRectArea();
		// ----计算缩放后的宽高并设置
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizes[0], sizes[1]);
		frameLayout.setLayoutParams(layoutParams);
		ImageView imgOne;
		// --设置图片
		for (int i = 0; i < list.get(0).getImg_position().size(); i++) {
			ModuleImgModel imgModel = list.get(0).getImg_position().get(i);
			imgOne = new ImageView(getPageContext());
			imgOne.setScaleType(ScaleType.CENTER_CROP);
			//计算当前图片应显示的宽和高
			int w = (int) (sizes[0] * NumberUtils.parseDouble(imgModel.getWidth(), 0) / 100);
			int h = (int) (sizes[1] * NumberUtils.parseDouble(imgModel.getHeight(), 0) / 100);
			FrameLayout.LayoutParams layoutParamsChild = new FrameLayout.LayoutParams(w, h);
			layoutParamsChild.setMargins((int) (sizes[0] * NumberUtils.parseDouble(imgModel.getLeft(), 0) / 100), (int) (sizes[1] * NumberUtils.parseDouble(imgModel.getUpper(), 0) / 100), 0, 0);
			imgOne.setLayoutParams(layoutParamsChild);
			// Loads the original img_url rather than the edited img_url_show, decoded at the slot
			// size and centre-cropped.
			Glide.with(LoveBookApplication.getAppContext())
					.load(list.get(0).getImg_position().get(i).getImg_url())
					.override(w, h)
					.centerCrop()
					.into(imgOne);
			frameLayout.addView(imgOne);
		}
	}


	@Override
	public void initListeners() {
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.cipw_identify_photo);
		model = (WorkInfoModel) getIntent().getSerializableExtra("model");
		list = ModuleInfoUtils.jsonToList(model.getPosition_info());
		setFrameLayout();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_creative_identify_work_preview,
				null);
		frameLayout = (FrameLayout) getViewByID(view, R.id.fl_scdwp);
		return view;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
	}
}
