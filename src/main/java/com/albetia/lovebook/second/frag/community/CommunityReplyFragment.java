/*
 * Lists the comments that TopicApi.getTopicCommentList returns for the current user, 30 rows per
 * page with 10dp dividers. A hidden reply bar (an edit box plus a send button) is added to the
 * base bottom layout. Clicking a view inside a row, or choosing the reply option from a row's
 * popup, shows the bar and records which row the reply is for in commentPosi. Sending and deleting
 * each call the API on a worker thread and post their outcome as handler messages.
 * processHandlerMsg dismisses the progress dialog, updates the list and resets the reply bar.
 */
package com.albetia.lovebook.second.frag.community;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.frag.BaseListViewFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.utils.UserInfoUtils;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.popup.BottomListPopupWindow;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.adapter.community.TopicReplyAdapter;
import com.albetia.lovebook.second.imp.OnItemClickListenerForPop;
import com.albetia.lovebook.second.model.CommunityCommentGalleryModel;
import com.albetia.lovebook.second.model.CommunityReplyListModel;
import com.albetia.lovebook.second.model.CommunityReplyModel;

import java.util.ArrayList;
import java.util.List;

public class CommunityReplyFragment extends BaseListViewFragment<CommunityReplyModel> implements View.OnClickListener, AdapterItemClickListener {

    /**
     * TOPIC_COMMENT marks a successful reply. DEL (0, declared further down) marks a successful
     * delete. Both are handled by processHandlerMsg.
     */
    private static final int TOPIC_COMMENT = 3;
    private TopicReplyAdapter adapter;
    private View bottomView;
    private EditText editText;
    private TextView sendTextView;
    /**
     * Index into the page list of the row being replied to. The send button is visible only after
     * a row click or the reply option has set this field.
     */
    private int commentPosi = 0;
    private InputMethodManager inputMethodManager;
    private BottomListPopupWindow popupWindow;

