/*
 * Adapter for a list of page-count choices: each row shows the model's page_size text, styled as
 * selected or not by its isChoose flag. Selection state lives in the models, so a caller moves the
 * highlight by changing isChoose and refreshing the adapter.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhCreatWorkChoosePageNumModel;

import java.util.List;

public class WjhCreatWorkChoosePageNumAdapter extends HHBaseAdapter<WjhCreatWorkChoosePageNumModel>{

	public WjhCreatWorkChoosePageNumAdapter(Context context, List<WjhCreatWorkChoosePageNumModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView=View.inflate(getContext(), R.layout.item_wjh_creat_work_page_edit_num, null);
			holder=new ViewHolder();
			holder.pageTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_icwpen_page);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		WjhCreatWorkChoosePageNumModel model = getList().get(position);
		holder.pageTextView.setText(model.getPage_size());
		
		String isChoose = model.getIsChoose();
		Context context = getContext();
		// Only "1" marks the chosen row, with main-color text on the orange shape; any other
		// value, including null, gets black text on the gray shape. Both branches set both the
		// text color and the background, so a recycled row never keeps an old style.
		if ("1".equals(isChoose)) {
			holder.pageTextView.setTextColor(ContextCompat.getColor(context, R.color.main_base_color));
			holder.pageTextView.setBackgroundResource(R.drawable.wjh_shape_rectangle_orange_white);
		}else {
			holder.pageTextView.setTextColor(ContextCompat.getColor(context, R.color.black_text));
			holder.pageTextView.setBackgroundResource(R.drawable.wjh_shape_rectangle_gray_white);
		}
		
		
		return convertView;
	}
	
	private class ViewHolder {

		private TextView pageTextView;
	}
}
