/*
 * Binds goods attribute rows, one per ShopsGoodsParaModel, showing the attribute name beside its
 * value.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.ShopsGoodsParaModel;

import java.util.List;

public class ShopsGoodsParaAdapter extends BaseListAdapter<ShopsGoodsParaModel>{
    public ShopsGoodsParaAdapter(Context context, List<ShopsGoodsParaModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are found once per inflated row and cached in the tag; both texts are
        // overwritten on every bind, so a recycled row keeps none of the previous row's values.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_item_goods_para, null);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_goods_para_name);
            holder.valuseTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_goods_para_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopsGoodsParaModel model=getList().get(position);
        holder.nameTextView.setText(model.getGoods_class_attribute_name());
        holder.valuseTextView.setText(model.getGoods_classattribute_value_name());

        return convertView;
    }
    private class ViewHolder {
        TextView nameTextView, valuseTextView;
    }
}
