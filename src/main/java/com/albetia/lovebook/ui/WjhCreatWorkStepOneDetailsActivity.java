/*
 * Shows a swipeable image pager with a dot indicator and up to three caption lines for each image.
 * The images come as a BriefImageItem list in the Intent extra "list", and the starting page comes
 * from "posi". initValues needs the views that initView binds: it reads the list, sizes the pager,
 * configures pager and indicator, then fills the captions. After that, onPageSelected keeps the
 * indicator and captions in step with swiping, and the close text finishes the activity.
 */
package com.albetia.lovebook.ui;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.adapter.ImagePagerAdapter;
import com.albetia.lovebook.ui.listener.BriefImageItem;

import java.util.List;

/**
 * 功能：图片浏览
 */
public class WjhCreatWorkStepOneDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager pager;
	/**
	 * Read from the Intent in initValues and indexed by the pager's current item, so each adapter
	 * position must have an entry here.
	 */
	private List<BriefImageItem> pages;
	private HHSelectCircleView indicator;
	private ImagePagerAdapter pageAdapter;
	private TextView closeText;
	private TextView briefOne, briefTwo, briefThree;

	/**
	 * 配置ViewPager
	 */
	private void setupPager() {
		// The indicator wraps its content and sits centred at the bottom, 10dp above the edge.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = DensityUtils.dip2px(getPageContext(), 10.0f);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		indicator.setLayoutParams(params);
		// With only one image there is nothing to switch between, so the dots are hidden.
		if (pages.size() == 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		// Existing circles are removed first so the dot count always equals pages.size().
		indicator.clearCircles();
		indicator.addCircles(pages.size());
		// 配置适配器
		pageAdapter = new ImagePagerAdapter(getPageContext(), pages);
		pager.setAdapter(pageAdapter);
		// 设置默认选择项
		pager.setCurrentItem(getIntent().getIntExtra("posi", 0));
		indicator.setSelectPosition(getIntent().getIntExtra("posi", 0));
	}

	/**
	 * 更新页面说明文字
	 */
	private void updateBrief() {
		// Runs once after setupPager has chosen the first item, then again on each page selection.
		int currentItem = pager.getCurrentItem();
		BriefImageItem briefImageItem = pages.get(currentItem);
		String brief = briefImageItem.getBrief();
		// A null or empty brief hides all three caption lines.
		if (TextUtils.isEmpty(brief)) {
			briefOne.setVisibility(View.GONE);
			briefTwo.setVisibility(View.GONE);
			briefThree.setVisibility(View.GONE);
		} else {
			// split takes a regex, so the bar is escaped to split on a literal '|'.
			String[] split = brief.split("\\|");
			// Text without any '|' is shown whole in the middle line, and the other two lines are
			// hidden.
			if (split.length == 1) {
				briefOne.setVisibility(View.GONE);
				briefTwo.setVisibility(View.VISIBLE);
				briefThree.setVisibility(View.GONE);
				briefTwo.setText(brief);
			} else {
				// For "a|b|c|d", the first line shows "a", the second "b", and the third is "c"
				// and "d" put through formate_brief_page. A missing third or fourth field is
				// formatted as "".
				briefOne.setVisibility(View.VISIBLE);
				briefTwo.setVisibility(View.VISIBLE);
				briefThree.setVisibility(View.VISIBLE);
				briefOne.setText(split[0]);
				briefTwo.setText(split[1]);
				String briefThreeStr = String.format(getString(R.string.formate_brief_page),
						split.length > 2 ? split[2] : "", split.length > 3 ? split[3] : "");
				briefThree.setText(briefThreeStr);
			}

		}

	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
	}

	@Override
	public void initListeners() {
		closeText.setOnClickListener(this);
		pager.addOnPageChangeListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		pages = (List<BriefImageItem>) getIntent().getSerializableExtra("list");
		int width = ScreenUtils.getScreenWidth(getPageContext());
		// The pager is full screen width, with a height of three fifths of that width; for
		// example, 1080 wide gives 1080*3/5 = 648.
		pager.setLayoutParams(new LinearLayout.LayoutParams(width, width * 3 / 5));
		setupPager();
		updateBrief();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_wjh_creat_work_step_one_details, null);
		closeText = (TextView) getViewByID(view, R.id.tv_cwsod_close);
		pager = (ViewPager) getViewByID(view, R.id.vp_cwsod);
		indicator = (HHSelectCircleView) getViewByID(view, R.id.scv_cwsod);
		briefOne = (TextView) getViewByID(view, R.id.tv_cwsod_brief_one);
		briefTwo = (TextView) getViewByID(view, R.id.tv_cwsod_brief_two);
		briefThree = (TextView) getViewByID(view, R.id.tv_cwsod_brief_three);
		return view;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int arg0) {
		indicator.setSelectPosition(arg0);
		updateBrief();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cwsod_close:
			finish();
			break;

		default:
			break;
		}
	}
}
