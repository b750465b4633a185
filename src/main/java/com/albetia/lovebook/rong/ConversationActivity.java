/*
 * Shows a one-to-one RongIM chat and supplies the names, avatars and click handling the library
 * asks for. initValues reads the title, conversation type and target id from the launching
 * intent's data URI. For a private chat it then starts a background thread that fetches the
 * target's profile. That thread stores the parsed model in a field and posts a GET_DATA message,
 * after which processHandlerMsg builds the target's UserInfo, sets the title and refreshes
 * RongIM's cache. getUserInfo answers the library from the stored user id and that target profile,
 * and the click callbacks open the map or profile screens.
 */
package com.albetia.lovebook.rong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.data.JsonParse;
import com.albetia.lovebook.data.UserDataManager;
import com.albetia.lovebook.second.activity.community.UserInfoTopicListActivity;
import com.albetia.lovebook.second.activity.user.UserInfoActivity;
import com.albetia.lovebook.ui.WjhMapActivity;
import com.albetia.lovebook.ui.model.UserInfoModel;
import com.albetia.lovebook.utils.CommonUtils;
import com.albetia.lovebook.utils.UserInfoUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.Locale;

/**
 * 单聊
 * 
 * 
 */
public class ConversationActivity extends HHBaseActivity implements
		RongIM.ConversationBehaviorListener, RongIM.UserInfoProvider {


	/**
	 * Set in initView and read in initValues, so initView must run first.
	 */
	private Context context;
	/**
	 * Signed-in user's id from stored user info; it tells the user's own avatar apart from the
	 * other person's.
	 */
	private String userid;
	private String targetId;
	/**
	 * Target's profile, built on the handler thread from model once the fetch returns code 100.
	 */
	private UserInfo userinfo;
	/**
	 * Written by the fetch thread before it posts GET_DATA, then read in processHandlerMsg when
	 * that message is handled.
	 */
	private UserInfoModel model;
	/**
	 * Tag for the profile-fetch result message; arg1 carries the response code.
	 */
	private final int GET_DATA = 111;

	@Override
	public View initView() {
		context = getPageContext();
		View view = View.inflate(context, R.layout.activity_rong_conversation, null);
		return view;
	}

	@Override
	public void initValues() {
		//设置标题
		String title = getIntent().getData().getQueryParameter("title");
		Log.i("zhang", "titl--" + title);
		// getQueryParameter returns null when the URI has no title; isEmpty covers both null and
		// empty, leaving the page title unchanged.
		if(!TextUtils.isEmpty(title)){
			setPageTitle(title);
		}
		userid =UserInfoUtils.getUserInfo(context, "user_id");
		// The last path segment names the type. Upper-casing with Locale.ENGLISH turns "private"
		// into PRIVATE whatever the device locale, and valueOf throws IllegalArgumentException for
		// a segment that matches no constant.
		Conversation.ConversationType mConversationType = Conversation.ConversationType.valueOf(getIntent()
				.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH));
		if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
			targetId = getIntent().getData().getQueryParameter("targetId");
			// The fetch runs on its own thread; the result arrives later through
			// processHandlerMsg.
			getData();
			//刷新自己的用户资料
			UserInfoModel model =  UserInfoUtils.getNameAndHead(getPageContext());
			// This local model shadows the field and carries the signed-in user's saved id, name
			// and avatar, not the target's.
			CommonUtils.refreshUserInfo(model.getUser_id(),model.getNick_name(),model.getHead_img());
		}

	}

	@Override
	public void initListeners() {
		//位置信息提供者
		RongIM.setLocationProvider(new RongIM.LocationProvider() {
			@Override
			public void onStartLocation(Context context, LocationCallback locationCallback) {
				// The library's callback goes into a static field of ConstantParam, so a later
				// location request overwrites an earlier pending one; the map screen gets "rong"
				// true and "0" for both coordinates.
				ConstantParam.callback = locationCallback;
				Intent intent = new Intent(getPageContext(), WjhMapActivity.class);
				intent.putExtra("rong",true);
				intent.putExtra("la", "0");
				intent.putExtra("lo", "0");
				startActivity(intent);
			}
		});
		//会话界面行为设置
		RongIM.setConversationBehaviorListener(this);
		//设置用户的消息
		RongIM.setUserInfoProvider(this,true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the shared activity list kept by HHActivityUtils.
		HHActivityUtils.getInstance().removeActivity(this);

	}



	private void getData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the UI thread; the response code is parsed separately
				// from the model so processHandlerMsg can check it.
				String json = UserDataManager.getUserinfo(targetId);
				model = HHModelUtils.getModel("code", "result", UserInfoModel.class, json, true);
				int code = JsonParse.getResponceCode(json);
				Message msg = getHandler().obtainMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();

	}

	/**
	 * 消息点击事件
	 * @param context
	 * @param view
	 * @param message
	 * @return
     */
	@Override
	public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
		// Only location messages are taken over: their coordinates go to the map as strings, and
		// true tells the library the click is handled. Other types return false and keep the
		// library's default action.
		if (message.getContent() instanceof LocationMessage) {
			LocationMessage locationMessage = ((LocationMessage) message.getContent());
			Intent intent = new Intent(getPageContext(), WjhMapActivity.class);
			//将位置消息的经纬度传给地图界面显示
			intent.putExtra("la", locationMessage.getLat() + "");
			intent.putExtra("lo", locationMessage.getLng() + "");
			intent.putExtra("rong",true);
			startActivity(intent);
			return true;
		}
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context arg0, String arg1) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context arg0, View arg1, io.rong.imlib.model.Message arg2) {
		return false;
	}

	/**
	 * 用户头像点击回调
	 * @param context
	 * @param conversationType
	 * @param userInfo
     * @return
     */

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
		String id = userInfo.getUserId();
		// The user's own avatar opens their own info page; any other id opens that user's topic
		// list, keyed by p_user_id. Returning true stops the library's default portrait action.
		if(id.equals(userid)){
			Intent intent = new Intent(getPageContext(), UserInfoActivity.class);
			startActivity(intent);
		}else {
			Intent intent = new Intent(getPageContext(), UserInfoTopicListActivity.class);
			intent.putExtra("p_user_id", id);
			startActivity(intent);
		}

		return true;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
		return false;
	}

	/**
	 * 获取用户信息
	 * @param userId
	 * @return
     */
	@Override
	public UserInfo getUserInfo(String userId) {
		UserInfo infos = null;
		// Only the current user's id gets the current user's profile, and only targetId gets the
		// target's. The result is null when the user's own head image is empty, for the target
		// before its profile has loaded, and for any other id.
		if(userId.equals(userid)){
			UserInfoModel model = UserInfoUtils.getNameAndHead(getPageContext());
			if(!TextUtils.isEmpty(model.getHead_img())){
				infos =  new UserInfo(userId,model.getNick_name(), Uri.parse(model.getHead_img()));
			}
		}else if (userId.equals(targetId)) {
			infos = userinfo;
		}
		return infos;
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message. Only code 100 with a parsed model
		// changes anything, so other codes leave the title and userinfo as they were.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case GET_DATA:
				switch (msg.arg1) {
				case 100:
					if (model != null) {
						String title = model.getNick_name();
						userinfo = new UserInfo(targetId,title, Uri.parse(model.getHead_img()));
						setPageTitle(title);
						// Updates the library's cached profile for targetId with the same values
						// now kept in userinfo.
						RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetId, title, Uri.parse(model.getHead_img())));
					}
					break;
				}
		}
	}
}
