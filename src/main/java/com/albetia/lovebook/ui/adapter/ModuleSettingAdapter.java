/*
 * Lists WjhMoudleSettingModel entries as selectable name tags and styles each row from its
 * isChoose value. "1" gives main-colour text on the orange-outlined shape, and anything else gives
 * black text on the gray shape. Rows are recycled through a ViewHolder stored in the view tag, and
 * item ids are simply positions.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhMoudleSettingModel;

import java.util.List;

public class ModuleSettingAdapter extends BaseAdapter {
    private Context context;
    private List<? extends WjhMoudleSettingModel> models;

    public ModuleSettingAdapter(Context context, List<? extends WjhMoudleSettingModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with its model if the list is reordered
        // or changes size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wjh_moudle_setting, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) ViewUtils.findView(convertView, R.id.tv_ims_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WjhMoudleSettingModel model = models.get(position);
        holder.nameView.setText(model.getName());
        // isChoose yields a string here, and null or any value other than "1" counts as
        // unselected. Both branches set colour and background, so a recycled row never keeps the
        // previous row's selection look.
        if ("1".equals(model.isChoose())) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.main_base_color));
            holder.nameView.setBackgroundResource(R.drawable.wjh_shape_rectangle_orange_white);
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.black_text));
            holder.nameView.setBackgroundResource(R.drawable.wjh_shape_rectangle_gray_white);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }

}
