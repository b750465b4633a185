/*
 * Shows each calendar page in a list as a ready-made effect image rather than rebuilding its
 * layers. Every row uses one size computed in the constructor, taken from half the screen width
 * less 30dp and the first page's aspect ratio. getView loads the page's effect image from a local
 * file path if that file exists and clears the image otherwise, then sets the page name.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.io.File;
import java.util.List;

/**
 * 日历作品预览
 *
 */
public class CreativeCalendarWorkPreviewAdapter extends BaseListAdapter<ModulePageInfoModel> {

    /**
     * Row size shared by all rows; it is derived from the first page only, so the list must not be
     * empty.
     */
    private int frameWidth, frameHeight;

    public CreativeCalendarWorkPreviewAdapter(Context context, List<ModulePageInfoModel> pictureList) {
        super(context, pictureList);
        double pageWidth = NumberUtils.parseDouble(pictureList.get(0).getWidth(), 1);
        double pageHeight = NumberUtils.parseDouble(pictureList.get(0).getHeight(), 1);
        // Same sizing as the calendar list: a 1080px screen with 90px of margins gives 495px per
        // column.
        frameWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 15 * 2)) / 2;
        frameHeight = (int) (frameWidth * pageHeight / pageWidth);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_creative_calendar_item_work_list_preview, null);
            holder = new ViewHolder();
            holder.layout = ViewUtils.findView(convertView, R.id.fl_sccilp);
            holder.nameTextView = ViewUtils.findView(convertView, R.id.tv_sccilp_page_name);
            holder.effectImageView = ViewUtils.findView(convertView, R.id.img_sccilp_effect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置界面比例
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
        holder.layout.setLayoutParams(layoutParams);

        // effect_img is used as a local file path; a row whose file is missing shows an empty
        // image instead of a stale one from a recycled row.
        File effectFile = new File(getList().get(i).getEffect_img());
        if (effectFile.exists()) {
            // Passes 0 instead of a placeholder drawable, unlike the other adapters here.
            WorkPageUtils.showRectImage(0, getList().get(i).getEffect_img(), holder.effectImageView, frameWidth, frameHeight);
        } else {
            holder.effectImageView.setImageBitmap(null);
        }
        //初始化内容
        ModulePageInfoModel pageInfoModel = getList().get(i);
        holder.nameTextView.setText(pageInfoModel.getPage_name());
        return convertView;
    }

    private class ViewHolder {
        ImageView effectImageView;
        FrameLayout layout;
        TextView nameTextView;
    }
}
