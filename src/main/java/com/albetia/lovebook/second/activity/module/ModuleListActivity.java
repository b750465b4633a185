/*
 * Lists layout templates for one product 30 to a page, with a horizontal strip of styles above the
 * list that filters it. getListDataInThread asks for the product's templates under the chosen
 * style id. On the first page it also keeps the style list that came back. initValues puts an
 * "All" entry with id "0" at the front of that list, so the style list has to be loaded before
 * initValues runs. Tapping a style reloads the list under that style. Tapping a template writes
 * its id, image count and, for product type "1", its positions into the shared
 * PrintTypeDetailsModel, and passes it on.
 */
package com.albetia.lovebook.second.activity.module;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdCloudActivity;
import com.albetia.lovebook.second.activity.diary.DiaryChooseDiaryActivity;
import com.albetia.lovebook.second.adapter.diary.DiaryModuleListAdapter;
import com.albetia.lovebook.second.adapter.diary.DiaryModuleListHeadAdapter;
import com.albetia.lovebook.second.model.diary.DiaryModuleModel;
import com.albetia.lovebook.second.model.diary.DiaryModuleStyleModel;
import com.albetia.lovebook.second.model.diary.DiaryModuleTemplateModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择日记排版页面
 */
public class ModuleListActivity extends BaseListActivity<DiaryModuleTemplateModel> {
	private PrintTypeDetailsModel model;
	/**
	 * "0" is the style id of the "All" entry, so the first load is unfiltered.
	 */
	private String productStyleId = "0";
	private HorizontalListView headListView;
	private List<DiaryModuleStyleModel> styleList;
	private DiaryModuleListHeadAdapter styleAdapter;

	@Override
	protected List<DiaryModuleTemplateModel> getListDataInThread(int pageIndex) {
		String result = DiaryApi.getProductTemplateList(model.getProduct_id(), productStyleId);
		int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
		// Code 100 gives the parsed templates, -1 gives null, and any other code gives an empty
		// list; how null and empty differ is up to the base list.
		if (code == 100) {
			DiaryModuleModel itemModel = JsonUtils.getModel("code", "result", DiaryModuleModel.class, result, true);
			// The style list is taken only once, from the first page, so later reloads under
			// another style do not replace the strip.
			if (styleList == null && pageIndex == 1) {
				styleList = itemModel.getProduct_style_list();
			}
			return itemModel.getProduct_template_list();
		} else if (code == -1) {
			return null;
		} else {
			return new ArrayList<DiaryModuleTemplateModel>();
		}
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void initListeners() {
		super.initListeners();
		headListView.setOnItemClickListener(this);
	}

	@Override
	public void initValues() {
		super.initValues();
		View headView = View.inflate(getPageContext(), R.layout.second_include_diary_module_list_head, null);
		addViewBelowHead(headView);
		headListView = (HorizontalListView) getViewByID(headView, R.id.hlv_sidmlh_head);
		DiaryModuleStyleModel styleModel = new DiaryModuleStyleModel();
		// "1" marks the entry as chosen, so "All" starts highlighted and matches the default
		// productStyleId.
		styleModel.setIsChooseIgnore("1");
		styleModel.setProduct_style_name(getString(R.string.common_all));
		styleModel.setProduct_style_id("0");
		// This throws if styleList is still null, meaning no first page had loaded with code 100.
		styleList.add(0, styleModel);
		styleAdapter = new DiaryModuleListHeadAdapter(getPageContext(), styleList);
		headListView.setAdapter(styleAdapter);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<DiaryModuleTemplateModel> list) {
		return new DiaryModuleListAdapter(getPageContext(), list);
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.dml_choose_module);
		model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.hlv_sidmlh_head) {
			// Only the tapped style gets "1" and every other gets "0", so exactly one entry stays
			// highlighted.
			for (int i = 0; i < styleList.size(); i++) {
				if (i == position) {
					styleList.get(i).setIsChooseIgnore("1");
				} else {
					styleList.get(i).setIsChooseIgnore("0");
				}
			}
			styleAdapter.notifyDataSetChanged();
			productStyleId = styleList.get(position).getProduct_style_id();
			// A full reload, so the template list restarts from the first page under the new
			// style.
			onRefresh();
		} else {
			super.onItemClick(parent, view, position, id);
		}
	}

	@Override
	protected void onItemClickListener(int position) {
		// The same model object is updated in place and then sent on, so the template chosen last
		// is the one that wins.
		model.setProduct_template_id(getPageDataList().get(position).getProduct_template_id());
		model.setImg_num(getPageDataList().get(position).getMax_img_num());
		// Type "1" goes to picking photos and type "2" to picking diaries; any other type does
		// nothing.
		switch (model.getProduct_type()) {
		case "1":
			model.setPosition_info(getPageDataList().get(position).getPosition_list());
			showChooseImgTypeDialog();
			break;
		case "2":
			Intent diaryintent = new Intent(getPageContext(), DiaryChooseDiaryActivity.class);
			diaryintent.putExtra("model", model);
			startActivity(diaryintent);
			break;
		default:
			break;
		}
	}

	/**
	 * 在头部下面添加一个View
	 * 
	 * @param view
	 */
	private void addViewBelowHead(View view) {
		LinearLayout topLayout = getBaseTopLayout();
		topLayout.setOrientation(LinearLayout.VERTICAL);
		// Index 1 puts the view right after the first child of the top layout, which the vertical
		// orientation stacks above the list.
		topLayout.addView(view, 1);
	}

	/**
	 * 显示选择图片来源的对话框
	 */
	private void showChooseImgTypeDialog() {
		final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		View dialogView = View.inflate(getPageContext(), R.layout.second_dialog_choose_img_type, null);
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
		// The dialog is four fifths of the screen width, for example 864 px on a 1080 px screen.
		params.width = screenWidth * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.show();
		TextView localTextView = (TextView) getViewByID(dialogView, R.id.tv_sdcit_local);
		TextView albumTextView = (TextView) getViewByID(dialogView, R.id.tv_sdcit_album);
		localTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the next screen starts, so it is gone when the user
				// comes back.
				dialog.dismiss();
				// 本地相册
				Intent intent = new Intent(getPageContext(), CommonChooseImgThirdActivity.class);
				intent.putExtra("model", model);
				startActivity(intent);
			}
		});
		albumTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 云相册
				Intent intent = new Intent(getPageContext(), CommonChooseImgThirdCloudActivity.class);
				intent.putExtra("model", model);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng's analytics needs onResume and onPause paired on each activity to measure page
		// sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
