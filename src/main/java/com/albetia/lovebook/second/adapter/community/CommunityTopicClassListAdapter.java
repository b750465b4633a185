/*
 * Lists topic classes as banner images. Each image sits inside a frame sized to the full width
 * minus margins, with a fixed 5:14 height-to-width ratio, so the frame's size is set before the
 * thumbnail loads. Row views are inflated once and reused through the tag holder.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.CommunityTopicClassAllListModel;

import java.util.List;

/**
 * 社区列表适配器
 */

public class CommunityTopicClassListAdapter  extends BaseListAdapter<CommunityTopicClassAllListModel> {
    public CommunityTopicClassListAdapter(Context context, List<CommunityTopicClassAllListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.second_item_community_topic_class, null);
            holder.bgFrameLayout = (FrameLayout) ViewUtils.findView(convertView, R.id.fl_bg);
            holder.classImageView = (ImageView) ViewUtils.findView(convertView, R.id.iv_community_topic_class_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommunityTopicClassAllListModel model = getList().get(position);

        // The frame width is the screen width minus 20dp, which the 10dp left and right margins
        // below take back. For example, 1080px at density 3 gives a frame 1020px wide and
        // 1020*5/14=364px high after integer division.
        int width = ScreenUtils.getScreenWidth(getContext())
                - DensityUtils.dip2px(getContext(), 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 5 / 14);
        int dp10 = DensityUtils.dip2px(getContext(), 10);
        int dp5 = DensityUtils.dip2px(getContext(), 5);
        // Vertical margins of 5dp on each side put 10dp between neighboring banners.
        params.setMargins(dp10, dp5, dp10, dp5);
        holder.bgFrameLayout.setLayoutParams(params);

        WorkPageUtils.showRectImageAuto(R.drawable.default_img_14_5, model.getThumb_img(), holder.classImageView);
        return convertView;
    }

    private class ViewHolder {
        FrameLayout bgFrameLayout;
        ImageView classImageView;
    }
}
