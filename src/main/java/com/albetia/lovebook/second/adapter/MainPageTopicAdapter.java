/*
 * Binds home-page topic items to rows showing a class name, text and a portrait image frame. For a
 * topic with a video URL, the row shows the video cover and a video marker instead of the topic
 * image. Row views are reused through a ViewHolder kept in the view's tag.
 */
package com.albetia.lovebook.second.adapter;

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
import com.albetia.lovebook.second.model.MainPageTopicModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * 首页主题adapter
 *
 */
public class MainPageTopicAdapter extends BaseListAdapter<MainPageTopicModel> {


    public MainPageTopicAdapter(Context context, List<MainPageTopicModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_fragment_main_page_topic, null);
            holder = new ViewHolder();
            holder.classTextView = ViewUtils.findView(convertView, R.id.tv_sfmpt_class);
            holder.contentTextView = ViewUtils.findView(convertView, R.id.tv_sfmpt_content);
            holder.topicImageView = ViewUtils.findView(convertView, R.id.img_sfmpt);
            holder.videoImageView = ViewUtils.findView(convertView, R.id.img_sfmpt_video);
            holder.imgLayout = ViewUtils.findView(convertView, R.id.fl_sfmpt_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainPageTopicModel model = getList().get(position);
        holder.classTextView.setText(model.getTopic_class_name());
        holder.contentTextView.setText(model.getTopic_content());
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenWidth = screenWidth - DensityUtils.dip2px(getContext(), 30);
        screenWidth = screenWidth / 2;
        // Frame width is half of (screen width - 30 dp), and height is width * 5 / 4; for example,
        // 1080 px at density 3 gives 990 / 2 = 495 px wide and 2475 / 4 = 618 px high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth * 5 / 4);
        holder.imgLayout.setLayoutParams(params);
        String url;
        // A null or empty video URL counts as no video, per TextUtils.isEmpty.
        boolean isVideo = !TextUtils.isEmpty(model.getVideo_url());
        if (isVideo) {
            url = model.getVideo_img();
            // Both branches set the marker's visibility, since a recycled row may still show it
            // from a video topic.
            holder.videoImageView.setVisibility(View.VISIBLE);
        } else {
            url = model.getTopic_img();
            holder.videoImageView.setVisibility(View.GONE);
        }
        // default_img_4_5 is the placeholder while the chosen URL loads.
        WorkPageUtils.showRectImageAuto(R.drawable.default_img_4_5, url, holder.topicImageView);
        return convertView;
    }

    private class ViewHolder {
        TextView classTextView, contentTextView;
        ImageView topicImageView, videoImageView;
        FrameLayout imgLayout;
    }
}
