/*
 * Shows a list of UserCoupon items as rows with a state badge, amount, name, category, minimum
 * spend and validity dates. Rows are recycled through a holder kept in the view tag, so the six
 * text views are looked up only when a row is first inflated. The use-limit and date texts come
 * from format strings in resources filled with the coupon's own string fields.
 */
package com.albetia.lovebook.base.shopcart.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.base.shopcart.model.UserCoupon;

import java.util.List;

public class UserCouponAdapter extends BaseListAdapter<UserCoupon> {

    /**
     * The list goes to the base adapter, and getView reads each coupon back by position through
     * getList().
     */
    public UserCouponAdapter(Context context, List<UserCoupon> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_item_user_coupon_list, null);
            viewHolder = new CouponViewHolder();
            // All six views are found once per inflated row and cached, so each later bind only
            // sets text and styles.
            viewHolder.state = ViewUtils.findView(convertView, R.id.tv_siucl_state);
            viewHolder.amount = ViewUtils.findView(convertView, R.id.tv_siucl_amount);
            viewHolder.couponName = ViewUtils.findView(convertView, R.id.tv_siucl_coupon_name);
            viewHolder.className = ViewUtils.findView(convertView, R.id.tv_siucl_class_name);
            viewHolder.useLimit = ViewUtils.findView(convertView, R.id.tv_siucl_use_limit);
            viewHolder.date = ViewUtils.findView(convertView, R.id.tv_siucl_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }

        // A coupon is taken by position on every bind, so a recycled row always shows the coupon
        // at its new position.
        UserCoupon coupon = getList().get(position);
        // Every row gets the same badge background, state text and red name colour, whatever the
        // coupon's data. They are set on each bind, so a recycled row never keeps styling from
        // earlier.
        viewHolder.state.setBackgroundResource(R.drawable.ucl_use_no);
        viewHolder.state.setText(R.string.ucl_state_1);
        viewHolder.couponName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));

        viewHolder.amount.setText(coupon.getAmount());
        viewHolder.couponName.setText(coupon.getCouponName());
        viewHolder.className.setText(coupon.getCouponClassName());
        // The resource format string gets one argument, the coupon's use-limit fee string, just as
        // parsed.
        String limitFtm = getContext().getString(R.string.ucl_format_use_limit);
        String limit = String.format(limitFtm, coupon.getUseLimitFees());
        viewHolder.useLimit.setText(limit);
        String dateFmt = getContext().getString(R.string.ucl_format_date);

        // The date format gets two arguments in this order, the start time and then the end time,
        // both as the raw strings the coupon holds.
        String date = String.format(dateFmt, coupon.getStartTime(), coupon.getEndTime());
        viewHolder.date.setText(date);
        return convertView;
    }

    /**
     * One holder per inflated row, holding its six text views, stored as the row's tag.
     */
    private class CouponViewHolder {
        TextView state, amount, couponName, className, useLimit, date;
    }
}
