/*
 * Lays out the default diary tags as square grid cells, each with an image and a name. Cell size
 * comes from the screen width, so three cells with 40dp of spacing fill a row. Tag id "0" gets its
 * own background and gold text; all other tags share a second background and main-colour text.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.diary.DiaryDefaultTagModel;

import java.util.List;

/**
 * 日记默认标签列表Adapter
 */
public class DiaryDefaultTagListAdapter extends BaseListAdapter<DiaryDefaultTagModel> {

    public DiaryDefaultTagListAdapter(Context context, List<DiaryDefaultTagModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int posi, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.second_diary_item_diary_default_tag_list, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) ViewUtils.findView(convertView, R.id.img_sdiddtl_img);
            holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sdiddtl_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiaryDefaultTagModel model = getList().get(posi);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());

        // Three cells share the screen width less 40dp. On a 1080px screen where 40dp is 120px,
        // each cell is (1080 - 120) / 3 = 320px.
        int width = (screenWidth - DensityUtils.dip2px(getContext(), 40)) / 3;
        // AbsListView params suit a grid or list parent; they are set on every bind, so recycled
        // cells also stay square.
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));

        // Both branches set the background and text colour, so a recycled cell never keeps the
        // other style.
        if ("0".equals(model.getJournal_tags_id())) {
            convertView.setBackgroundResource(R.drawable.ddtl_shape_bg_1);
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gold));
        } else {
            convertView.setBackgroundResource(R.drawable.ddtl_shape_bg_2);
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
        }

        // The image is requested at the cell's size, with the circle logo shown until it loads.
        WorkPageUtils.showRectImage(R.drawable.default_circle_logo, model.getJournal_tags_img(), holder.imageView, width, width);
        holder.nameTextView.setText(model.getJournal_tags_name());

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
    }

}
