/*
 * Pages a template preview: each page's data is a list of preview models. instantiateItem inflates
 * the page layout, adds it to the container itself and returns that view as the page key for
 * BasePagerAdapter.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.adapter.BasePagerAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.diary.DiaryModulePreviewModel;

import java.util.List;

/**
 * 模板预览分页adapter
 * 
 */
public class DiaryModulePreviewAdapter extends BasePagerAdapter<List<DiaryModulePreviewModel>> {

	public DiaryModulePreviewAdapter(List<List<DiaryModulePreviewModel>> list, Context context) {
		super(list, context);
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position, List<DiaryModulePreviewModel> data) {
		View view = View.inflate(getContext(), R.layout.second_item_diary_module_preview, null);
		// The view must be attached here because the returned object is what the pager later
		// matches against its child views.
		viewGroup.addView(view);
		return view;
	}

}