    @Override
    protected List<CommunityReplyModel> getListDataInThread(int pageIndex) {
        String userId = UserInfoUtils.getUserID(getPageContext());
        String json = TopicApi.getTopicCommentList(userId, pageIndex + "");
        return JsonUtils.parseList("code", "result", CommunityReplyModel.class, json, true);
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<CommunityReplyModel> pageDataList) {
        adapter = new TopicReplyAdapter(getPageContext(), pageDataList);
        adapter.setViewClickListener(this);
        return adapter;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        sendTextView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        super.initValues();
        getPageListView().setDividerHeight(DensityUtils.dpToPx(getPageContext(), 10));
    }

    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
        // Builds the reply bar once, appends it to the base bottom layout at full width, and
        // starts it hidden. adapterViewClick and the popup menu later show it.
        inputMethodManager = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        bottomView = View.inflate(getPageContext(), R.layout.view_add_comment, null);
        editText = (EditText) getViewByID(bottomView, R.id.et_topic_reply);
        sendTextView = (TextView) getViewByID(bottomView, R.id.tv_topic_send);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getBaseBottomLayout().addView(bottomView, layoutParams);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void adapterViewClick(int posi, View view) {
        // Acts as a toggle. If the bar is already visible, any row click hides it and the keyboard
        // without changing the target. If it is hidden, the click shows it, sets the hint to reply
        // to that row's comment author, and records that row.
        if (bottomView.getVisibility() == View.VISIBLE) {
            closeSoftWindow();
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            String string = String.format(getPageContext().getString(R.string.reply_somebody), getPageDataList().get(posi).getComment_nick_name());
            editText.setHint(string);
            commentPosi = posi;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_topic_send:
                String content = editText.getText().toString();
                // Empty input shows a prompt toast and sends nothing, so commentTopic always
                // receives at least one character.
                if (TextUtils.isEmpty(content)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_topic_publish_content);
                    return;
                }
                commentTopic(content);
                break;
            default:
                break;
        }
    }

    /**
     * The target row is captured before the thread starts, so a later change to commentPosi cannot
     * redirect a request that is already running. The request passes "0", the target's comment id,
     * the text, the topic id, the user id and an empty image list.
     */
    private void commentTopic(final String content) {
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
        final CommunityReplyModel target = getPageDataList().get(commentPosi);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
                ArrayList<CommunityCommentGalleryModel> imgPath = new ArrayList<>();
                String topic_id = target.getTopic_id();
                String comment_id = target.getComment_id();
                String pcomment_nick_name = target.getComment_nick_name();
                String publishThreadString = TopicApi.addTopicComment("0", comment_id, content, topic_id, user_id, imgPath);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(publishThreadString);
                String message = com.albetia.lovebook.api.JsonUtils.parseMessage(publishThreadString);
                // On success, the new comment id is read from result.comment_id in the response.
                // It becomes the id of the locally built reply, so the row can show the reply
                // without a reload.
                String jsonField = com.albetia.lovebook.api.JsonUtils.parseNestedField(publishThreadString, "result", "comment_id");
                if (code == 100) {
                    final CommunityReplyListModel replyModel = new CommunityReplyListModel();
                    replyModel.setComment_id(jsonField);
                    replyModel.setComment_nick_name(UserInfoUtils.getUserInfo(getPageContext(), "nick_name"));
                    replyModel.setUser_id(UserInfoUtils.getUserID(getPageContext()));
                    replyModel.setContent(content);
                    replyModel.setPcomment_nick_name(pcomment_nick_name);
                    // The new reply is added to the row's comment_list through the handler rather
                    // than directly on the worker thread. The TOPIC_COMMENT message then triggers
                    // notifyDataSetChanged.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            target.getComment_list().add(replyModel);
                        }
                    });
                    Message msg = getNewHandlerMessage();
                    msg.what = TOPIC_COMMENT;
                    msg.obj = message;
                    msg.arg1 = code;
                    sendHandlerMessage(msg);
                } else {
                    // Any code other than 100 skips the local insert and goes through
                    // MessageUtils.sendNetResult.
                    MessageUtils.sendNetResult(getHandler(), code, message);
                }
            }
        }).start();

    }

    private void closeSoftWindow() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    @Override
    protected void onItemClickListener(int position) {
        LogUtil.d("topic_debug", "position=" + position);
        // A row whose is_praise is "1" opens the topic detail directly. Every other row shows the
        // my_topic_operation popup, whose item index picks between delete (0), view topic (1) and
        // reply (2).
        if ("1".equals(getPageDataList().get(position).getIs_praise())) {
            Intent intent = new Intent();
            intent.setClass(getPageContext(), CommunityDetailActivity.class);
            intent.putExtra("topic_id", getPageDataList().get(position).getTopic_id());
            startActivity(intent);
        } else {
            showPopupWindow(R.array.my_topic_operation, new OnItemClickListenerForPop() {

                @Override
                public void onItemClicked(int posi) {
                    switch (posi) {
                        case 0://删除话题

                            // The delete uses the row's comment id and passes the row position
                            // along, so the success message can remove that exact row locally.
                            delTopic(getPageDataList().get(position).getComment_id(), position);
                            break;
                        case 1:// 查看原话题
                            Intent intent = new Intent();
                            intent.setClass(getPageContext(), CommunityDetailActivity.class);
                            intent.putExtra("topic_id", getPageDataList().get(position).getTopic_id());
                            startActivity(intent);
                            break;
                        case 2:// 回复评论
                            bottomView.setVisibility(View.VISIBLE);
                            String string = String.format(getPageContext().getString(R.string.reply_somebody), getPageDataList().get(position).getComment_nick_name());
                            editText.setHint(string);
                            // The reply option shows the bar and sets commentPosi like
                            // adapterViewClick does, but never hides the bar.
                            commentPosi = position;

                            break;
                        default:
                            break;
                    }
                }

            });
        }

    }

    private static final int DEL = 0;

    /**
     * Shows a non-cancelable "deleting" dialog, calls deleteReply on a worker thread, and on code
     * 100 sends DEL with the position in arg2. processHandlerMsg removes the row at that index.
     */
    private void delTopic(final String comment_id, final int posi) {
        final String userId = UserInfoUtils.getUserID(getPageContext());
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.del_ing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = TopicApi.deleteReply(userId, comment_id);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                String message = com.albetia.lovebook.api.JsonUtils.parseMessage(json);
                if (code == 100) {
                    Message msg = getNewHandlerMessage();
                    msg.what = DEL;
                    msg.arg2 = posi;
                    msg.obj = message;
                    sendHandlerMessage(msg);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, message);
                }
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        // The dialog is dismissed first, for every message that reaches this method, so the
        // progress dialogs opened by commentTopic and delTopic close whatever the outcome.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case TOPIC_COMMENT:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Redraws the rows to show the reply added by the earlier post, then hides the bar
                // and keyboard and clears the text for the next reply.
                adapter.notifyDataSetChanged();
                bottomView.setVisibility(View.GONE);
                closeSoftWindow();
                editText.setText("");
                break;
            case DEL:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
             /* 刷新 */
                int arg2 = msg.arg2;
                // The row is removed locally without a reload. If it was the last row, the load
                // state becomes NODATA instead of redrawing an empty adapter. For example,
                // deleting the only comment on the page shows the no-data state.
                getPageDataList().remove(arg2);
                if (getPageDataList().size() == 0) {
                    changeLoadState(LoadState.NODATA);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;

            case 100:
                // As in the publish list, an arg1 of -1 shows the network-error string, and
                // otherwise the message text in obj is shown.
                if (msg.arg1 != -1) {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the popup on first use. Later calls refresh the same instance with the new menu
     * array and listener, so each row's choices act on that row. The popup is then shown at the
     * bottom of the base bottom layout.
     */
    public void showPopupWindow(int pcotion, OnItemClickListenerForPop itemClickListener) {
        if (popupWindow == null) {
            popupWindow = new BottomListPopupWindow(getPageContext(), pcotion, itemClickListener);
        } else {
            popupWindow.refresh(getPageContext(), pcotion, itemClickListener);
        }
        // 显示窗口
        popupWindow.showAtLocation(getBaseBottomLayout(), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
    }


}
