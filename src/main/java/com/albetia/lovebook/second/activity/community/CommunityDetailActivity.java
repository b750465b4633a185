/*
 * Shows one community topic with its paged comment list. Each page load fetches the topic detail
 * for the topic_id extra, keeps the whole parsed response in mainModel, and hands its comment list
 * to the base list screen. The topic itself fills a list header and a bottom bar. Praise, collect,
 * delete and add-comment actions each run one network call on a new thread, guarded by the shared
 * loading flag, and post a message whose what value picks a branch in processHandlerMsg. That
 * handler clears the flag, toasts the server message, and then patches local model state or
 * reloads the page.
 */
package com.albetia.lovebook.second.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.StringUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.comment.dialog.CommentInputDialog;
import com.albetia.lovebook.second.adapter.community.CommunityDetailAdapter;
import com.albetia.lovebook.second.adapter.community.CommunityDetailCommentAdapter;
import com.albetia.lovebook.second.imp.OnSendClickListener;
import com.albetia.lovebook.second.model.CommunityCommentGalleryModel;
import com.albetia.lovebook.second.model.CommunityCommentListModel;
import com.albetia.lovebook.second.model.CommunityCommentReplyListModel;
import com.albetia.lovebook.second.model.CommunityDetailModel;
import com.albetia.lovebook.second.model.CommunityInfoModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区详情
 */
