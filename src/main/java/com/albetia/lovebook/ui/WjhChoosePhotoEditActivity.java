/*
 * Lets the user pick a picture to edit from one of two pages, a cloud album and a local folder
 * list, in a ViewPager kept in step with a RadioGroup in both directions. downloadPhoto saves a
 * remote image on a worker thread and reports back through the handler. processHandlerMsg closes
 * the loading dialog for any message, then either opens the photo editor with the saved path and
 * finishes, or shows a failure toast.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.adapter.PageFragmentAdapter;
import com.albetia.lovebook.ui.fragment.CloudAlbumFragment;
import com.albetia.lovebook.ui.fragment.PhotoDirFragment;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选取编辑图片页面
 */
public class WjhChoosePhotoEditActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {


	private ViewPager viewPager;

	private RadioGroup radioGroup;

	/**
	 * Page order is fixed here: index 0 is the cloud album and index 1 the local folder list, and
	 * onCheckedChanged and onPageSelected both rely on that order.
	 */
	private List<Fragment> fragments;

	private PageFragmentAdapter pagerAdapter;

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		// 是文字的集合
		String[] textArray = getResources().getStringArray(
				R.array.choose_photo_type);
		fragments = new ArrayList<Fragment>();
		// 相册
		Fragment cloudAlbumFragment = new CloudAlbumFragment();
		fragments.add(cloudAlbumFragment);
		// 本地相册
		Fragment dirFragment = new PhotoDirFragment();
		Bundle bundle = new Bundle();
		// Sets from_edit_photo to true for the local folder page, while the folder list screen
		// passes the same key as false.
		bundle.putBoolean("from_edit_photo", true);
		dirFragment.setArguments(bundle);
		fragments.add(dirFragment);
		pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager(),
				getPageContext(), fragments, textArray);
		// Keeps as many pages alive as there are titles, so with two titles neither fragment is
		// destroyed when the user swipes away from it.
		viewPager.setOffscreenPageLimit(textArray.length);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(DensityUtils.dip2px(getPageContext(), 10.0F));
	}

	public void downloadPhoto(final String url){
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(),
				R.string.cpe_downing_img, false);
		// The target is the save directory plus the current millisecond count, e.g. 12345 ms gives
		// saveImagePath + "12345.jpg", so downloads in different milliseconds do not overwrite
		// each other.
		final String filePath=StoragePaths.saveImagePath+System.currentTimeMillis()+".jpg";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WorkPageUtils.downloadFile(getPageContext(), url, filePath);
					Message msg=getNewHandlerMessage();
					msg.what=0;
					msg.obj=filePath;
					// what 0 carries the saved path in obj, and any exception during the download
					// sends what 1 instead. Both cases are handled on the handler side in
					// processHandlerMsg.
					sendHandlerMessage(msg);
				} catch (Exception e) {
					sendHandlerMessage(1);
				}
				
			}

		}).start();
		
	}

	@Override
	public void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.choose_picture);
		initFragments();
	}

	@Override
	public View initView() {
		View view = View
				.inflate(getPageContext(), R.layout.wjh_activity_choose_photo_edit, null);
		viewPager = getViewByID(view, R.id.vp_cpe);
		radioGroup = getViewByID(view, R.id.rg_cpe);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_cpe_cloud_album:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_cpe_local_album:
			viewPager.setCurrentItem(1);
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (position==1) {
			radioGroup.check(R.id.rb_cpe_local_album);
		}else {
			radioGroup.check(R.id.rb_cpe_cloud_album);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 0:
			Intent intent=new Intent(getPageContext(), WjhCreatWorkEditPhotoActivity.class);
			intent.putExtra("chooseImgePath", (String) msg.obj);
			// CLEAR_TOP together with SINGLE_TOP reuses an editor already in the back stack and
			// drops the screens above it, instead of stacking a new editor.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case 1:
			ToastDialogUtils.getInstance().showToastRes(getPageContext(),
					R.string.cpe_down_img_failed);
			break;
		}
		
		
	}
}
