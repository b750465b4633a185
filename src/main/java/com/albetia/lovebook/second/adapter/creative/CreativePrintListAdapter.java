/*
 * Shows printed-product categories as a list of names, each with an underline that marks the
 * chosen category. Rows are recycled through a ViewHolder kept in the view tag; a category whose
 * flag is "1" gets a main-colour line and black text, and every other category a white line and
 * grey text.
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
 * 印刷产品分类列表Adapter
 */
public class CreativePrintListAdapter extends BaseListAdapter<CreativeProductClassModel> {
    public CreativePrintListAdapter(Context context, List<CreativeProductClassModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int posi, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when the list has no recycled view to offer; the holder saves
        // repeated view lookups on later binds.
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.second_item_diary_module_list_head, null);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidmlh_name);
            holder.lineView = ViewUtils.findView(convertView, R.id.view_sidmlh_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CreativeProductClassModel model = getList().get(posi);
        holder.nameTextView.setText(model.getProduct_class_name());
        // Both branches set both colours, so a recycled row never keeps the previous category's
        // highlight; any flag other than "1", null included, reads as not chosen.
        if ("1".equals(model.getIsChooseIgnore())) {
            holder.lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
        } else {
            holder.lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
        }
        return convertView;
    }

    private class ViewHolder {
        View lineView;
        TextView nameTextView;
    }

}
