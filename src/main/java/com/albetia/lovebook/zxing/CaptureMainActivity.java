/*
 * Hosts the scan screen. A radio group switches between the QR CaptureFragment and
 * GoodsScanFragment inside one container, and the title bar's more button, relabelled as the
 * album, is shown only in QR mode. An image picked from the album, whether through that button or
 * through CaptureFragment's photo button via openAlbum, reaches CaptureFragment.scanImage by path.
 * The window is kept awake while this activity is shown.
 */
package com.albetia.lovebook.zxing;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.lovebook.R;
import com.albetia.lovebook.fragment.GoodsScanFragment;

import java.util.ArrayList;

/**
 * 扫一扫
 * 
 */
public final class CaptureMainActivity extends com.albetia.hhbaseutils.ui.BaseImageActivity implements OnClickListener, OnCheckedChangeListener {

	RadioGroup modeGroup;// 模式切换底部
	private Fragment currentFragment;
	private FragmentManager fragmentManager;
	private LinearLayout bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean initOnCreate() {
		// Nothing is loaded up front, so the page is marked loaded at once and onPageLoad has
		// nothing to do.
		changeLoadState(LoadState.SUCCESS);
		return true;
	}

	@Override
	public void onPageLoad() {

	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_capture_main, null);
		modeGroup = (RadioGroup) getViewByID(view, R.id.rg_cm);
		return view;
	}

	@Override
	public void initValues() {
		// 初始化标题
		setPageTitle(R.string.scan_scan);

		// 管理扫码和 商品扫码模式
		fragmentManager = getSupportFragmentManager();

		// 默认回到二维码
		showFragment(R.id.rb_cm_qr);

		// The base top bar's more view becomes the album button; its layout is kept as bottomBar
		// for the click listener and for QR-only visibility.
		DefaultTopViewManager topManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		topManager.getMoreView().setText(R.string.album);
		topManager.getMoreView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		bottomBar = topManager.getMoreLayout();
	}

	@Override
	public void initListeners() {
		modeGroup.setOnCheckedChangeListener(this);
		bottomBar.setOnClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// INVISIBLE rather than GONE keeps the layout's space, so the title bar does not shift
		// when the mode changes.
		bottomBar.setVisibility(checkedId == R.id.rb_cm_qr ? View.VISIBLE : View.INVISIBLE);
		showFragment(checkedId);
	}

	private Fragment createFragment(int id) {
		// Any id other than the QR button yields GoodsScanFragment.
		return id == R.id.rb_cm_qr ? new CaptureFragment() : new GoodsScanFragment();
	}

	public void showFragment(int id) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Fragments are tagged by the radio button id, so each mode is created once and then
		// reused by showing and hiding.
		Fragment fragment = fragmentManager.findFragmentByTag("" + id);
		if (fragment == null) {
			fragment = createFragment(id);
			transaction.add(R.id.fl_cm, fragment, "" + id);
		}

		if (currentFragment != null) {
			// hide() alone does not pause a fragment, so onPause is called directly; for
			// CaptureFragment that quits the capture handler and closes the camera.
			currentFragment.onPause();
			transaction.hide(currentFragment);
		}
		currentFragment = fragment;
		transaction.show(currentFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.hh_ll_top_more) {
			getImage(1);
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> imgPathList) {
		// Only the first picked path is used, and only while the QR fragment is showing.
		if (currentFragment instanceof CaptureFragment) {
			((CaptureFragment) currentFragment).scanImage(imgPathList.get(0));
		}

	}

	// 打开相册
	public void openAlbum() {
		// Same call as the top-bar album button, so both entry points open the album the same way.
		getImage(1);
	}

}
