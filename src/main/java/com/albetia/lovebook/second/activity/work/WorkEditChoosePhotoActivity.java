/*
 * Lets the user pick a photo for editing from one of two pager pages, a cloud album page and a
 * local album page, with a radio group kept in step with the pager in both directions. A cloud
 * pick calls afterchoosedCloudAlbumImgSuccess, which copies the image into the cache on a worker
 * thread and reports through the activity handler. processHandlerMsg then either opens the photo
 * editor with the saved path and closes this screen, or shows a failure toast.
 */
package com.albetia.lovebook.second.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.second.frag.work.WorkEditChoosePhotoCloudFragment;
import com.albetia.lovebook.ui.WjhCreatWorkEditPhotoActivity;
import com.albetia.lovebook.ui.adapter.CommonPSTAdapter;
import com.albetia.lovebook.ui.frag.WjhChoosePhotoLocalFirstFragment;
import com.albetia.lovebook.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkEditChoosePhotoActivity extends HHBaseActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

	private ViewPager viewPager;
	private List<Fragment> fragments;
	private CommonPSTAdapter adapter;
	private RadioGroup radioGroup;
	/**
	 * Message codes sent from the download thread to processHandlerMsg.
	 */
	private final static int DOWN_IMG_SUCCESS=0;
	private final static int DOWN_IMG_FAILED=1;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_work_edit_choose_photo, null);
		viewPager=(ViewPager) getViewByID(view, R.id.vp_cpe);
		radioGroup=(RadioGroup) getViewByID(view, R.id.rg_cpe);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.choose_picture);
		addDataToView();
	}

	@Override
	public void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * 将数据加载到view上
	 */
	private void addDataToView() {
		fragments= new ArrayList<Fragment>();
		// The page titles come from this array, so its order must match the fragments below: index
		// 0 is the cloud page and index 1 the local page, as onCheckedChanged and onPageSelected
		// assume.
		String[] typeArray = getResources().getStringArray(R.array.choose_photo_type);
		fragments= new ArrayList<Fragment>();
		fragments.add(new WorkEditChoosePhotoCloudFragment());
		WjhChoosePhotoLocalFirstFragment fragment = new WjhChoosePhotoLocalFirstFragment();
		Bundle bundle = new Bundle();
		// Tells the local fragment that it was opened from photo editing.
		bundle.putBoolean("from_edit_photo", true);
		fragment.setArguments(bundle);
		fragments.add(fragment);
		adapter = new CommonPSTAdapter(getSupportFragmentManager(),getPageContext(),fragments,typeArray);
		// A limit equal to the page count keeps both fragments alive while the user swipes between
		// them.
		viewPager.setOffscreenPageLimit(typeArray.length);
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(HHDensityUtils.dip2px(getPageContext(), 10));
	}
	
	/**
	 * 选择云相册图片成功后回调(下载图片后启动编辑界面)
	 */
	public void afterchoosedCloudAlbumImgSuccess(final String imgPath){
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.cpe_downing_img, false);
		// The millisecond timestamp gives each download its own file name in the image cache.
		final String savePath=ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					CommonUtils.savePhoto(getPageContext(), imgPath, savePath);
					Message msg= getNewHandlerMessage();
					msg.what=DOWN_IMG_SUCCESS;
					msg.obj=savePath;
					sendHandlerMessage(msg);
				} catch (Exception e) {
					// Any exception from the copy or from building the message is reported as a
					// failure; the progress dialog is closed in processHandlerMsg either way.
					sendHandlerMessage(DOWN_IMG_FAILED);
				}
			}
		}).start();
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

		default:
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
	public void onPageSelected(int arg0) {
		// Any page other than 1 maps to the cloud button; checking it fires onCheckedChanged,
		// which points the pager at the page already shown.
		if (arg0 == 1) {
			radioGroup.check(R.id.rb_cpe_local_album);
		} else {
			radioGroup.check(R.id.rb_cpe_cloud_album);
		}
	}

	
	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed first because both outcomes end the download's progress dialog.
		HHTipUtils.getInstance().dismissProgressDialog();
		Intent intent=null;
		switch (msg.what) {
		case DOWN_IMG_SUCCESS:
			intent=new Intent(getPageContext(), WjhCreatWorkEditPhotoActivity.class);
			intent.putExtra("chooseImgePath", (String)msg.obj);
			// CLEAR_TOP with SINGLE_TOP reuses an editor already in the task and clears what sits
			// above it instead of stacking a new copy; this screen then finishes.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case DOWN_IMG_FAILED:
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.cpe_down_img_failed);
			break;
		}
	}
}
