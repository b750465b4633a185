/*
 * Lists product module images at a fixed width of 100dp, with each height taken from the width and
 * height encoded in the image name so the picture keeps its proportions. Rows are recycled through
 * a holder stored in the row's tag.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.second.model.diary.DiaryWorkEditProductModuleModel;

import java.util.List;

public class DiaryWorkEditProductModuleAdapter extends BaseListAdapter<DiaryWorkEditProductModuleModel> {


    public DiaryWorkEditProductModuleAdapter(Context context, List<DiaryWorkEditProductModuleModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the image view is looked up
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_diary_work_item_work_edit_product_module, null);
            holder = new ViewHolder();

            holder.imageView = ViewUtils.findView(convertView, R.id.img_sdwiwepm);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DiaryWorkEditProductModuleModel model = getList().get(position);
        String imgPathName = model.getArray_img();
        // The image name is expected to end in "_<width>x<height>.<ext>". For "bg_300x600.png" the
        // ratio is 600/300, so at 100dp = 300 px the view is 600 * 300 / 300 = 600 px high. Names
        // without this pattern are shown at the layout's 100dp x 150dp.
        int underLinePosi = imgPathName.lastIndexOf("_");
        int dotPosi = imgPathName.lastIndexOf(".");
        int realHeight = DensityUtils.dp2px(getContext(), 150);
        // Both separators must be present, with the underscore before the dot. With no dot,
        // dotPosi is -1 and the default height stays.
        if (-1 != underLinePosi && underLinePosi < dotPosi) {
            String widthHeight = imgPathName.substring(underLinePosi + 1, dotPosi);
            String[] wholes = widthHeight.split("x");
            // Only a split into exactly two parts is used, so "300x600x2" or "300" keep the
            // default height. 1 is passed as parseInt's default for both parts.
            if (2 == wholes.length) {
                int intialWidth = NumberUtils.parseInt(wholes[0], 1);
                int intialHeight = NumberUtils.parseInt(wholes[1], 1);
                // The product is taken before the integer division, so precision is lost only
                // once. For "_200x300" at 100dp = 275 px: 300 × 275 / 200 = 412.
                realHeight = intialHeight * DensityUtils.dp2px(getContext(), 100) / intialWidth;
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 100), realHeight);
        holder.imageView.setLayoutParams(params);
        // The image is requested at the same pixel size the view was just given.
        WorkPageUtils.showRectImage(R.drawable.default_img, imgPathName, holder.imageView, DensityUtils.dp2px
                (getContext(), 100), realHeight);

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
