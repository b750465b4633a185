/*
 * Binds a list of income-change records to list rows, inflating item_my_income for each new row
 * and caching its five text views in a holder stored as the row's tag. Each call fills the row
 * from the record at the given position.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.IncomeChangeListModel;

import java.util.List;

/**
 * 余额变动适配器
 * 
 */
public class MyIncomeAdapter extends HHBaseAdapter<IncomeChangeListModel> {

	public MyIncomeAdapter(Context context, List<IncomeChangeListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// A null convertView means no row is being recycled, so the layout is inflated and each
		// view is looked up once. Recycled rows skip these lookups.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(), R.layout.item_my_income, null);
			hodler.titleTextView = HHViewHelper.getViewByID(convertView, R.id.tv_my_income_title);
			hodler.timeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_my_income_time);
			hodler.desTextView = HHViewHelper.getViewByID(convertView, R.id.tv_my_income_des);
			hodler.balanceTextView = HHViewHelper.getViewByID(convertView, R.id.tv_my_income_balance);
			hodler.changeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_my_income_change);
			// The holder is stored as the tag so the else branch can cast it back when this row is
			// reused.
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		IncomeChangeListModel model = getList().get(position);
		hodler.titleTextView.setText(model.getLog_title());
		hodler.timeTextView.setText(model.getAdd_time());
		hodler.desTextView.setText(model.getLog_desc());
		// The balance line is the item_balance string resource with the account balance appended.
		hodler.balanceTextView.setText(getContext().getString(R.string.item_balance) + model.getAccount_balance());
		hodler.changeTextView.setText(model.getAccount_change_fees());
		return convertView;
	}

	private class ViewHodler {
		TextView titleTextView, timeTextView, desTextView ,balanceTextView, changeTextView;
	}

}
