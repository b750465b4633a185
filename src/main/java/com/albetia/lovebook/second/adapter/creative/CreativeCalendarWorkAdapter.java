/*
 * Renders each calendar page as a thumbnail in a list, with every page drawn at one fixed size.
 * The size is half the screen width less 30dp, scaled by the first page's width-to-height ratio.
 * For each row, getView clears the recycled frame and stacks three layers in order: the page's
 * image slots, then the background image, then the calendar text views. Because a FrameLayout
 * draws later children on top, the background covers the image slots and the text sits above both.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.text.TextUtils;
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
import com.albetia.lovebook.second.model.creative.CreativeCalendarTextModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.utils.ModuleViewUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历作品
 *
 */
public class CreativeCalendarWorkAdapter extends BaseListAdapter<ModulePageInfoModel> {

    /**
     * Thumbnail size in pixels, set once in the constructor and shared by every row, so all pages
     * render at the same size.
     */
    private int frameWidth, frameHeight;

    public CreativeCalendarWorkAdapter(Context context, List<ModulePageInfoModel> pictureList) {
        super(context, pictureList);
        // Only the first page's dimensions are read, so the list must hold at least one page or
        // get(0) throws; later pages reuse this aspect ratio.
        double pageWidth = NumberUtils.parseDouble(pictureList.get(0).getWidth(), 1);
        double pageHeight = NumberUtils.parseDouble(pictureList.get(0).getHeight(), 1);
        // For example, a 1080px screen with dp2px(30) = 90 gives (1080 - 90) / 2 = 495px; integer
        // division drops any odd pixel.
        frameWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 15 * 2)) / 2;
        // Keeps the page's aspect ratio: a 200 by 300 page at width 495 gives 495 * 300 / 200 =
        // 742.5, truncated to 742.
        frameHeight = (int) (frameWidth * pageHeight / pageWidth);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Standard holder reuse: only a fresh row inflates and looks up its views, and recycled
        // rows fetch them back from the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_creative_calendar_item_work_list, null);
            holder = new ViewHolder();
            holder.layout = ViewUtils.findView(convertView, R.id.fl_sccil);
            holder.nameTextView = ViewUtils.findView(convertView, R.id.tv_sccil_page_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置界面比例
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
        holder.layout.setLayoutParams(layoutParams);

        //初始化内容
        ModulePageInfoModel pageInfoModel = getList().get(i);
        // A recycled row still holds the child views of whatever page it showed before, so they
        // must be removed before this page's layers are added.
        holder.layout.removeAllViews();

        //添加图片
        List<ModuleImgModel> imgList = pageInfoModel.getImg_position();
        if (imgList != null && imgList.size() != 0) {
            for (int j = 0; j < imgList.size(); j++) {
                ImageView imageView = ModuleViewUtils.getImageView(getContext(), frameWidth, frameHeight, imgList.get(j));
                // A slot with no displayable URL has its bitmap cleared, so it shows nothing.
                if (TextUtils.isEmpty(imgList.get(j).getImg_url_show())) {
                    imageView.setImageBitmap(null);
                }
                holder.layout.addView(imageView);
            }
        }

        //添加背景
        if (!TextUtils.isEmpty(pageInfoModel.getBackground_img())) {
            ImageView imageView = new ImageView(getContext());
            // The background reuses the frame's own params, so it covers the whole thumbnail.
            imageView.setLayoutParams(layoutParams);

            WorkPageUtils.showRectImage(R.drawable.default_img, pageInfoModel.getBackground_img(), imageView, frameWidth, frameHeight);
            holder.layout.addView(imageView);
        }

        //添加文字
        ArrayList<CreativeCalendarTextModel> textList = pageInfoModel.getCalendarTextList();
        if (textList != null && textList.size() != 0) {
            for (int j = 0; j < textList.size(); j++) {
                TextView textView = ModuleViewUtils.getCalendarView(getContext(), frameWidth, frameHeight, textList.get(j));
                holder.layout.addView(textView);
            }
        }

        holder.nameTextView.setText(pageInfoModel.getPage_name());
        return convertView;
    }

    private class ViewHolder {
        FrameLayout layout;
        TextView nameTextView;
    }
}
