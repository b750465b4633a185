/*
 * Shows a full-screen, title-less guide of swipeable images with a dot indicator along the bottom.
 * initView inflates the shared pager layout and keeps the pager and the indicator. initValues then
 * clears the top bar, records in preferences that the guide was shown, places the indicator and
 * sets the adapter. The page-change callback keeps the selected dot in step with the current page.
 */
package com.albetia.lovebook.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.adapter.GuidePagerAdapter;
import com.albetia.lovebook.util.UserPrefs;

/**
 * 这是导航页的界面显示类
 */
public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	/**
	 * Guide images in display order; the array length also sets how many dots the indicator draws,
	 * three here.
	 */
	private int[] imgid = {R.drawable.yindao1, R.drawable.yindao2, R.drawable.yindao3,};

	private ViewPager viewPager;

	private HHSelectCircleView selectCircleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window calls come before super.onCreate because Android only accepts feature
		// requests before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initListeners() {
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.include_common_viewpager,null);
		viewPager = (ViewPager) getViewByID(view, R.id.viewpager);
		selectCircleView = (HHSelectCircleView) getViewByID(view, R.id.scv_view_posi);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		// Stores "1" under "first" each time the guide is set up.
		UserPrefs.putString(getPageContext(), "first", "1");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the indicator bottom-centred, 10dp converted to pixels above the bottom edge.
		params.bottomMargin = DensityUtils.dip2px(getPageContext(), 10);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		selectCircleView.setLayoutParams(params);
		selectCircleView.setCount(imgid.length);
		viewPager.setAdapter(new GuidePagerAdapter(this, imgid));

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {	
	}

	@Override
	public void onPageSelected(int position) {
		selectCircleView.setSelectPosition(position);
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}
}
