/*
 * Shows the upload-task page as two tabs, pending uploads and completed uploads, each a fragment
 * in a ViewPager tied to a PagerSlidingTabStrip. Pressing the top-bar back view does not leave at
 * once. Instead, a worker thread reads the resumable uploads from LocalDataManager with the
 * argument "0" and posts the count back. processHandlerMsg then finishes the activity when the
 * count is zero, or otherwise shows a tip dialog whose second button finishes it.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Dialog;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.frag.user.UserResuambleUploadCompleteFragment;
import com.albetia.lovebook.second.frag.user.UserResuambleUploadFragment;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 〈〈我的上传任务页面〉〉
 */
public class UserResuambleUploadTaskActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * msg.what value for the local upload-count query; the count itself travels in arg2.
	 */
	private static final int MSG_WHAT_NO_UPLOAD_TASK = 0;

	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager fragementViewPager;

	/**
	 * Order matters: index 0 is the upload fragment and index 1 the completed one, and they are
	 * matched to the titles array by position.
	 */
	private List<Fragment> fragments;

	@Override
	public void initListeners() {
		// 获取头部管理类，添加监听
		DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager()
				.getTopViewManager();
		// Taking over the back view's click sends back presses through getNoUploadTask instead of
		// closing the page directly.
		topViewManager.getBackView().setOnClickListener(this);
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.urut_task);
		addDataToView();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.wjh_activity_user_resuamble_upload_task, null);

		pstTabStrip = (PagerSlidingTabStrip) getViewByID(view, R.id.pst_urut);// tab标签
		fragementViewPager = (ViewPager) getViewByID(view, R.id.vp_urut);// 展示碎片的VIewPager
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) 
		{
		case R.id.hh_tv_top_back:// 点击返回按钮
				getNoUploadTask();
			break;
		default:
			break;
		}

	}

	/**
	 * 给view添加数据
	 */
	private void addDataToView() {
		fragments = new ArrayList<Fragment>();
		String[] titles = getResources().getStringArray(R.array.my_upload_task);

		fragments.add(new UserResuambleUploadFragment());
		fragments.add(new UserResuambleUploadCompleteFragment());

		PageFragmentAdapter adapter = new PageFragmentAdapter(
				getSupportFragmentManager(), getPageContext(), fragments,
				titles);
		// Keeping as many offscreen pages as there are titles keeps both fragments alive when the
		// user switches tabs.
		fragementViewPager.setOffscreenPageLimit(titles.length);// 设置缓存的页面数量
		fragementViewPager.setAdapter(adapter);
		// 设置页面之间的间距
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		// Converts 10 dp to pixels. On a display with density 2.0 this is 20 px, and the int cast
		// drops any fraction.
		fragementViewPager.setPageMargin(pageMargin);

		pstTabStrip.setViewPager(fragementViewPager);
		pstTabStrip.setUnderlineColorResource(R.color.main_base_color);
		pstTabStrip.setIndicatorHeight(DensityUtils.dp2px(getPageContext(), 2));
		// An underline height of 0 hides the full-width line, so only the 2 dp indicator under the
		// selected tab shows.
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(R.color.main_base_color);
		pstTabStrip.setTextColorResource(R.color.gray_text);
		pstTabStrip.setSelectedTextColorResource(R.color.black_text);
		pstTabStrip.setShouldExpand(true);

	}
	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_NO_UPLOAD_TASK:
			// Zero unfinished uploads means there is nothing to warn about, so the page closes;
			// any other count shows the warning dialog.
			if (msg.arg2==0) {
				finish();
			}else {
				showUploadTaskDialog();
			}
			
			break;
		}

	}

	/**
	 * 查询有没有未完成的任务。
	 */
	private void getNoUploadTask() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The database read runs on a worker thread, and only the size of the result is
				// sent back, in arg2.
				List<UserResuambleUploadModel> result = LocalDataManager
						.getInstance(getPageContext()).getResumableUploads("0");
				Message msg = getNewHandlerMessage();
				msg.what = MSG_WHAT_NO_UPLOAD_TASK;
				msg.arg2 = result.size();
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	private void showUploadTaskDialog() {
		DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.urut_have_no_upload),
				new DialogClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View view) {
						// The first button only closes the dialog and keeps the user on this page.
						dialog.dismiss();
					}
				}, new DialogClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View view) {
						// The second button closes the dialog and then leaves the page even though
						// uploads are still pending.
						dialog.dismiss();
						finish();
					}
				}, true);
	}
}
