/*
 * Lists page-count options, showing each model's page size and highlighting the option whose
 * isChoose flag is "1" with the main color and a distinct outline.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhCreatWorkChoosePageNumModel;

import java.util.List;

public class PageNumAdapter extends BaseListAdapter<WjhCreatWorkChoosePageNumModel> {

	public PageNumAdapter(Context context, List<WjhCreatWorkChoosePageNumModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		PageNumViewHolder holder;
		// Rows are inflated once and their text view cached in the tag, so later binds only look
		// up the holder.
		if (arg1 == null) {
			arg1 = View.inflate(getContext(), R.layout.item_wjh_creat_work_page_edit_num, null);
			holder = new PageNumViewHolder();

			holder.pageView = (TextView) ViewUtils.findView(arg1, R.id.tv_icwpen_page);

			arg1.setTag(holder);
		} else {
			holder = (PageNumViewHolder) arg1.getTag();
		}
		WjhCreatWorkChoosePageNumModel model = getList().get(arg0);
		holder.pageView.setText(model.getPage_size());

		// Both branches set text color and background, since a recycled row would otherwise keep
		// the highlight of the option it showed before.
		if ("1".equals(model.getIsChoose())) {
			holder.pageView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
			holder.pageView.setBackgroundResource(R.drawable.wjh_shape_rectangle_orange_white);
		} else {
			holder.pageView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
			holder.pageView.setBackgroundResource(R.drawable.wjh_shape_rectangle_gray_white);
		}
		return arg1;
	}

	private class PageNumViewHolder {
		TextView pageView;
	}
}
