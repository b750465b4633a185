/*
 * Lists delivery orders, showing the module name, the buy count, the order number, the time, the
 * total price, the buyer's nickname and head image, and a tappable phone field. getView inflates
 * wjh_item_distribution_order only for new rows and keeps the found views in a ViewHolder tag. It
 * formats the count, order number and price through string resources before setting them. A
 * per-position click listener on the phone field opens the dialer with that order's login name as
 * the number.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhDistributionOrderListModel;
import com.albetia.lovebook.util.HeadImageTransform;

import java.util.List;

/**
 * 配送订单的适配器
 */
public class WjhDistributionOrderAdapter extends HHBaseAdapter<WjhDistributionOrderListModel> {
    public WjhDistributionOrderAdapter(Context context, List<WjhDistributionOrderListModel> list) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.wjh_item_distribution_order, null);
            holder = new ViewHolder();
            holder.orderTypeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ido_order_type);
            holder.numTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ido_order_num);
            holder.orderSnTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ido_order_sn);
            holder.telTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ido_tel);
            holder.headImageView = HHViewHelper.getViewByID(convertView, R.id.img_ido_head);
            holder.typeImageView = HHViewHelper.getViewByID(convertView, R.id.img_ido_type);
            holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ido_name);
            holder.priceTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ido_price);
            holder.orderTimeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ido_order_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WjhDistributionOrderListModel model = getList().get(position);
        holder.orderTypeTextView.setText(model.getModule_name());
        // do_formate_buy_num is used as a String.format pattern, so its placeholder must match the
        // type returned by getCount_buy.
        String numStr = String.format(getContext().getString(R.string.do_formate_buy_num), model.getCount_buy());
        holder.numTextView.setText(numStr);
        String orderSN = String.format(getContext().getString(R.string.do_formate_order_sn), model.getOrder_sn());
        holder.orderSnTextView.setText(orderSN);
        holder.orderTimeTextView.setText(model.getAdd_time());
        String priceStr = String.format(getContext().getString(R.string.do_formate_price), model.getTotal_price());
        holder.priceTextView.setText(priceStr);
        holder.nameTextView.setText(model.getNick_name());
        // Glide is given the application context, so the request follows the application's
        // lifecycle rather than this list's Activity. default_head is shown while loading and on
        // failure.
        Glide.with(getContext().getApplicationContext())
                .load(model.getHead_img())
                .placeholder(R.drawable.default_head)
                .transform(new HeadImageTransform(getContext().getApplicationContext()))
                .error(R.drawable.default_head)
                .crossFade()
                .into(holder.headImageView);
        // Only the phone field gets a listener. The position is captured at bind time, so a
        // recycled row reports its current item.
        holder.telTextView.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    private class MyClickListener implements View.OnClickListener {
        int posi;

        public MyClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View view) {
            // Only clicks on tv_ido_tel do anything; any other view id falls through the switch.
            switch (view.getId()) {
                case R.id.tv_ido_tel:
                    // ACTION_DIAL only opens the dialer with the number filled in. The user still
                    // has to place the call, and getLogin_name supplies the digits after "tel:".
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getList().get(posi).getLogin_name()));
                    getContext().startActivity(intent);
                    break;
            }
        }
    }

    private class ViewHolder {
        TextView orderTypeTextView, numTextView, orderSnTextView, telTextView, nameTextView, priceTextView, orderTimeTextView;
        ImageView headImageView, typeImageView;
    }
}
