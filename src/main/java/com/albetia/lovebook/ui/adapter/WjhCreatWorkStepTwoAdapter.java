/*
 * Binds WjhCreatWorkStepTwoModel entries to list rows that show a directory name next to an image.
 * getView inflates item_wjh_creat_work_step_two only when no recycled row is supplied, caches its
 * child views in a ViewHolder kept as the row's tag, and on reuse reads that holder back. It then
 * fills the name and a square image from the model at the given position.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhCreatWorkStepTwoModel;
import com.albetia.lovebook.utils.CommonUtils;

import java.util.List;

/**
 * 制作作品adapter
 */
public class WjhCreatWorkStepTwoAdapter extends HHBaseAdapter<WjhCreatWorkStepTwoModel> {


    public WjhCreatWorkStepTwoAdapter(Context context, List<WjhCreatWorkStepTwoModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no recycled row to offer, so the layout is
        // inflated and its views are looked up once here.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_creat_work_step_two, null);
            holder = new ViewHolder();
            holder.layout = HHViewHelper.getViewByID(convertView, R.id.ll_icwst);
            holder.imageView = HHViewHelper.getViewByID(convertView, R.id.img_icwst);
            holder.dirNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_icwst_dir_name);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        WjhCreatWorkStepTwoModel model=getList().get(position);
        holder.dirNameTextView.setText(model.getDirName());
        // A 60dp size is converted to pixels and passed as both width and height, so the image
        // request is square; at density 3 this is 180 by 180 px.
        int width = HHDensityUtils.dip2px(getContext(), 60);
        CommonUtils.setGildeImage(R.drawable.default_img,model.getImage(),holder.imageView,width,width);

        return convertView;
    }


    /**
     * Holds the child views found at inflation, so a reused row skips the ID lookups.
     */
    private class ViewHolder {
        LinearLayout layout;
        ImageView imageView;
        TextView dirNameTextView;
    }
}
