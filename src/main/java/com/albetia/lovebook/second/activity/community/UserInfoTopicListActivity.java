/*
 * Shows another user's profile header above a paged list of that user's topics, and lets the
 * viewer follow or unfollow, give coins, open the user's cloud album, delete their own topics or
 * report other users' topics. Each page is fetched by getListDataInThread, which also keeps the
 * whole parsed response in model; initValues builds the header from that model, so a response must
 * already be loaded when it runs. Follow changes, deletions and the page-load result all finish on
 * the handler in processHandlerMsg, which updates the follow state in isAttention and the list
 * rows.
 */
package com.albetia.lovebook.second.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.PayPswConfirm;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.second.adapter.community.CommunityTopicListAdapter;
import com.albetia.lovebook.second.model.CommunityTopicModel;
import com.albetia.lovebook.second.model.TopicUserInfoModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.image.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户详情帖子信息列表页
 */
public class UserInfoTopicListActivity extends BaseListActivity<CommunityTopicModel> implements View.OnClickListener, AdapterItemClickListener {

	private String p_user_id;// 被操作的用户id
	private String a_user_id;// 操作人id
	private TopicUserInfoModel model;// 数据模型
	/**
	 * True when the viewer follows the user; it is set only by setFollowStatus and read by
	 * changeUserRelation to choose between follow and unfollow.
	 */
	private boolean isAttention;// 关注状态
	private CommunityTopicListAdapter adapter;
	private ImageView bgImageView;
	private TextView attentionTextView;// 头像上方关注信息
	/**
	 * Handler message codes for the follow-change and topic-deletion results posted from worker
	 * threads.
	 */
	private static final int CHANGE_USER_RELATION = 1;
	private static final int DELETE_USER_TOPIC = 2;
	/**
	 * Row of the last operate-button click, kept so that a later delete result removes that row.
	 */
	private int posi;// 当前项位置
	/**
	 * Result code and message of the first page's response, used when loading ends to show the
	 * server's hint as the no-data state.
	 */
	private int code;
	private String hint;

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().setVisibility(View.GONE);
		// Id of the user whose topics are listed; the follow, coin and report actions pair it with
		// the viewer's id.
		p_user_id = getIntent().getStringExtra("p_user_id");
	}

	@Override
	protected BaseAdapter instanceAdapter(List<CommunityTopicModel> list) {
		// The adapter receives this activity twice: as a constructor argument and as the
		// view-click listener that routes operate-button taps to adapterViewClick.
		adapter = new CommunityTopicListAdapter(getPageContext(), list, this);
		adapter.setAdapterViewClickListener(this);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected List<CommunityTopicModel> getListDataInThread(int pageIndex) {
		// The viewer id is reread on every page, so a_user_id is set before the follow, coin and
		// delete requests use it.
		a_user_id = UserPrefs.getUserId(getPageContext());
		String json = TopicApi.getUserInfoForTopic(pageIndex + "", a_user_id, p_user_id);
		// Each page overwrites model, so after paging it holds the latest response, while the
		// header shows whatever model held when initValues ran.
		model = JsonParseUtils.parseModel(TopicUserInfoModel.class, json);
		// Only page one records code and hint, and the load-finished handler checks them only for
		// page one.
		if (pageIndex == 1) {
			code = JsonUtils.parseCode(json);
			hint = JsonUtils.parseMessage(json);
		}
		return model.getTopic_list();
	}

	@Override
	public void initValues() {
		super.initValues();
		View headView = View.inflate(getPageContext(), R.layout.second_include_userinfo_topiclist_head, null);
		TextView ageTextView = getViewByID(headView, R.id.tv_userinfo_topiclist_age);
		TextView sexTextView = getViewByID(headView, R.id.tv_userinfo_topiclist_sex);
		TextView nickTextView = getViewByID(headView, R.id.tv_userinfo_topiclist_nick);
		TextView constellationTextView = getViewByID(headView, R.id.tv_userinfo_topiclist_constellation);
		bgImageView = getViewByID(headView, R.id.img_siuith_bg);
		ImageView headImageView = getViewByID(headView, R.id.img_userinfo_topiclist_head);
		ImageView backImageView = getViewByID(headView, R.id.img_userinfo_topiclist_back);
		ImageView cloudImageView = getViewByID(headView, R.id.img_siuth_cloud);
		attentionTextView = getViewByID(headView, R.id.tv_userinfo_topiclist_attention);
		TextView yinbiTextView = getViewByID(headView, R.id.tv_siuth_given_yin_bi);

		attentionTextView.setOnClickListener(this);
		yinbiTextView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		cloudImageView.setOnClickListener(this);

		// Header text comes straight from model, which must already hold a loaded response at this
		// point.
		ageTextView.setText(model.getAge());
		nickTextView.setText(model.getNick_name());
		constellationTextView.setText(getString(R.string.us_topiclist_constellation) + model.getConstellation());
		WorkPageUtils.showCircleImage(R.drawable.default_head, model.getHead_img(), headImageView);
		// A sex of "1" shows the woman label; any other value, including null, shows the man
		// label.
		if ("1".equals(model.getSex())) {
			sexTextView.setText(R.string.ui_woman);
		} else {
			sexTextView.setText(R.string.ui_man);
		}
		// 设置关注状态
		setFollowStatus(model.getIs_follow(), model.getIs_followed());
		// 判断是否可以操作
		if ("0".equals(model.getForbid_follow())) {
			// Only a forbid_follow of "0" lets the follow button take clicks; any other value,
			// null included, disables it.
			attentionTextView.setClickable(true);
		} else {
			attentionTextView.setClickable(false);
		}
		// 设置布局宽高比
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
		// The background height is 8/15 of the screen width. For example, a 1080-pixel-wide screen
		// gives 1080 * 8 / 15 = 576 pixels, and integer division drops any remainder.
		int screenHeight = screenWidth * 8 / 15;
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(screenWidth, screenHeight);
		bgImageView.setLayoutParams(layoutParams);
		// 加载头像背景
		Glide.with(getPageContext().getApplicationContext()).load(model.getHead_img()).error(R.drawable.head_bg_userinfo_topic)
				.placeholder(R.drawable.head_bg_userinfo_topic)
				.bitmapTransform(new CenterCrop(getPageContext().getApplicationContext()), new BlurTransformation(getPageContext()))
				.into(bgImageView);
		// The head view becomes a list header, so it sits above the topic rows and scrolls with
		// them.
		getPageListView().addHeaderView(headView);
		getPageListView().setDividerHeight(0);
	}

	/**
	 * 设置关注状态
	 * 
	 * @param is_follow
	 *            是否关注 （0 否 1 是）
	 * @param is_followed
	 *            被关注者是否关注 （0 否 1 是）
	 */
	private void setFollowStatus(String is_follow, String is_followed) {
		// Any value other than "0", including null, counts as followed.
		if ("0".equals(is_follow)) {// 没有关注
			attentionTextView.setText(R.string.us_topiclist_attention);
			attentionTextView.setBackgroundResource(R.drawable.shape_orange_90);
			attentionTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white_text));
			isAttention = false;
		} else {// 已经关注
			// The one-way label appears only when the viewer follows ("1") and the other user does
			// not ("0"); every other followed combination shows the mutual label.
			if ("1".equals(is_follow) && "0".equals(is_followed)) {// 被关注者没有关注
				attentionTextView.setText(R.string.us_myfans_attenetion);
			} else {
				attentionTextView.setText(R.string.us_myfans_eachattenetion);
			}
			attentionTextView.setBackgroundResource(R.drawable.shape_w_gray_90);
			attentionTextView.setTextColor(getResources().getColor(R.color.gray_text_light));
			isAttention = true;
		}
	}

	/**
	 * 设置用户关系（关注用户/取消关注用户）
	 */
	private void changeUserRelation() {
		new Thread() {
			public void run() {
				// The request reverses whatever isAttention holds when the thread runs.
				String type = isAttention ? "2" : "1";// (1 关注 2 取消关注)
				String json = TopicApi.addUserRelation(type, a_user_id, p_user_id);
				int code = JsonUtils.parseCode(json);
				// Only code 100 posts CHANGE_USER_RELATION; any other code goes out as a network
				// result with the parsed message.
				if (code == 100) {
					MessageUtils.sendResult(getHandler(), CHANGE_USER_RELATION, code, JsonUtils.parseMessage(json));
				} else {
					MessageUtils.sendNetResult(getHandler(), code, JsonUtils.parseMessage(json));
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		// intent stays null for the cases that return early; only the cases that break reach
		// startActivity.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_userinfo_topiclist_attention:
			changeUserRelation();
			return;
		case R.id.tv_siuth_given_yin_bi://给忆币
			 // The coin page gets the profile owner as user_id and the viewer as giver_user_id,
			 // wrapped together in one bundle.
			 intent=new Intent(getPageContext(), PayPswConfirm.class);
			Bundle	 bundle=new Bundle();
			bundle.putString("user_id",p_user_id);
			bundle.putString("giver_user_id",a_user_id);
			intent.putExtra("giver_bundle",bundle);
			intent.putExtra("typefrom",0);
			break;
		case R.id.img_userinfo_topiclist_back:
			finish();
			return;
		case R.id.img_siuth_cloud:
			// The album opens only when is_allow_control is "1"; otherwise a toast is shown and no
			// page starts.
			if ("1".equals(model.getIs_allow_control())) {
				intent = new Intent(getPageContext(), UserCloudAlbumListActivity.class);
				intent.putExtra("user_id", model.getUser_id());
				intent.putExtra("from_member_info", true);
				intent.putExtra("nick_name", model.getNick_name());
			} else {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.mi_not_allow_hint);
				return;
			}
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void onItemClickListener(int position) {
		Intent intent = new Intent(getPageContext(), CommunityDetailActivity.class);
		intent.putExtra("topic_id", getPageDataList().get(position).getTopic_id());
		startActivity(intent);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case CHANGE_USER_RELATION:
			ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			String current_status;
			String other_status;
			// The state is flipped locally instead of being fetched again: following becomes "0",
			// not following becomes "1", and the other side's status comes from the loaded model.
			// setFollowStatus then updates isAttention, so the next tap sends the reverse request.
			// Example: a viewer who is not following, with is_followed "0", gives ("1", "0") and
			// the one-way followed label.
			if (isAttention) {
				current_status = "0";
				other_status = model.getIs_followed();
			} else {
				current_status = "1";
				other_status = model.getIs_followed();
			}
			setFollowStatus(current_status, other_status);
			break;
		case DELETE_USER_TOPIC:
			ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			// The row is removed only when arg1 carries code 100, using the position that
			// adapterViewClick saved in posi.
			if (msg.arg1 == 100) {
				getPageDataList().remove(posi);
				adapter.notifyDataSetChanged();
			}
			break;
		case 100:// 请求失败提示
			// An arg1 of -1 shows the generic network-error string; otherwise the server message
			// in obj is shown.
			if (msg.arg1 == -1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
			} else {
				ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		case 1000:// 列表加载完成
			// A first page answered with code 101 switches to the no-data view and shows the
			// server's hint text.
			if (getPageIndex() == 1 && code == 101) {
				getLoadViewManager().setStateMessage(LoadState.NODATA, R.drawable.hh_loadding_no_data, hint);
				changeLoadState(LoadState.NODATA);
			}
			// 第一页返回空列表时显示空的列表
			if (getPageIndex() == 1 && model != null && model.getTopic_list() != null && model.getTopic_list().size() == 0) {
				// An empty first-page topic list forces the success state and installs a new empty
				// adapter, which also replaces the adapter field that later deletions notify.
				changeLoadState(LoadState.SUCCESS);
				adapter = new CommunityTopicListAdapter(getPageContext(), new ArrayList<CommunityTopicModel>(), this);
				getPageListView().setAdapter(adapter);
			}
			break;

		}
	}

	@Override
	public void adapterViewClick(int position, View v) {
		// The position is saved before anything else, so that a later delete result knows which
		// row to remove.
		posi = position;
		// 删除/举报
		String topicId = getPageDataList().get(position).getTopic_id();
		if (v.getId() == R.id.tv_topic_list_operate) {
			// Own topics, whose user_id equals the stored viewer id, get the delete dialog; any
			// other user's topic opens the report page.
			if (getPageDataList().get(position).getUser_id().equals(UserPrefs.getUserId(getPageContext()))) {
				showDelDialog(topicId);
			} else {
				Intent intent = new Intent(getPageContext(), UserInfoTopicListReportActivity.class);
				intent.putExtra("user_id", p_user_id);
				intent.putExtra("key_id", topicId);
				intent.putExtra("type", "1");// 1 帖子
				startActivity(intent);
			}
		}
	}

	private void showDelDialog(final String topic_id) {
		DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.us_quit_topiclist_del), new DialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				// The confirm listener dismisses the dialog before it starts the delete thread;
				// the second listener only dismisses.
				dialog.dismiss();
				new Thread() {
					public void run() {
						String json = TopicApi.deleteTopic(a_user_id, topic_id);
						int code = JsonUtils.parseCode(json);
						// As with follow changes, only code 100 posts DELETE_USER_TOPIC.
						if (code == 100) {
							MessageUtils.sendResult(getHandler(), DELETE_USER_TOPIC, code, JsonUtils.parseMessage(json));
						} else {
							MessageUtils.sendNetResult(getHandler(), code, JsonUtils.parseMessage(json));
						}
					};
				}.start();
			}
		}, new DialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}

}
