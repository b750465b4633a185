/*
 * Renders first-level category rows as single text cells and highlights any row whose model flag
 * equals "1". Rows use a shared item layout whose text view is resized once at inflation to a 40dp
 * height with no padding, and recycled views carry a ViewHolder in their tag. Each bind sets text
 * colour, left drawable and row background for either the chosen or the normal state, so a
 * recycled row never keeps the previous row's highlight.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.ShopsFirstClassModel;

import java.util.List;

/**
 * 商城 一级分类列表适配器
 */
public class GoodsFirstClassAdapter extends BaseListAdapter<ShopsFirstClassModel> {

	public GoodsFirstClassAdapter(Context context, List<ShopsFirstClassModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(getContext(), R.layout.item_textview, null);
			holder.textView = ViewUtils.findView(view, R.id.tv_hot_city);
			holder.layout=ViewUtils.findView(view, R.id.ll_itv);
			// Sizing is done only on first inflation because recycled rows keep these params; 40dp
			// on a density-3 screen is 120px.
			int splitWidth = DensityUtils.dpToPx(getContext(), 40);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,splitWidth);
			holder.textView.setLayoutParams(params);
			// Padding from the shared layout is cleared for this list.
			holder.textView.setPadding(0,0,0,0);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		ShopsFirstClassModel model = getList().get(position);
		holder.textView.setText(model.getClass_name());
		// Only the exact string "1" counts as chosen; null or any other value gets the normal
		// style.
		if ("1".equals(model.getIsChooseIgnore())){
			holder.textView.setTextColor(ContextCompat.getColor(getContext(),R.color.main_base_color));
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bicnc_orange_line,0,0,0);
			holder.layout.setBackgroundResource(R.color.background);
		}else{
			holder.textView.setTextColor(ContextCompat.getColor(getContext(),R.color.gray_text));
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bicnc_white_line,0,0,0);
			holder.layout.setBackgroundResource(R.color.white);
		}
		return view;
	}

	private class ViewHolder {
		TextView textView;
		LinearLayout layout;
	}
}
