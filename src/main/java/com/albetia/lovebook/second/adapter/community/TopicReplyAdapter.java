/*
 * Lists notifications about replies to and likes of the user's topics. Each row shows the sender's
 * avatar, the topic text and thumbnail, and either a like message or the comment with its thread
 * of sub-comments. getView binds one CommunityReplyModel into a recycled row, and
 * addCommentToLayout rebuilds the sub-comment lines each time because rows are reused. Clicks on
 * the reply button and on comment lines go through OnSingleClickListener, which forwards them to
 * the listener set with setViewClickListener unless the clicked comment is the user's own. That
 * listener must be set before the first such click, because it is called without a null check.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.model.CommunityReplyListModel;
import com.albetia.lovebook.second.model.CommunityReplyModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class TopicReplyAdapter extends BaseListAdapter<CommunityReplyModel> {

    /**
     * Thumbnail side in pixels, 60 dp; the field initializer runs after the superclass
     * constructor, so getContext already returns the context passed in.
     */
    private final int width = DensityUtils.dip2px(getContext(), 60);
    //Comment click listener
    //评论点击事件
    private AdapterItemClickListener adapterClickListener;

    public TopicReplyAdapter(Context context, List<CommunityReplyModel> list) {
        super(context, list);
    }

    private class ViewHolder {
        ImageView userHeadImageView, topicImageView;
        TextView topicMsgTextView, timeTextView, replyTextView, replyCommentTextView;
        LinearLayout commentLayout;
        TextView msgTextView;

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are reused: the views are looked up once and kept in the tag, and every field is
        // set again below so nothing carries over from the previous item.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_topic_my_reply, null);
            holder.userHeadImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_topic_my_reply);
            holder.msgTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_my_reply_name);
            holder.replyTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_my_topic_raply_reply);
            holder.timeTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_my_reply_time);
            holder.replyCommentTextView = (TextView) ViewUtils.findView(convertView, R.id.reply_comment);
            holder.topicImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_topic_my_reply_topic);
            holder.topicMsgTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_topic_my_reply_topic_msg);
            holder.commentLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_topic_my_reply_comment);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        CommunityReplyModel topicReplyModel = getList().get(position);
        // No tag is set on the reply button here, so OnSingleClickListener treats its clicks as
        // non-comment clicks and forwards them with this row's position.
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener(position);
        holder.replyTextView.setOnClickListener(onSingleClickListener);
        //头像
        WorkPageUtils.showCircleImage(R.drawable.default_head, topicReplyModel.getUser_image(), holder.userHeadImageView);

        // The topic_msg format takes the publisher's name and the topic content, and the result is
        // parsed as HTML, so markup in either is rendered.
        holder.topicMsgTextView.setText(Html.fromHtml(String.format(getContext().getString(R.string.topic_msg), topicReplyModel.getPublish_user_name(), topicReplyModel.getTopic_content())));
        /*如果	是1,表示这条信息是点赞消息.
        否则表示评论消息
         */
        if ("1".equals(topicReplyModel.getIs_praise())) {
            // Compared with "1".equals, so a null flag falls through to the comment branch.
            holder.replyCommentTextView.setVisibility(View.GONE);
            holder.msgTextView.setText(String.format(getContext().getString(R.string.topic_who_praise), topicReplyModel.getComment_nick_name()));
            holder.commentLayout.setVisibility(View.GONE);
            holder.replyTextView.setVisibility(View.GONE);
        } else {
            holder.replyCommentTextView.setVisibility(View.VISIBLE);
            holder.replyCommentTextView.setText(topicReplyModel.getContent());
            holder.msgTextView.setText(topicReplyModel.getComment_nick_name());
            holder.commentLayout.setVisibility(View.VISIBLE);
            // Rebuilds the sub-comment lines only in the comment branch; the like branch hides the
            // layout instead.
            addCommentToLayout(holder.commentLayout, position);
            holder.replyTextView.setVisibility(View.VISIBLE);
        }
        holder.timeTextView.setText(topicReplyModel.getPublish_time());
        if (TextUtils.isEmpty(topicReplyModel.getThumb_img())) {
            // Hiding the image keeps a recycled row from showing the previous item's picture.
            holder.topicImageView.setVisibility(View.GONE);
        } else {
            holder.topicImageView.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(topicReplyModel.getThumb_img())
                    .placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head)
                    .override(width, width)
                    .centerCrop().crossFade().into(holder.topicImageView);
        }
        return convertView;
    }

    //Install view click listener
    //安装view点击事件监听器
    public void setViewClickListener(AdapterItemClickListener adapterClickListener) {
        this.adapterClickListener = adapterClickListener;
    }

    /**
     * Put the comments into the layout.
     * <p>
     * 将评论放入到布局中去
     *
     * @param layout LinearLayout object.
     * <p>
     * 是 LinearLayout 对象
     */
    @SuppressWarnings("deprecation")
    private void addCommentToLayout(LinearLayout layout, final int posi) {
        // Clears the lines added for whichever item this recycled layout showed before.
        layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int i;
        // One dp in pixels, used as the top and bottom padding of each line.
        int i1 = DensityUtils.dip2px(getContext(), 1);
        CommunityReplyModel replyModel = getList().get(posi);
        // Each entry of the comment list becomes one TextView line: the commenter's name in the
        // main color, then optionally the reply word and the replied-to name, then a colon and the
        // text, e.g. "A" + reply + "B" + ":" + "hi".
        for (int i2 = 0; i2 < replyModel.getComment_list().size(); i2++) {
            OnSingleClickListener onSingleClickListener = new OnSingleClickListener(posi);
            i = i2;
            CommunityReplyListModel model = replyModel.getComment_list().get(i);
            TextView commentView = new TextView(getContext());
            commentView.setPadding(0, i1, 0, i1);
            String name = model.getComment_nick_name();
            SpannableString ss = new SpannableString(name);
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_base_color)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spb = new SpannableStringBuilder();
            spb.append(ss);

            String pname = model.getPcomment_nick_name();
            //If the comment is a reply to one of the comments
            //如果该评论是回复某一个的评论的话
            if (!TextUtils.isEmpty(model.getPuser_id()) && !"0".equals(model.getPuser_id())) {
                //Only when the replying user id is different from the replied user id is the reply target shown.
                //只有在回复的用户id和被回复的用户id不一样时，才显示被回复的人
                if (!model.getPuser_id().equals(model.getUser_id())) {
                    spb.append(getContext().getResources().getString(R.string.reply));
                    SpannableString pss = new SpannableString(pname);
                    pss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_base_color)), 0, pss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spb.append(pss);
                }
            }
            //Connect comments
            //将评论链接起来
            spb.append(":");
            spb.append(model.getContent());
            //Set the comment content
            //设置评论内容
            commentView.setTextColor(getContext().getResources().getColor(R.color.black_text));
            commentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            commentView.setText(spb);
            // The tag holds the index into the comment list; OnSingleClickListener reads it to
            // find the line's author.
            commentView.setTag(i);
            commentView.setOnClickListener(onSingleClickListener);
            layout.addView(commentView, params);
            // The line at index 1 is then overwritten: it shows only the comment content in the
            // main color, and its click opens CommunityDetailActivity for this row's topic instead
            // of going through OnSingleClickListener.
            if (i == 1) {
                commentView.setText(model.getContent());
                commentView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
                commentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), CommunityDetailActivity.class);
                        intent.putExtra("topic_id", getList().get(posi).getTopic_id());
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Click listener for the reply button and for each comment line.
     * <p>
     * Comment lines carry their index in the comment list as tag.
     * <p>
     * 对回复按钮和每条评论的点击事件的监听
     */
    @SuppressWarnings("deprecation")
    private class OnSingleClickListener implements View.OnClickListener {

        /**
         * Row position captured when the listener was built; the no-argument constructor leaves it
         * at 0.
         */
        private int posi = 0;

        OnSingleClickListener() {

        }

        OnSingleClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            // Views that carry a tag are taken as comment lines, and the tag must be the Integer
            // index set in addCommentToLayout.
            if (v.getTag() != null) {// It's a comment.
                //表示是评论
                int leavemsgId = (int) v.getTag();
                String id = getList().get(posi).getComment_list().get(leavemsgId).getUser_id();
                // Compares the signed-in user's id with the comment author's; on a match the click
                // is dropped.
                if (UserPrefs.getUserId(getContext()).equals(id)) {
                    //If it is one's own comment, do nothing.
                    //如果是自己留言的话，则什么都不做
                    return;
                }
            }
            // Forwards the row position and the clicked view, so the receiver can tell
            // reply-button clicks from comment clicks by the view or its tag.
            adapterClickListener.adapterViewClick(posi, v);
        }
    }

}
