/*
 * Lists the pages of a diary work as thumbnails with each page's name in a text view. Each
 * thumbnail is a frame that stacks the page's image slots, background image, calendar image and
 * text boxes, positioned by ModuleViewUtils against one shared thumbnail size. The constructor
 * computes that size once from the screen width and the first page's proportions. getView rebuilds
 * a row's frame from scratch every time the row is bound.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;

import java.util.List;

public class DiaryWorkListAdapter extends BaseListAdapter<ModulePageInfoModel> {
    /**
     * Thumbnail size in pixels, the same for every row.
     */
    private int frameWidth, frameHeight;

    public DiaryWorkListAdapter(Context context, List<ModulePageInfoModel> list) {
        super(context, list);
        //作品的宽高
        double workWidth = NumberUtils.parseDouble(list.get(0).getWidth(), 1);
        double workHeight = NumberUtils.parseDouble(list.get(0).getHeight(), 1);
        // Width is a quarter of the screen width minus 50dp, and height keeps the work's ratio. On
        // a 1080 px screen at 3x density: (1080 − 150) / 4 = 232 after integer division. A 600 x
        // 900 work then gives 232 × 900 / 600 = 348.
        frameWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 50)) / 4;
        frameHeight = (int) (frameWidth * workHeight / workWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_diary_work_item_work_list, null);
            holder = new ViewHolder();
            holder.layout = ViewUtils.findView(convertView, R.id.fl_sdiwl);
            holder.nameTextView = ViewUtils.findView(convertView, R.id.tv_sdiwl_page_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This params object also sizes the background view, so the background covers the whole
        // thumbnail.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(frameWidth, frameHeight);
        holder.layout.setLayoutParams(params);
        ModulePageInfoModel model = getList().get(position);

        // A recycled row still holds the previous page's children, so the frame is emptied before
        // this page's layers are added.
        holder.layout.removeAllViews();
        final List<ModuleImgModel> imageList = model.getImg_position();
        // Layers are added in drawing order: image slots first, then the background over them,
        // then the calendar image, then the text on top.
        if (imageList != null && imageList.size() != 0) {
            for (int i = 0; i < imageList.size(); i++) {
                ImageView imageView = ModuleViewUtils.getImageView(getContext(), frameWidth, frameHeight, imageList.get(i));

                // Slots with no image URL to show get a null bitmap, so nothing is drawn in them.
                if (TextUtils.isEmpty(imageList.get(i).getImg_url_show())) {
                    imageView.setImageBitmap(null);
                }
                holder.layout.addView(imageView);
            }
        }
        if (!TextUtils.isEmpty(model.getBackground_img())) {
            ImageView backgroundImgView = new ImageView(getContext());
            backgroundImgView.setLayoutParams(params);
            // Glide loads the background as a bitmap, and DiskCacheStrategy.SOURCE keeps the
            // downloaded source on disk for later rows.
            Glide.with(getContext()).load(model.getBackground_img()).asBitmap().diskCacheStrategy
                    (DiskCacheStrategy.SOURCE).into(backgroundImgView);
            holder.layout.addView(backgroundImgView);
        }

        //加入日历控件
        if (!TextUtils.isEmpty(model.getCalendar_position().getImg_url())) {
            // getCalendar_position() must not return null. A calendar layer is added only when its
            // image URL is non-empty, and it is built the same way as the slot images.
            ImageView calendarImgView = ModuleViewUtils.getImageView(getContext(), frameWidth, frameHeight,
                    model.getCalendar_position());
            holder.layout.addView(calendarImgView);
        }
        final List<ModuleTextModel> textList = model.getText_position();
        if (textList != null && textList.size() != 0) {
            for (int i = 0; i < textList.size(); i++) {
                TextView textView = ModuleViewUtils.getModuleTextView(getContext(), frameWidth, frameHeight, textList.get(i));
                holder.layout.addView(textView);
            }
        }
        holder.nameTextView.setText(model.getPage_name());
        return convertView;
    }

    private class ViewHolder {
        FrameLayout layout;
        TextView nameTextView;
    }
}
