/*
 * Builds each comment row of a topic detail: avatar, nickname, content, time, praise icon and
 * count, an optional image grid, and a nested list of reply lines created as TextViews. Clicks on
 * the avatar, praise, reply and report/delete views go to one item listener with the row position.
 * Clicks on a reply line go to a second listener with both the comment position and the reply
 * index. The label on the report/delete view depends on whether the comment's user id matches the
 * user id stored in preferences.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.CommunityCommentListModel;
import com.albetia.lovebook.second.model.CommunityCommentReplyListModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;
import com.albetia.lovebook.view.MultiImageView;

import java.util.List;

/**
 * 社区详详评论适配器
 */

public class CommunityDetailCommentAdapter extends BaseListAdapter<CommunityCommentListModel> {
    /**
     * Receives clicks on nested reply lines; while it is null those clicks are ignored.
     */
    private AdapterSecondClickListener adapterViewClickSecondListener;

    public CommunityDetailCommentAdapter(Context context,
                                         List<CommunityCommentListModel> list, AdapterItemClickListener adapterClickListener, AdapterSecondClickListener adapterViewClickSecondListener) {
        super(context, list);
        this.adapterClickListener = adapterClickListener;
        this.adapterViewClickSecondListener = adapterViewClickSecondListener;
    }

    /**
     * Receives clicks on the row's own action views; while it is null those clicks are ignored.
     */
    private AdapterItemClickListener adapterClickListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_community_comment, null);

            holder.headImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_head);
            holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_nickname);
            holder.praiseTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_praise);
            holder.contentTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_content);
            holder.mivMultiImageView = (MultiImageView) ViewUtils.findView(convertView, R.id.miv_pic);
            holder.secondLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_topic_comment_second);
            holder.timeTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_time);
            holder.replyTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_reply);
            holder.reportOrDelTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_report);
            // Set once when the row is inflated, so the setting stays in force whenever the row is
            // reused.
            holder.mivMultiImageView.setIsFour(false);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CommunityCommentListModel model = getList().get(position);

        // One listener instance is shared by the four action views. It carries the row position
        // and passes the clicked view through, so the receiver can tell the actions apart by the
        // view. Listeners are attached again on every bind because a reused row would otherwise
        // report its old position.
        OnSingleClickListener listener = new OnSingleClickListener(position);
        holder.headImageView.setOnClickListener(listener);
        holder.praiseTextView.setOnClickListener(listener);
        holder.replyTextView.setOnClickListener(listener);
        holder.reportOrDelTextView.setOnClickListener(listener);

        WorkPageUtils.showCircleImage(R.drawable.default_head, model.getUser_image(), holder.headImageView);
        holder.nameTextView.setText(model.getNick_name());
        holder.contentTextView.setText(model.getContent());
        holder.timeTextView.setText(model.getAdd_time());
        // Only the string "1" counts as praised; any other value, including null, shows the
        // not-praised icon.
        int imgId = "1".equals(model.getIs_praise()) ? R.drawable.community_praise_is
                : R.drawable.community_praise_not;
        holder.praiseTextView.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
        holder.praiseTextView.setText(model.getPraise_count());


        String uid = UserPrefs.getUserId(getContext());
        // The comment's own author sees the delete label and everyone else sees the report label;
        // the same view and listener serve both.
        int stringId = uid.equals(model.getUser_id()) ?
                R.string.del : R.string.us_topiclist_report;
        holder.reportOrDelTextView.setText(stringId);

        // The width given to the image grid is the screen width minus 102dp, for example
        // 1080-306=774px at density 3.
        int markLayWidth = ScreenUtils.getScreenWidth(getContext())
                - DensityUtils.dip2px(getContext(), 102);
        if (model.getComment_gallery().size() > 0) {
            holder.mivMultiImageView.setVisibility(View.VISIBLE);
            holder.mivMultiImageView.setImages(model.getComment_gallery(), markLayWidth);
        } else {
            holder.mivMultiImageView.setVisibility(View.GONE);
        }

        if (model.getComment_reply_list().size() == 0) {
            holder.secondLayout.setVisibility(View.GONE);
        } else {
            holder.secondLayout.setVisibility(View.VISIBLE);
            // Old reply views must be removed first, because a reused row still holds those of its
            // previous comment and new lines are appended.
            holder.secondLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = DensityUtils.dip2px(getContext(), 1);
            for (int i = 0; i < model.getComment_reply_list().size(); i++) {
                CommunityCommentReplyListModel model1 = model.getComment_reply_list().get(i);
                TextView textView = new TextView(getContext());
                textView.setPadding(0, padding, 0, padding);
                String nick_name = model1.getNick_name();
                SpannableString nickSpan = new SpannableString(nick_name);
                nickSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_base_color)),
                        0, nickSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体前景色
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(nickSpan);
                String pnick_name = model1.getPnick_name();
                // The reply word and the parent nickname are added only when the parent user id is
                // non-empty and not "0". That gives, for example, "Ann" + reply text + "Bob" + ":"
                // + content, with both names colored and the rest in the view's text color.
                if (!TextUtils.isEmpty(model1.getPuser_id()) && !"0".equals(model1.getPuser_id())) {
                    builder.append(getContext().getResources().getString(R.string.reply));
                    SpannableString pnickSpan = new SpannableString(pnick_name);
                    pnickSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_base_color)),
                            0, pnickSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体前景色
                    builder.append(pnickSpan);
                }
                builder.append(":");
                builder.append(model1.getContent());
                textView.setTextColor(getContext().getResources().getColor(R.color.black_text));
                // setTextSize with a bare number is in scaled pixels, so the size follows the
                // user's font scale.
                textView.setTextSize(14);
                textView.setText(builder);
                // Each reply line gets its own listener holding the comment position and the reply
                // index i.
                textView.setOnClickListener(new MySecondClickListener(position, i));
                holder.secondLayout.addView(textView, params);
            }
        }
        return convertView;
    }

    private class OnSingleClickListener implements View.OnClickListener {
        /**
         * Stays 0 when the no-argument constructor is used.
         */
        private int posi = 0;

        public OnSingleClickListener() {
        }

        public OnSingleClickListener(int posi) {
            super();
            this.posi = posi;
        }

        @Override
        public void onClick(View view) {
            if (adapterClickListener != null) {
                adapterClickListener.adapterViewClick(posi, view);
            }
        }
    }

    /**
     * Forwards a click on a reply line to the second listener with both the comment and the reply
     * index.
     */
    private class MySecondClickListener implements View.OnClickListener {
        private int parentPosition;
        private int childPosition;

        public MySecondClickListener(int parentPosition, int childPosition) {
            super();
            this.parentPosition = parentPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View view) {
            if (adapterViewClickSecondListener != null) {
                adapterViewClickSecondListener.adapterViewClickSecond(parentPosition, childPosition, view);
            }
        }
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView praiseTextView;
        TextView contentTextView;
        MultiImageView mivMultiImageView;
        LinearLayout secondLayout;
        TextView timeTextView;
        TextView replyTextView;
        TextView reportOrDelTextView;
    }
}
