/*
 * Shows a saved work as a row of pages, one at a time, stepped through with left and right arrow
 * buttons. initValues reads the WorkInfoModel from the "model" extra and parses its position info
 * into the page list. It then sizes the pager to the largest box that keeps the first page's
 * width-to-height ratio, and hands that size to the adapter. onClick moves the pager through
 * currentPosi, and shows a toast instead of moving past either end.
 */
package com.albetia.lovebook.second.activity.diary;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.adapter.diary.DiaryWorkPreviewAdapter;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.view.NoScrollViewPager;

import java.util.List;

/**
 * 作品预览页面
 */
public class DiaryWorkPreviewActivity extends BaseActivity implements OnClickListener {

	private WorkInfoModel model;
	private List<ModulePageInfoModel> list;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private NoScrollViewPager viewPager;
	private DiaryWorkPreviewAdapter adapter;
	/**
	 * Index of the page on show; it changes only in onClick, and the pager is moved to match right
	 * after.
	 */
	private int currentPosi = 0;

	@Override
	public void initListeners() {
		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		model = (WorkInfoModel) getIntent().getSerializableExtra("model");
		list = ModuleInfoUtils.jsonToList(model.getPosition_info());
		// Pager and adapter get the same size, so every page is drawn in the box computed from the
		// first page.
		int[] rect = getMaxRect();
		LayoutParams params = new LayoutParams(rect[0], rect[1]);
		params.gravity = Gravity.CENTER;
		viewPager.setLayoutParams(params);
		adapter = new DiaryWorkPreviewAdapter(getPageContext(), list, rect[0], rect[1]);
		viewPager.setAdapter(adapter);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_diary_work_activity_work_preview, null);
		viewPager = (NoScrollViewPager) getViewByID(view, R.id.vp_sdwwp);
		leftImageView = (ImageView) getViewByID(view, R.id.img_sdwwp_left);
		rightImageView = (ImageView) getViewByID(view, R.id.img_sdwwp_right);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_sdwwp_left:
			// At the first page the left arrow shows a "start page" toast and leaves the index
			// alone.
			if (currentPosi == 0) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_start_page);
				return;
			}
			currentPosi -= 1;
			viewPager.setCurrentItem(currentPosi);
			break;
		case R.id.img_sdwwp_right:
			// The last valid index is list.size() - 1; at that page the right arrow shows an "end
			// page" toast.
			if (currentPosi == list.size() - 1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_end_page);
				return;
			}
			currentPosi += 1;
			viewPager.setCurrentItem(currentPosi);
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Each handler message only closes an open toast dialog; the message content is not read.
		ToastDialogUtils.getInstance().dismissDialog();
	}

	/**
	 * 获取控件需要显示的最大尺寸
	 * 
	 * @return
	 */
	private int[] getMaxRect() {
		// 宽度减去左右各46dp的边距
		int width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 46 + 46);
		// 高度减去顶部高度
		int height = ScreenUtils.getScreenHeight(getPageContext()) - WorkPageUtils.getStatusBarHeight(getPageContext())
				- DensityUtils.dip2px(getPageContext(), 50);
		int showW = 0, showH = 0;
		// Width-to-height ratio of the first page; each value parses to 0 if unreadable.
		double showBi = NumberUtils.parseDouble(list.get(0).getWidth(), 0)
				/ NumberUtils.parseDouble(list.get(0).getHeight(), 0);
		// A page narrower than the free area is fitted to its height, otherwise to its width.
		// Example: free area 1000x1500 (ratio 0.667), page 600x800 (ratio 0.75); 0.75 is not less,
		// so showW = 1000 and showH = 1000 / 0.75 = 1333.
		if (showBi < width / (height * 1.0F)) {
			showW = (int) (showBi * height);
			showH = height;
		} else {
			showW = width;
			// Truncated to int, so the box can be up to one pixel smaller than the exact ratio
			// gives.
			showH = (int) (width / showBi);
		}
		int[] rect = new int[] { showW, showH };
		return rect;
	}
}
