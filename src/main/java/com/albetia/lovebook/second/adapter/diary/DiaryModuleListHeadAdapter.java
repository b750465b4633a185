/*
 * Renders the style tabs above the template list. Each row shows a style name; when the style's
 * isChooseIgnore flag is "1" the row gets the main-colour underline and black text, and otherwise
 * a white underline and gray text.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.diary.DiaryModuleStyleModel;

import java.util.List;

/**
 * 风格列表头adapter
 * 
 */
public class DiaryModuleListHeadAdapter extends BaseListAdapter<DiaryModuleStyleModel> {

	public DiaryModuleListHeadAdapter(Context context, List<DiaryModuleStyleModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_diary_module_list_head, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidmlh_name);
			holder.lineView = (View) ViewUtils.findView(convertView, R.id.view_sidmlh_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiaryModuleStyleModel model = getList().get(position);
		holder.nameTextView.setText(model.getProduct_style_name());
		// String equality with "1" on the literal side treats null or any other value as
		// unselected.
		if ("1".equals(model.getIsChooseIgnore())) {
			// Both branches set the line and text colours, so a recycled row never keeps the
			// highlight of the style it showed before.
			holder.lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
			holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
		} else {
			holder.lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
			holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		View lineView;
	}

}
