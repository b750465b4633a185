/*
 * Fills each row of the income change list from one IncomeChangeListModel. getView reuses the
 * recycled row when one is passed in, taking its five text views from the holder stored as the
 * row's tag, and otherwise inflates a new row and looks the views up once.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.IncomeChangeListModel;

import java.util.List;

/**
 * 我的收入适配器
 */
public class IncomeChangeAdapter extends BaseListAdapter<IncomeChangeListModel> {

	public IncomeChangeAdapter(Context context, List<IncomeChangeListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IncomeViewHolder holder;
		View view;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are cached in a holder; later calls read that holder back from the tag instead of
		// searching the layout again.
		if (convertView == null) {
			holder = new IncomeViewHolder();
			view = View.inflate(getContext(), R.layout.item_my_income, null);
			holder.titleText=(TextView) ViewUtils.findView(view, R.id.tv_my_income_title);
			holder.timeText=(TextView) ViewUtils.findView(view, R.id.tv_my_income_time);
			holder.descText=(TextView) ViewUtils.findView(view, R.id.tv_my_income_des);
			holder.balanceText=(TextView) ViewUtils.findView(view, R.id.tv_my_income_balance);
			holder.changeText=(TextView) ViewUtils.findView(view, R.id.tv_my_income_change);
			view.setTag(holder);
		}else{
			holder=(IncomeViewHolder) convertView.getTag();
			view=convertView;
		}
		// Every text is set on each call, because a recycled row still shows the values of the
		// record it held before.
		IncomeChangeListModel model=getList().get(position);
		holder.titleText.setText(model.getLog_title());
		holder.timeText.setText(model.getAdd_time());
		holder.descText.setText(model.getLog_desc());
		// The balance line is the localized prefix text followed directly by the balance value,
		// with nothing added between them.
		holder.balanceText.setText(getContext().getString(R.string.item_balance)+model.getAccount_balance());
		holder.changeText.setText(model.getAccount_change_fees());
		return view;
	}
	
	private class IncomeViewHolder{
		TextView titleText,timeText,descText,balanceText,changeText;
	}

}