public class CommunityDetailActivity extends BaseRefreshListViewShareActivity<CommunityCommentListModel> implements
        View.OnClickListener, OnSendClickListener, AdapterItemClickListener, AdapterSecondClickListener {

    /**
     * Comment-list adapter made in instanceAdapter; handler branches call notifyDataSetChanged on
     * it after changing list items in place.
     */
    private CommunityDetailCommentAdapter adapter;
    /**
     * Topic part of mainModel, taken from it in setBottomData and setHeadData; the share,
     * collect-label and gallery-click code read it from here.
     */
    private CommunityInfoModel infoModel;
    /**
     * Whole response of the latest successful page load, replaced on each one; most actions read
     * the topic id and flags from its topic info.
     */
    private CommunityDetailModel mainModel;
    /**
     * Views in the inflated header, except commentCountTextView and toCommentTextView, which live
     * in the bottom bar; all are bound in initValues.
     */
    private ImageView headImageView, videoImageView, praiseImageView;
    private TextView nameTextView, floorTextView, timeTextView, collectImageView, toCommentTextView,
            contentTextView, praiseCountTextView, commentCountTextView;
    private FrameLayout videoFrameLayout;
    /**
     * Gallery list inside the header, separate from the page's own comment list.
     */
    private HHAtMostListView listView;
    /**
     * 是否正在请求中
     */
    private boolean loading = false;
    /**
     * Values for Message.what that tell processHandlerMsg which request finished; each worker
     * thread posts one of them on success.
     */
    private static final int PRAISE_COMMENT = 0;
    private static final int DELETE_COMMENT = 1;
    private static final int COLLECT = 2;
    private static final int PRAISE = 3;
    private static final int ADD_COMMENT = 4;

    /**
     * Response code of the latest topic-detail request; the handler's 1000 branch checks it before
     * showing an empty comment list.
     */
    private int code;

    @Override
    protected List<CommunityCommentListModel> getListDataInThread(int pageIndex) {
        // Reads the current user and the topic id from the launching intent on every call, so each
        // page request is built from current values.
        String userId = UserPrefs.getUserId(getPageContext());
        String topicID = getIntent().getStringExtra("topic_id");
        String json = TopicApi.getTopicDetail(userId, topicID, pageIndex + "");
        // Stored in the field as well as tested here, because processHandlerMsg looks at it later.
        code = JsonUtils.parseCode(json);
        if (code == 100) {
            // Only a code of 100 replaces mainModel; any other code returns null and keeps the
            // previous model.
            mainModel = JsonParseUtils.parseModel("code", "result", CommunityDetailModel.class, json, true);
            return mainModel.getTopic_comment_list();
        }
        return null;
    }

    @Override
    protected void onShareFinishListener(int state, int code) {
    }

    @Override
    protected int getPageSize() {
        // Thirty comments are requested per page.
        return 30;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        headImageView.setOnClickListener(this);
        collectImageView.setOnClickListener(this);
        praiseImageView.setOnClickListener(this);
        toCommentTextView.setOnClickListener(this);
        // Tapping a gallery row opens the image browser over the full topic gallery, starting at
        // the tapped index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                WorkPageUtils.openImageBrowser(getPageContext(), infoModel.getTopic_gallery(),
                        position);
            }
        });
    }

    /**
     * 对评论点赞进行更新
     *
     * @param position 位置
     */
    private void praise(final int position) {
        // The loading flag lets only one action request run at a time; a second tap while one is
        // pending is dropped until processHandlerMsg clears the flag.
        if (loading) {
            return;
        }
        loading = true;
        new Thread() {
            @Override
            public void run() {
                String userId = UserPrefs.getUserId(getPageContext());
                String isCancelPra;
                // Picks the flag sent to the server from the comment's current praise state: "0"
                // when not yet praised, "1" for any other value.
                if ("0".equals(getPageDataList().get(position).getIs_praise())) {
                    isCancelPra = "0";
                } else {
                    isCancelPra = "1";
                }
                // The last argument "1" marks the target as a comment; the topic praise call
                // passes "0" with the topic id instead.
                String json = TopicApi.updatePraise(isCancelPra, userId,
                        getPageDataList().get(position).getComment_id(), "1");
                int code = JsonUtils.parseCode(json);
                String message = JsonUtils.parseMessage(json);
                // Codes 100 and 105 both count as success; arg1 carries the list position so the
                // handler can update that row.
                if (code == 100 || code == 105) {
                    Message msg = getHandler().obtainMessage();
                    msg.arg1 = position;
                    msg.what = PRAISE_COMMENT;
                    msg.obj = message;
                    sendHandlerMessage(msg);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, message);
                }
            }
        }.start();
    }

    @Override
    public void initValues() {
        super.initValues();
        //顶部视图
        View headView = View.inflate(getPageContext(),
                R.layout.second_head_community_detail_layout, null);
        headImageView = getViewByID(headView, R.id.img_head);
        nameTextView = getViewByID(headView, R.id.tv_nickname);
        floorTextView = getViewByID(headView, R.id.tv_floor);
        timeTextView = getViewByID(headView, R.id.tv_time);
        collectImageView = getViewByID(headView, R.id.img_collect);
        contentTextView = getViewByID(headView, R.id.tv_content);
        videoFrameLayout = getViewByID(headView, R.id.fl_video);
        videoImageView = getViewByID(headView, R.id.img_video);
        listView = getViewByID(headView, R.id.lv_dd);
        praiseCountTextView = getViewByID(headView, R.id.tv_praise_count);
        praiseImageView = getViewByID(headView, R.id.img_praise);

        // Added as a header, so the base list's rows start after it.
        getPageListView().addHeaderView(headView);
        //底部视图
        View bottomView = View.inflate(getPageContext(), R.layout.bottom_news_info, null);

        toCommentTextView = getViewByID(bottomView, R.id.tv_news_to_comment);
        commentCountTextView = getViewByID(bottomView, R.id.tv_news_comment_count);

        // The comment bar with the comment count sits in the base bottom layout, outside the list.
        getBaseBottomLayout().addView(bottomView);
        // Both setters read mainModel without a null check, so a topic-detail response must
        // already have been parsed and stored by the time initValues runs.
        setBottomData();
        setHeadData();

    }

    /**
     * 设置底部数据
     */
    private void setBottomData() {
        // Refreshes infoModel from the current mainModel before showing the comment count, so a
        // reload that replaced mainModel is reflected here.
        infoModel = mainModel.getTopic_info();
        commentCountTextView.setText(infoModel.getComment_count());
    }

    /**
     * 设置头部数据
     */
    private void setHeadData() {

        infoModel = mainModel.getTopic_info();

        WorkPageUtils.showCircleImage(R.drawable.default_img, infoModel.getUser_image(), headImageView);

        nameTextView.setText(infoModel.getNick_name());

        String userId = UserPrefs.getUserId(getPageContext());
        // The floor label is shown only when the signed-in user is the topic's author.
        if (userId.equals(infoModel.getUser_id())) {
            floorTextView.setVisibility(View.VISIBLE);
        } else {
            floorTextView.setVisibility(View.GONE);
        }

        timeTextView.setText(infoModel.getPublish_time());
        //是否收藏
        collectImageView.setText("1".equals(infoModel.getIs_collect()) ? R.string.topic_collect_is
                : R.string.topic_collect_not);

        contentTextView.setText(infoModel.getTopic_content());

        // A topic shows either a video or its image gallery, never both; with no video URL the
        // gallery list appears only if it has at least one image.
        if (TextUtils.isEmpty(infoModel.getVideo_url())) {// 为空，隐藏视频
            //视频视图
            videoFrameLayout.setVisibility(View.GONE);
            //图片显示
            if (infoModel.getTopic_gallery().size() > 0) {
                listView.setVisibility(View.VISIBLE);
                CommunityDetailAdapter adapter = new CommunityDetailAdapter(getPageContext(),
                        infoModel.getTopic_gallery());
                listView.setAdapter(adapter);
            } else {
                listView.setVisibility(View.GONE);
            }
        } else {
            videoFrameLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
            // The video frame spans the screen minus 32dp and keeps a 5:3 shape. For example, a
            // 1080px screen at density 3 gives width 1080 − 96 = 984 and height 984 × 3 / 5 = 590,
            // after integer truncation of 590.4.
            int width = screenWidth - DensityUtils.dip2px(getPageContext(), 32);
            int height = width * 3 / 5;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // The 16dp left and right margins add up to the 32dp taken off the width above; the
            // top margin is 10dp.
            params.setMargins(DensityUtils.dip2px(getPageContext(), 16), DensityUtils.dip2px(getPageContext(), 10),
                    DensityUtils.dip2px(getPageContext(), 16), 0);
            videoFrameLayout.setLayoutParams(params);
            //视频缩略图
            WorkPageUtils.showRectImageAuto(R.drawable.default_img_5_3, infoModel.getVideo_img(), videoImageView);
            // Tapping the thumbnail opens the player with the topic's video URL, a fixed title and
            // the thumbnail image.
            videoFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //播放视频
                    Intent intent = new Intent(getPageContext(), PlayVideoActivity.class);
                    intent.putExtra("url", infoModel.getVideo_url());
                    intent.putExtra("title", getPageContext().getString(R.string.video_title));
                    intent.putExtra("img", infoModel.getVideo_img());
                    getPageContext().startActivity(intent);
                }
            });
        }

        String praiseCount = String.format(getPageContext().getString(R.string.praise_count),
                infoModel.getPraise_count());
        praiseCountTextView.setText(praiseCount);
        // The praise icon is shown as praised only when is_praise is exactly "1".
        praiseImageView.setBackgroundResource("1".equals(infoModel.getIs_praise()) ? R.drawable.community_head_praise_is
                : R.drawable.community_head_praise_not);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<CommunityCommentListModel> list) {
        // Keeps a reference to the new adapter and passes this activity as both the row-click and
        // the nested-reply-click listener.
        adapter = new CommunityDetailCommentAdapter(getPageContext(), list, this, this);
        return adapter;
    }

    @Override
    protected void loadActivityInfo() {
        // Swaps the top bar's more button for a share icon and routes its clicks to onClick, where
        // the hh_ll_top_more case builds the share.
        DefaultTopViewManager instance = (DefaultTopViewManager) getTopManager().getTopViewManager();
        instance.getMoreView().setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.community_detail_share, 0, 0, 0);
        instance.getMoreLayout().setOnClickListener(this);
        setPageTitle(R.string.video_title);
    }

    @Override
    protected void onImageSelectFinish(ArrayList<String> images) {
    }

    @Override
    protected void onItemClickListener(int position) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so it goes through exit and the result logic there instead
        // of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出页面，未收藏时返回位置
     */
    private void exit() {
        // Returns RESULT_OK with the caller's position only when a position extra was given, a
        // topic has loaded and it is not collected ("0"). The page finishes in every case.
        String position = getIntent().getStringExtra("position");
        if (!TextUtils.isEmpty(position)) {
            if (mainModel != null) {
                String isCollect = mainModel.getTopic_info().getIs_collect();
                if ("0".equals(isCollect)) {
                    Intent intent = new Intent();
                    intent.putExtra("position", getIntent().getStringExtra("position"));
                    setResult(RESULT_OK, intent);
                }
            }
        }
        finish();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every message dismisses any progress dialog and clears loading, so one reply of any kind
        // unlocks the next action.
        ToastDialogUtils.getInstance().dismissDialog();
        super.processHandlerMsg(msg);
        int msgId = msg.what;
        loading = false;
        switch (msgId) {
            case 100:
                // An arg1 of -1 shows the generic network error string; any other value shows the
                // server message carried in obj.
                if (msg.arg1 != -1) {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                }
                break;
            case PRAISE_COMMENT:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Toggles the row locally once the server has accepted the change. For example, a
                // row with is_praise "0" and count "5" becomes "1" and "6"; a count that fails to
                // parse is treated as 0.
                if ("1".equals(getPageDataList().get(msg.arg1).getIs_praise())) {
                    getPageDataList().get(msg.arg1).setIs_praise("0");
                    int count = NumberUtils.parseInt(getPageDataList().get(msg.arg1).getPraise_count(), 0);
                    getPageDataList().get(msg.arg1).setPraise_count((count - 1) + "");
                } else {
                    getPageDataList().get(msg.arg1).setIs_praise("1");
                    int count = NumberUtils.parseInt(getPageDataList().get(msg.arg1).getPraise_count(), 0);
                    getPageDataList().get(msg.arg1).setPraise_count((count + 1) + "");
                }
                adapter.notifyDataSetChanged();
                break;
            case DELETE_COMMENT:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // After a delete the current page is requested again rather than removing the row
                // locally.
                onPageLoad();
                adapter.notifyDataSetChanged();
                break;
            case PRAISE:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Same toggle for the topic header, for example "1" with count "3" becoming "0"
                // with "2", followed by a redraw of the count text and icon.
                if ("1".equals(mainModel.getTopic_info().getIs_praise())) {
                    mainModel.getTopic_info().setIs_praise("0");
                    int parseInt = NumberUtils.parseInt(mainModel.getTopic_info().getPraise_count(), 0);
                    mainModel.getTopic_info().setPraise_count((parseInt - 1) + "");
                    String format = String.format(getPageContext().getString(R.string.praise_count), mainModel
                            .getTopic_info().getPraise_count());
                    praiseCountTextView.setText(format);
                    praiseImageView.setBackgroundResource("1".equals(mainModel.getTopic_info().getIs_praise()) ? R.drawable.community_head_praise_is
                            : R.drawable.community_head_praise_not);
                } else {
                    mainModel.getTopic_info().setIs_praise("1");
                    int parseInt = NumberUtils.parseInt(mainModel.getTopic_info().getPraise_count(), 0);
                    mainModel.getTopic_info().setPraise_count((parseInt + 1) + "");
                    String format = String.format(getPageContext().getString(R.string.praise_count), mainModel
                            .getTopic_info().getPraise_count());
                    praiseCountTextView.setText(format);
                    praiseImageView.setBackgroundResource("1".equals(mainModel.getTopic_info().getIs_praise()) ? R.drawable.community_head_praise_is
                            : R.drawable.community_head_praise_not);
                }
                break;
            case COLLECT:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);

                // The collect flag was already flipped on the worker thread before this message
                // was posted, so this only redraws the label from infoModel.
                collectImageView.setText("1".equals(infoModel.getIs_collect()) ? R.string.topic_collect_is
                        : R.string.topic_collect_not);
                break;
            case ADD_COMMENT:
                ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // Closes the shared comment input dialog only after the server accepts the
                // comment, then reloads the page so the new comment appears.
                CommentInputDialog.getInstance().dismiss();
                adapter.notifyDataSetChanged();
                onPageLoad();
                break;
            case 1000:
                // Acts only when the last detail request returned 100 with no comments. It then
                // marks the load successful, installs a fresh adapter over an empty list and
                // refreshes the comment count.
                if (code != 100 || mainModel.getTopic_comment_list().size() != 0) {
                    return;
                }
                changeLoadState(LoadState.SUCCESS);
                getPageListView().setAdapter(instanceAdapter(new ArrayList<CommunityCommentListModel>()));
                setBottomData();
                break;
        }
    }

    /**
     * 删除自己的评论
     *
     * @param position 删除位置
     */
    private void deleteReply(final int position) {
        if (loading) {
            return;
        }
        loading = true;
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread() {
            @Override
            public void run() {
                // Sends the comment id read from the list at the tapped position; only code 100
                // counts as success here, and it leads to a page reload.
                String json = TopicApi.deleteReply(userId, getPageDataList().get(position).getComment_id());
                int code = JsonUtils.parseCode(json);
                String message = JsonUtils.parseMessage(json);
                if (code == 100) {
                    MessageUtils.sendResult(getHandler(), DELETE_COMMENT, code, message);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, message);
                }
            }
        }.start();
    }

    /**
     * 更新收藏状态 0 未收藏 1 已收藏
     */
    private void collect() {
        if (loading) {
            return;
        }
        loading = true;
        new Thread() {
            @Override
            public void run() {
                String userId = UserPrefs.getUserId(getPageContext());
                // Sends "0" when the topic is not collected and "1" otherwise, mirroring the
                // praise calls.
                String isCollected = "0".equals(mainModel.getTopic_info().getIs_collect()) ? "0" : "1";

                String json = TopicApi.updateCollect(userId, mainModel.getTopic_info().getTopic_id(),
                        isCollected);
                int code = JsonUtils.parseCode(json);
                String message = JsonUtils.parseMessage(json);
                if (code == 100 || code == 105) {
                    // On success the local flag is flipped here, before the COLLECT message is
                    // posted, so the handler sees the new state.
                    if ("0".equals(mainModel.getTopic_info().getIs_collect())) {
                        mainModel.getTopic_info().setIs_collect("1");
                    } else {
                        mainModel.getTopic_info().setIs_collect("0");
                    }
                    MessageUtils.sendResult(getHandler(), COLLECT, code, message);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, message);
                }
            }
        }.start();
    }

    /**
     * 更新赞
     */
    private void praise() {
        if (loading) {
            return;
        }
        loading = true;
        new Thread() {
            @Override
            public void run() {
                String userId = UserPrefs.getUserId(getPageContext());
                String isCancel;
                if ("0".equals(mainModel.getTopic_info().getIs_praise())) {
                    isCancel = "0";
                } else {
                    isCancel = "1";
                }

                // The topic id with the trailing "0" targets the topic itself; codes 100 and 105
                // lead to the PRAISE toggle in the handler.
                String json = TopicApi.updatePraise(isCancel, userId, mainModel.getTopic_info().getTopic_id(),
                        "0");
                int code = JsonUtils.parseCode(json);
                String message = JsonUtils.parseMessage(json);
                if (code == 100 || code == 105) {
                    MessageUtils.sendResult(getHandler(), PRAISE, code, message);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, message);
                }
            }
        }.start();
    }

    /**
     * 添加评论
     *
     * @param bundle 评论需要的参数
     */
    private void addComment(final Bundle bundle) {
        if (loading) {
            return;
        }
        loading = true;
        // The progress dialog stays up until processHandlerMsg dismisses it on any reply.
        ToastDialogUtils.getInstance().showProgressDialog(getPageContext(), R.string.send_ing, false);
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread() {
            @Override
            public void run() {
                // The bundle comes from the comment dialog. It carries the picked images under
                // "list", the text under "content", and the reply target ids set when the dialog
                // was opened.
                ArrayList<CommunityCommentGalleryModel> pic = (ArrayList<CommunityCommentGalleryModel>) bundle.getSerializable("list");
                String content = bundle.getString("content");
                String json = TopicApi.addTopicComment(bundle.getString("p_user_id"), bundle
                                .getString("post_id"), content, mainModel.getTopic_info().getTopic_id(),
                        userId, pic);
                // Only code 100 posts ADD_COMMENT; any other code goes through sendNetResult, and
                // the dialog stays open.
                int code = JsonUtils.parseCode(json);
                String message = JsonUtils.parseMessage(json);
                if (code == 100) {
                    MessageUtils.sendResult(getHandler(), ADD_COMMENT, code, message);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, message);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.hh_tv_top_back:
                exit();
                break;
            case R.id.hh_ll_top_more:// 分享
                // The share URL set here is overwritten below with the uid query appended; the
                // logo image is attached only if it decodes.
                final ShareContent shareContent = new ShareContent();
                shareContent.setTitle(infoModel.getShare_title());
                shareContent.setContent(infoModel.getShare_content());
                shareContent.setUrl(infoModel.getShare_url());
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                if (bmp != null) {
                    shareContent.setImage(bmp);
                }

                String user_id = UserPrefs.getString(getPageContext(), "user_id");
                // The stored user_id is run through StringUtils.encode and then URL-encoded so it
                // can sit in the query string.
                String uid = URLEncoder.encode(StringUtils.encode(user_id));
                shareContent.setUrl(infoModel.getShare_url() + "?uid=" + uid);

                showShareWindow(shareContent);
                break;
            case R.id.img_collect:// 收藏
                collect();
                break;
            case R.id.img_head://个人主页
                intent = new Intent(getPageContext(), UserInfoTopicListActivity.class);
                intent.putExtra("p_user_id", mainModel.getTopic_info().getUser_id());
                startActivity(intent);
                break;
            case R.id.img_praise://点赞
                praise();
                break;
            case R.id.tv_news_to_comment:// 添加评论
                // A top-level comment sends "0" for both the reply target user and the parent
                // post; "tu" is true only on this path.
                Bundle bundle = new Bundle();
                bundle.putString("hint", getString(R.string.hint_comment));
                bundle.putBoolean("tu", true);
                bundle.putString("p_user_id", "0");
                bundle.putString("post_id", "0");

                CommentInputDialog commentDialog = CommentInputDialog.newInstance(bundle);
                commentDialog.setSendListener(CommunityDetailActivity.this);
                commentDialog.show(getSupportFragmentManager(), "tag");
                break;
        }
    }

    @Override
    public void onSendClick(Bundle bundle) {
        addComment(bundle);
    }

    @Override
    public void adapterViewClick(final int position, View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_head:// 个人主页
                intent = new Intent(getPageContext(), UserInfoTopicListActivity.class);
                intent.putExtra("p_user_id", getPageDataList().get(position).getUser_id());
                startActivity(intent);
                break;
            case R.id.tv_praise:// 点赞
                praise(position);
                break;
            case R.id.tv_reply:// 回复--进入输入评论
                Bundle bundle = new Bundle();
                bundle.putString("hint", getString(R.string.hint_comment));
                bundle.putBoolean("tu", false);
                bundle.putString("p_user_id", "0");
                // Replying to a comment keeps p_user_id "0" and uses that comment's id as post_id.
                bundle.putString("post_id", getPageDataList().get(position).getComment_id());
                CommentInputDialog commentDialog = CommentInputDialog.newInstance(bundle);
                commentDialog.setSendListener(CommunityDetailActivity.this);
                commentDialog.show(getSupportFragmentManager(), "tag");
                break;
            case R.id.tv_report:// 举报或删除自己评论的
                String userId = UserPrefs.getUserId(getPageContext());
                // The same button deletes the comment after confirmation when the signed-in user
                // wrote it, and otherwise opens the report page with type "1" and the comment id
                // as key_id.
                if (getPageDataList().get(position).getUser_id().equals(userId)) {// 是自己的，删除
                    DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.delete_comment),
                            new DialogClickListener() {

                                @Override
                                public void onClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    deleteReply(position);
                                }
                            }, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            }, true);
                } else {// 举报
                    intent = new Intent(getPageContext(), UserInfoTopicListReportActivity.class);
                    intent.putExtra("user_id", getPageDataList().get(position).getUser_id());
                    intent.putExtra("key_id", getPageDataList().get(position).getComment_id());
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void adapterViewClickSecond(int groupPosition, int childPosition, View view) {
        // Replying to a nested reply targets its author as p_user_id, while post_id stays the
        // parent comment's id, and the hint gets the replier's nickname appended.
        String nickName = getPageDataList().get(groupPosition).getComment_reply_list()
                .get(childPosition).getNick_name();
        Bundle bundle = new Bundle();
        bundle.putString("hint", getString(R.string.reply) + nickName);
        bundle.putBoolean("tu", false);
        bundle.putString("p_user_id", getPageDataList().get(groupPosition).getComment_reply_list()
                .get(childPosition).getUser_id());
        bundle.putString("post_id", getPageDataList().get(groupPosition).getComment_id());
        CommentInputDialog commentDialog = CommentInputDialog.newInstance(bundle);
        commentDialog.setSendListener(CommunityDetailActivity.this);
        commentDialog.show(getSupportFragmentManager(), "tag");
    }

}
