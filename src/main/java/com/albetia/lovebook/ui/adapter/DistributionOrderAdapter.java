/*
 * Binds each distribution order to one list row. The holder made on first inflation caches the
 * row's views, and getView fills them from the model at that position. The phone text gets a click
 * listener that opens the dialer for that order's login name. Because rows are recycled, every
 * field is rewritten on each bind, not only when the row is new.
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
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhDistributionOrderListModel;
import com.albetia.lovebook.util.HeadImageTransform;

import java.util.List;

/**
 * 作用：分销订单列表适配器
 */

public class DistributionOrderAdapter extends BaseListAdapter<WjhDistributionOrderListModel> {

    public DistributionOrderAdapter(Context context, List<WjhDistributionOrderListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        DistributionOrderViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The layout is inflated, its
        // views are looked up once, and the holder is stored as the tag so later binds read them
        // back instead of searching the view tree again.
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.wjh_item_distribution_order, null);
            holder = new DistributionOrderViewHolder();
            holder.orderTypeText = ViewUtils.findView(convertView, R.id.tv_ido_order_type);
            holder.orderNumText = ViewUtils.findView(convertView, R.id.tv_ido_order_num);
            holder.orderSnText = ViewUtils.findView(convertView, R.id.tv_ido_order_sn);
            holder.telText = ViewUtils.findView(convertView, R.id.tv_ido_tel);
            holder.headImage = ViewUtils.findView(convertView, R.id.img_ido_head);
            holder.orderTypeImage = ViewUtils.findView(convertView, R.id.img_ido_type);
            holder.nickNameText = ViewUtils.findView(convertView, R.id.tv_ido_name);
            holder.priceText = ViewUtils.findView(convertView, R.id.tv_ido_price);
            holder.orderTimeText = ViewUtils.findView(convertView, R.id.tv_ido_order_time);
            convertView.setTag(holder);
        } else {
            holder = (DistributionOrderViewHolder) convertView.getTag();
        }
        WjhDistributionOrderListModel model = getList().get(pos);
        holder.orderTypeText.setText(model.getModule_name());
        // Each resource string is a format pattern. The buy count, order number and total price
        // each go into their own pattern before being shown.
        String orderNum = String.format(getContext().getString(R.string.do_formate_buy_num), model.getCount_buy());
        holder.orderNumText.setText(orderNum);
        String orderSn = String.format(getContext().getString(R.string.do_formate_order_sn), model.getOrder_sn());
        holder.orderSnText.setText(orderSn);
        holder.orderTimeText.setText(model.getAdd_time());
        String priceStr = String.format(getContext().getString(R.string.do_formate_price), model.getTotal_price());
        holder.priceText.setText(priceStr);
        holder.nickNameText.setText(model.getNick_name());
        // Glide loads the head image with the application context and a HeadImageTransform.
        // default_head shows while it loads and also when the load fails, so a row without a head
        // image still shows a picture.
        Glide.with(getContext().getApplicationContext())
                .load(model.getHead_img())
                .placeholder(R.drawable.default_head)
                .transform(new HeadImageTransform(getContext().getApplicationContext()))
                .error(R.drawable.default_head)
                .crossFade().into(holder.headImage);

        // A new listener carrying this position is attached on every bind and replaces the one
        // left from the row's previous use, so a recycled row dials for the order it now shows.
        holder.telText.setOnClickListener(new DistributionCallClickListener(pos));
        return convertView;
    }

    /**
     * Remembers the adapter position at bind time and looks up the order in the list only when the
     * view is clicked.
     */
    private class DistributionCallClickListener implements View.OnClickListener {

        int position;

        public DistributionCallClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_ido_tel:
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. The number is the login name of the order at the stored position,
                    // prefixed with the tel scheme.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getList().get(position).getLogin_name()));
                    getContext().startActivity(intent);
                    break;
            }
        }
    }

    private class DistributionOrderViewHolder {
        TextView orderTypeText;
        TextView orderNumText;
        TextView orderSnText;
        TextView telText;
        TextView priceText;
        ImageView headImage;
        ImageView orderTypeImage;
        TextView nickNameText;
        TextView orderTimeText;

    }
}
