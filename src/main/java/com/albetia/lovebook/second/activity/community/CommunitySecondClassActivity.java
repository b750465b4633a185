/*
 * Lists the sub-classes of the class given by the "class_id" extra, paged through
 * BaseListActivity, with the "class_name" extra as the page title. Tapping a row stores its
 * position and shows an image-or-video dialog. Choosing a type opens CommunityAddActivity with
 * that type and the tapped sub-class's id.
 */
package com.albetia.lovebook.second.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.second.adapter.community.CommunityTopicClassListAdapter;
import com.albetia.lovebook.second.model.CommunityTopicClassAllListModel;

import java.util.List;

/**
 * 圈子·话题二级分类列表页
 * 
 */
public class CommunitySecondClassActivity extends BaseListActivity<CommunityTopicClassAllListModel> implements View.OnClickListener {
	private Dialog dialog;
	/**
	 * Index of the last tapped row. onItemClickListener sets it before showing the dialog, and
	 * toCommunityAdd reads it to pick the sub-class id.
	 */
	private int position;

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(
			List<CommunityTopicClassAllListModel> list) {
		return new CommunityTopicClassListAdapter(getPageContext(), list);
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(getIntent().getStringExtra("class_name"));
	}

	@Override
	protected List<CommunityTopicClassAllListModel> getListDataInThread(
			int pageCount) {
		// Fetches one page of sub-classes for the parent class id from the opening intent.
		String result=TopicApi.getTopicClassAllList(getIntent().getStringExtra("class_id"), pageCount);
		return JsonUtils.parseList("code", "result", CommunityTopicClassAllListModel.class, result, true);
	}

	@Override
	protected void onItemClickListener(int position) {
		this.position=position;
		showDiaryTypeChooseDialog();
	}
	private void showDiaryTypeChooseDialog() {
		dialog = new Dialog(getPageContext(),
				R.style.albetia_dialog);
		View view = View.inflate(getPageContext(),
				R.layout.second_activity_community_type, null);
		TextView imgTextView = (TextView) getViewByID(view, R.id.tv_type_img);
		TextView videoTextView = (TextView) getViewByID(view, R.id.tv_type_video);
		dialog.setContentView(view);
		imgTextView.setOnClickListener(this);
		videoTextView.setOnClickListener(this);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ScreenUtils.getScreenWidth(getPageContext())
				- DensityUtils.dp2px(getPageContext(), 30.0f);
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_type_img:
			toCommunityAdd("1");
			break;
		case R.id.tv_type_video:
			toCommunityAdd("2");
			break;
		}
	}
	private void toCommunityAdd(String type) {
		Intent intent=new Intent(getPageContext(), CommunityAddActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("class_id", getPageDataList().get(position).getTopic_class_id());
		// Dismisses the dialog before starting the add page, so it is closed when the user comes
		// back.
		dialog.dismiss();
		startActivity(intent);
	}
}
