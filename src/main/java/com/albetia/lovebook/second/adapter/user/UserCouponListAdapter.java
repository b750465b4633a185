/*
 * Binds coupon rows into a reusable list-item layout, styling the state badge and coupon-name
 * colour from one state code fixed for the whole adapter. getView reuses a recycled row through
 * its tagged ViewHolder, or inflates a new one and caches its six TextViews. It applies the state
 * styling, then fills amount, name, class name, spending limit and validity dates from the row's
 * UserCouponModel.
 */
package com.albetia.lovebook.second.adapter.user;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.user.UserCouponModel;

import java.util.List;

/**
 * 优惠券列表适配器
 * @Title:  UserCouponListAdapter.java   
 */
public class UserCouponListAdapter extends BaseListAdapter<UserCouponModel> {

	/**
	 * Coupon state code shared by every row; it must not be null, because the switch in getView
	 * dereferences it.
	 */
	private String state;
	public UserCouponListAdapter(Context context, List<UserCouponModel> list,String state) {
		super(context, list);
		this.state = state;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once, then stored as the tag; a recycled
		// row gets its holder back from the tag, so every convertView passed here must carry a
		// ViewHolder.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_user_coupon_list, null);
			holder = new ViewHolder();
			holder.stateTextView = ViewUtils.findView(convertView, R.id.tv_siucl_state);
			holder.amountTextView = ViewUtils.findView(convertView, R.id.tv_siucl_amount);
			holder.couponNameTextView = ViewUtils.findView(convertView, R.id.tv_siucl_coupon_name);
			holder.classNameTextView = ViewUtils.findView(convertView, R.id.tv_siucl_class_name);
			holder.useLimitTextView = ViewUtils.findView(convertView, R.id.tv_siucl_use_limit);
			holder.dateTextView = ViewUtils.findView(convertView, R.id.tv_siucl_date);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserCouponModel model = getList().get(position);
		// Codes "0", "1" and "4" get the ucl_use_no badge and red name text; "2" and "3" get
		// ucl_use_yes and gray text. Code "4" shows the same label as "1".
		switch (state) {
		case "0":
			holder.stateTextView.setBackgroundResource(R.drawable.ucl_use_no);
			holder.stateTextView.setText(R.string.ucl_state_0);
			holder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
			break;
		case "1":
			holder.stateTextView.setBackgroundResource(R.drawable.ucl_use_no);
			holder.stateTextView.setText(R.string.ucl_state_1);
			holder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
			break;
		case "2":
			holder.stateTextView.setBackgroundResource(R.drawable.ucl_use_yes);
			holder.stateTextView.setText(R.string.ucl_state_2);
			holder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
			break;
		case "3":
			holder.stateTextView.setBackgroundResource(R.drawable.ucl_use_yes);
			holder.stateTextView.setText(R.string.ucl_state_3);
			holder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
			break;
		case "4":
			holder.stateTextView.setBackgroundResource(R.drawable.ucl_use_no);
			holder.stateTextView.setText(R.string.ucl_state_1);
			holder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
			break;
		// For any other code the badge and name colour stay as the layout defines them; since
		// state is the same for every row, no row gets styled differently.
		default:
			break;
		}
		holder.amountTextView.setText(model.getCoupon_amount());
		holder.couponNameTextView.setText(model.getCoupon_name());
		holder.classNameTextView.setText(model.getCoupon_class_name());
		// The limit and date strings are resource format strings filled with String.format, so
		// their placeholders must match one fee argument and two time arguments.
		String useLimit = String.format(getContext().getString(R.string.ucl_format_use_limit),model.getUse_limit_fees());
		holder.useLimitTextView.setText(useLimit);
		String date = String.format(getContext().getString(R.string.ucl_format_date), model.getStart_time(),model.getEnd_time());
		holder.dateTextView.setText(date);
		return convertView;
	}
	
	/**
	 * Caches the row's child views so getView doesn't search the view tree again for a recycled
	 * row.
	 */
	private class ViewHolder {
		TextView stateTextView;
		TextView amountTextView;
		TextView couponNameTextView;
		TextView classNameTextView;
		TextView useLimitTextView;
		TextView dateTextView;
	}

}
