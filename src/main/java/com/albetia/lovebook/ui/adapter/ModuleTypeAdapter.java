/*
 * Shows each WjhModuleTypeModel as a rounded image whose big_img is loaded through HHImageUtils,
 * with a 5:2 default drawable. Each bind sizes the image to the screen width minus 20dp, and its
 * height is two-fifths of that width, the same 5:2 ratio as the placeholder. Row views are
 * recycled via a ViewHolder kept in the tag.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.model.WjhModuleTypeModel;

import java.util.List;

public class ModuleTypeAdapter extends BaseListAdapter<WjhModuleTypeModel> {

    public ModuleTypeAdapter(Context context, List<WjhModuleTypeModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_moudle_type, null);
            holder = new ViewHolder();
            holder.image = (RoundedImageView) ViewUtils.findView(convertView, R.id.img_imt_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WjhModuleTypeModel model = getList().get(position);

        //设置宽高
        int realWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 20.0f);
        // This uses integer arithmetic. For example, on a 1080px-wide screen at density 3, 20dp is
        // 60px, so the width is 1020 and the height is 1020*2/5 = 408.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(realWidth, realWidth * 2 / 5);
        holder.image.setLayoutParams(layoutParams);

        // A loader is fetched on every bind, using the same storage path as the other image
        // adapters.
        HHImageUtils imageUtils = HHImageUtils.getInstance(StoragePaths.saveImagePath);
        imageUtils.loadImage(R.drawable.default_img_5_2, model.getBig_img(), holder.image);
        return convertView;
    }

    private class ViewHolder {
        RoundedImageView image;
    }
}
