/*
 * Shows module images whose views are 110dp wide, with a height set by a width-to-height ratio
 * given at construction; the ratio defaults to 1, which gives squares. getView reuses a
 * single-ImageView row through a ViewHolder tag, applies the size on each bind, and loads the
 * module image through HHImageUtils with the IMAGE_SAVE_CACHE setting.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.ui.model.WjhImageModuleModel;

import java.util.List;

public class WjhImageModuleAdapter extends HHBaseAdapter<WjhImageModuleModel> {

    /**
     * 比例 宽/高
     */
    private float aspect = 1;

    public WjhImageModuleAdapter(Context context, List<WjhImageModuleModel> list) {
        super(context, list);
    }

    /**
     * The value passed here replaces the default ratio of 1 and is used as the divisor of the
     * 110dp width.
     */
    public WjhImageModuleAdapter(Context context, List<WjhImageModuleModel> list, float aspect) {
        super(context, list);
        this.aspect = aspect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_image_module, null);
            holder = new ViewHolder();
            holder.imageView = HHViewHelper.getViewByID(convertView, R.id.img_iim);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Because aspect is a float, 110 / aspect is float division; an aspect of 1.5 gives a
        // height of about 73.3dp before conversion to pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(HHDensityUtils.dip2px(getContext(),110),HHDensityUtils.dip2px(getContext(),110/aspect));
        holder.imageView.setLayoutParams(lp);
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img,
                getList().get(position).getModule_array_img(), holder.imageView);
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
