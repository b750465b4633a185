/*
 * Lists product categories by name, highlighting the chosen one with an underline and tinted text.
 * Rows are recycled through a ViewHolder stored in the view tag. A category whose flag is "1" gets
 * a main-colour line, main-colour text and the background colour behind its name; all others get a
 * white line, dark text and a white background.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.creative.CreativeProductClassModel;

import java.util.List;

/**
 * 产品分类Adapter
 */
public class CreativeProductClassAdapter extends BaseListAdapter<CreativeProductClassModel> {
    public CreativeProductClassAdapter(Context context, List<CreativeProductClassModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int posi, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.second_item_creative_product_class, null);
            holder = new ViewHolder();
            holder.lineView = ViewUtils.findView(convertView, R.id.view_sicpc_line);
            holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sicpc_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CreativeProductClassModel model = getList().get(posi);
        holder.nameTextView.setText(model.getProduct_class_name());

        // Every branch resets the line colour, text colour and text background, so a recycled row
        // carries none of the previous item's state; only the exact string "1" counts as chosen.
        if ("1".equals(model.getIsChooseIgnore())) {
            holder.lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
            holder.nameTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
        } else {
            holder.lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_little_text));
            holder.nameTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        return convertView;
    }

    private class ViewHolder {
        View lineView;
        TextView nameTextView;
    }

}
