/*
 * Binds the goods lines of one order, used as the nested list inside each UserExchangeAdapter row:
 * image, name, up to two specification lines, price and quantity. The specification lines are
 * shown or hidden per item, so a recycled row never keeps another item's specifications.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.ShopsOrderGoodsListModel;

import java.util.List;

public class UserExchangeGoodsAdapter extends BaseListAdapter<ShopsOrderGoodsListModel> {

    public UserExchangeGoodsAdapter(Context context, List<ShopsOrderGoodsListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are found once per inflated row and cached in the tag, and recycled rows reuse
        // that holder.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_include_goods_list, null);
            holder = new ViewHolder();
            holder.goodsImageView = (ImageView) ViewUtils.findView(convertView, R.id.iv_order_goods_list_img);
            holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_goods_list_name);
            holder.firstSpecificationTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_goods_list_specification_first);
            holder.secondSpecificationTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_goods_list_specification_second);
            holder.integralTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_goods_list_integral);
            holder.countTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_goods_list_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopsOrderGoodsListModel model = getList().get(position);
        WorkPageUtils.loadImage(getContext(), R.drawable.default_img, model.getGoods_img(), 5, holder.goodsImageView);
        holder.nameTextView.setText(model.getGoods_name());
        // The first line depends on the specification name and the second on the value name; when
        // shown, each reads name:value, e.g. Color and Red give Color:Red.
        if (TextUtils.isEmpty(model.getFirst_specification_name())) {
            holder.firstSpecificationTextView.setVisibility(View.GONE);
        } else {
            holder.firstSpecificationTextView.setVisibility(View.VISIBLE);
            holder.firstSpecificationTextView.setText(model.getFirst_specification_name() + ":" + model.getFirst_specification_value_name());
        }
        if (TextUtils.isEmpty(model.getSecond_specification_value_name())) {
            holder.secondSpecificationTextView.setVisibility(View.GONE);
        } else {
            holder.secondSpecificationTextView.setVisibility(View.VISIBLE);
            holder.secondSpecificationTextView.setText(model.getSecond_specification_name() + ":" + model.getSecond_specification_value_name());
        }
        // The integral view shows the goods_price string as given, and the count reads as ×
        // followed by buy_num, e.g. ×2.
        holder.integralTextView.setText(model.getGoods_price());
        holder.countTextView.setText("×" + model.getBuy_num());
        return convertView;
    }

    private class ViewHolder {
        ImageView goodsImageView;
        TextView nameTextView, firstSpecificationTextView, secondSpecificationTextView, integralTextView, countTextView;
    }
}
