/*
 * Previews a two-sided mug work: the pages parsed from position_info are shown in a ViewPager, and
 * a two-button radio group stays in step with it. A button choice moves the pager, and a page
 * swipe checks the matching button.
 */
package com.albetia.lovebook.second.activity.creative;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.second.adapter.creative.CreativeMugWorkPreviewAdapter;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import java.util.List;

/**
 * 创意工坊制作的预览
 */
public class CreativeMugWorkPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private CreativeMugWorkPreviewAdapter adapter;
	private WorkInfoModel model;
	/**
	 * Pages parsed from the work's position_info and handed to the pager adapter.
	 */
	private List<ModulePageInfoModel> list;
	private ViewPager vp;


	@Override
	public void initListeners() {
		vp.addOnPageChangeListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.cmw_mug);
		model = (WorkInfoModel) getIntent().getSerializableExtra("model");
		list = ModuleInfoUtils.jsonToList(model.getPosition_info());
		adapter = new CreativeMugWorkPreviewAdapter(getPageContext(), list);
		vp.setAdapter(adapter);
		// Checking the front button fires onCheckedChanged, which puts the pager on page 0.
		radioGroup.check(R.id.rb_cmwp_positive);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_creative_mug_activity_mug_work_preview, null);
		radioGroup = (RadioGroup) getViewByID(view, R.id.rg_cmwp);
		vp = (ViewPager) getViewByID(view, R.id.vp_cmwp);
		return view;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The front button maps to page 0 and the back button to page 1; other ids are ignored.
		switch (checkedId) {
			case R.id.rb_cmwp_positive:
				vp.setCurrentItem(0);
				break;

			case R.id.rb_cmwp_opposite:
				vp.setCurrentItem(1);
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
		// Any page other than 0 checks the back button.
		if (position == 0) {
			radioGroup.check(R.id.rb_cmwp_positive);
		} else {
			radioGroup.check(R.id.rb_cmwp_opposite);
		}
	}

}
