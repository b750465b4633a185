/*
 * Binds topics into rows showing author avatar, nickname, publish time, content, visit count,
 * comment count and praise icon, plus either a video thumbnail or an image grid. Taps on the
 * avatar, praise and report/delete views are forwarded with the row position to an item listener
 * that can be replaced at any time. Taps on the video frame open the video player activity
 * directly. The report/delete label depends on whether the topic's user id matches the one stored
 * in preferences.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.community.PlayVideoActivity;
import com.albetia.lovebook.second.model.CommunityTopicModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.view.MultiImageView;

import java.util.List;

/**
 * 话题列表Adapter
 */

public class CommunityTopicListAdapter extends BaseListAdapter<CommunityTopicModel> {
    public CommunityTopicListAdapter(Context context, List<CommunityTopicModel> list, AdapterItemClickListener l) {
        super(context, list);
        listener = l;
    }

    /**
     * Each row listener reads this field at click time, so replacing it also affects rows already
     * on screen. Clicks are dropped while it is null.
     */
    private AdapterItemClickListener listener;//点击事件监听器

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.second_item_topic_list, null);
            holder.headImageView = (ImageView) ViewUtils.findView(convertView, R.id.iv_topic_list_head_img);
            holder.nicknameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_list_nickname);
            holder.timeTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_list_time);
            holder.operateTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_list_operate);
            holder.contentTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_list_content);
            holder.videoFrameLayout = (FrameLayout) ViewUtils.findView(convertView, R.id.fl_topic_list_video);
            holder.videoImageView = (ImageView) ViewUtils.findView(convertView, R.id.iv_topic_list_video);
            holder.multiImageView = (MultiImageView) ViewUtils.findView(convertView, R.id.miv_topic_list_picture);
            holder.viewTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_list_view);
            holder.praiseTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_list_praise);
            holder.commentTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_list_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommunityTopicModel model = getList().get(position);
        holder.headImageView.setOnClickListener(new MyClickListener(position));
        WorkPageUtils.showCircleImage(R.drawable.default_head, model.getUser_image(), holder.headImageView);
        holder.nicknameTextView.setText(model.getNick_name());
        holder.timeTextView.setText(model.getPublish_time());
        holder.contentTextView.setText(model.getTopic_content());
        String id = UserPrefs.getUserId(getContext());
        // The topic's author sees the delete label and others see the report label.
        int stringId = id.equals(model.getUser_id()) ? R.string.del : R.string.us_topiclist_report;
        holder.operateTextView.setText(stringId);
        // The visit count is appended right after the label text with no separator.
        holder.viewTextView.setText(getContext().getString(R.string.visit_count) + model.getVisit_count());
        // The grid width is the screen width minus 70dp, for example 1080-210=870px at density 3.
        int markLayWidth = ScreenUtils.getScreenWidth(getContext())
                - DensityUtils.dip2px(getContext(), 70);
        // 视频和图片数据处理
        if (!TextUtils.isEmpty(model.getVideo_url())) {
            // 视频数据
            holder.videoFrameLayout.setVisibility(View.VISIBLE);
            // A non-empty video URL takes priority: the grid is hidden even when the topic also
            // has gallery images.
            holder.multiImageView.setVisibility(View.GONE);
            WorkPageUtils
                    .showRectImageAuto(R.drawable.default_img_5_3, model.getVideo_img(),
                            holder.videoImageView);
            // A new listener is attached on every bind so it captures the current model. The
            // player receives the video URL, an empty title and the thumbnail URL under the extras
            // "url", "title" and "img".
            holder.videoFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PlayVideoActivity.class);
                    intent.putExtra("url", model.getVideo_url());
                    intent.putExtra("title", "");
                    intent.putExtra("img", model.getVideo_img());
                    getContext().startActivity(intent);
                }
            });
        } else if (model.getTopic_gallery() == null
                || model.getTopic_gallery().size() == 0) {
            // 图片和视频都没有
            holder.videoFrameLayout.setVisibility(View.GONE);
            // A null or empty gallery hides both media views, so a reused row shows none of its
            // previous item's media.
            holder.multiImageView.setVisibility(View.GONE);
        } else {
            // 图片
            holder.videoFrameLayout.setVisibility(View.GONE);
            holder.multiImageView.setVisibility(View.VISIBLE);
            holder.multiImageView.setImages(model.getTopic_gallery(), markLayWidth);
        }

        // 是否点赞
        int resId = "1".equals(model.getIs_praise()) ? R.drawable.topic_praised
                : R.drawable.topic_praise;
        // Only "1" counts as praised; any other value, including null, shows the unpraised icon.
        holder.praiseTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        holder.commentTextView.setText(model.getComment_count());
        // Fresh listeners carry this row's position; the one set on the head image below replaces
        // the one attached earlier in this bind.
        holder.operateTextView.setOnClickListener(new MyClickListener(position));
        holder.headImageView.setOnClickListener(new MyClickListener(position));
        holder.praiseTextView.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    /**
     * Replaces the item listener; existing rows use the new one on their next click because their
     * listeners read the field rather than a copy.
     */
    public void setAdapterViewClickListener(AdapterItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row position fixed at bind time and forwards it with the clicked view.
     */
    private class MyClickListener implements View.OnClickListener {
        int position;

        public MyClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.adapterViewClick(position, view);
            }
        }
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nicknameTextView;
        TextView timeTextView;
        TextView operateTextView;
        TextView contentTextView;
        FrameLayout videoFrameLayout;
        ImageView videoImageView;
        MultiImageView multiImageView;
        TextView viewTextView;
        TextView praiseTextView;
        TextView commentTextView;
    }
}
