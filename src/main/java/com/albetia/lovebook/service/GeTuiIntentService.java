/*
 * Handles callbacks from the push SDK. For a pass-through message, the payload bytes are parsed as
 * JSON into a PushModel. The service then posts a system notification whose tap target depends on
 * the push type, and sends a local "push_Su" broadcast. Every callback stores its Context in a
 * field that showNotification, buildClickIntent and sendPushBroadcast read, and pushModel is
 * shared state overwritten on each message. A newly issued client id is saved to preferences and,
 * for a logged-in user, reported to the server on a background thread.
 */
package com.albetia.lovebook.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.OnlyOneLoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.community.UserCommunityMyActivity;
import com.albetia.lovebook.second.activity.user.UserOrderActivity;
import com.albetia.lovebook.ui.MySystemMsgDetailActivity;
import com.albetia.lovebook.ui.WjhInfoDetailsActivity;
import com.albetia.lovebook.ui.model.PushModel;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 
 *         推送通知信息回调
 * 
 */
public class GeTuiIntentService extends GTIntentService {

	private PushModel pushModel;
	private Context context;
	
	
	/**
	 * Only messages with what 0 are acted on: arg1 100 does nothing, and arg1 103 opens
	 * OnlyOneLoginActivity in a new task with the activities above it cleared. It depends on the
	 * context field already being set by a callback.
	 */
	private Handler messageHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				int resultCode = msg.arg1;
				switch (resultCode) {
				case 100:
					break;
				case 103:// 账户在其他地方登录
					Intent intent = new Intent(context, OnlyOneLoginActivity.class);
					// NEW_TASK is required because the stored context may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

					break;
				}
				

				break;

			default:
				break;
			}
		}
		
	};

	// 消息响应方法
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		// Stored first so the notification and broadcast helpers below have a Context to use.
		this.context  = context;
		String cid = msg.getClientId();
		LogUtil.log("GeTuiIntentService", "cid==" + cid);
		// 获取透传（payload）数据
		byte[] payload = msg.getPayload();
		if (payload != null) {
			// Decoded with the platform default charset.
			String data = new String(payload);
			LogUtil.log("GeTuiIntentService", "msg==" + data);
			// Any exception from parsing or building the notification is only printed, and then no
			// broadcast is sent.
			try {
				pushModel = JsonUtils.parseModel(PushModel.class, data, false);
				if (pushModel != null) {
					showNotification();
					// Sent only after the notification is posted; LocalBroadcastManager delivers
					// it to receivers in this process only.
					sendPushBroadcast();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void sendPushBroadcast() {
		Intent intent = new Intent();
		intent.setAction("push_Su");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

	private void showNotification() {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context)
				.setAutoCancel(true)
				.setContentTitle(pushModel.getTitle())
				.setContentText(pushModel.getContent())
				.setSmallIcon(R.drawable.logo)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.logo))
				.setWhen(System.currentTimeMillis());
		Notification notif = builder.getNotification();
		Intent intent = buildClickIntent();
		// With request code 0 and FLAG_UPDATE_CURRENT, a later push updates the existing
		// PendingIntent's extras, and notify id 1 replaces the previous notification, so only the
		// latest push stays visible.
		notif.contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationManager.notify(1, applyRingerMode(context, notif));

	}

	private Intent buildClickIntent() {
		
		Intent intent = new Intent();
		// 执行动作
		String type = pushModel.getType();
		// An empty or null type returns a bare Intent with no target component and no flags.
		if (!TextUtils.isEmpty(type)) {
			int code = NumberUtils.parseInt(type, 0);
			switch (code) {
			case 0:
			case 4:

				intent.setClass(context, MySystemMsgDetailActivity.class);
				intent.putExtra("system_id",
						pushModel.getId());
				intent.putExtra("id", pushModel.getId());
				intent.putExtra("is_push", true);
				intent.putExtra("url", pushModel.getLink_url());

				break;
			// This runs when the message arrives, not when the user taps: the stored user is
			// cleared and LoginActivity starts at once in a fresh task. The same intent also
			// becomes the tap target.
			case 1:// 退出
				
				UserPrefs.clearUser(context);
				intent.setClass(context, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case 2:
				
				intent.setClass(context, UserOrderActivity.class);
				intent.putExtra("system_id",
						pushModel.getLogid());
				intent.putExtra("is_push", true);
				break;
			// Type 3 falls through to 5, so both open WjhInfoDetailsActivity; the raw type string
			// below decides the id: "5" gets an empty id and "3" gets the log id.
			case 3:
				
				
			case 5:
				
				
				intent.setClass(context, WjhInfoDetailsActivity.class);
				intent.putExtra("title", pushModel.getTitle());
				intent.putExtra("url", pushModel.getLink_url());
				intent.putExtra("content", pushModel.getContent());
				intent.putExtra("img", "");
				intent.putExtra("type", pushModel.getType());
				intent.putExtra("is_push", true);
				
				if (type.equals("5")) {
					intent.putExtra("id", "");
				}else if (type.equals("3")) {
					intent.putExtra("id",pushModel.getLogid());
				}

				break;
			// Types 6 to 8 only store a role_type value, and the intent gets no target component.
			case 6:
				UserPrefs.putString(getBaseContext(), "role_type", "4");

				break;
			case 7:
				
				UserPrefs.putString(getBaseContext(), "role_type", "2");
				break;
			case 8:

				
				
				UserPrefs.putString(getBaseContext(), "role_type", "-2");
				break;
			// Type 15 falls through to 16, and a new Intent replaces whatever was built above.
			case 15:
				
			case 16:

				intent = new Intent(getBaseContext(),
						UserCommunityMyActivity.class);
				 
				break;

			default:
				break;
			}
			
			// Type "1" is skipped because it already carries CLEAR_TASK|NEW_TASK; every other type
			// gets CLEAR_TOP|NEW_TASK.
			if (!"1".equals(pushModel.getType())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		
		return intent;
	}

	// 监听到上下线状态变化
	@Override
	public void onReceiveOnlineState(Context context, boolean arg1) {
		this.context  = context;
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		
		this.context  = context;

	}

	// 我们只要在这个CID下发后存起来就好了
	@Override
	public void onReceiveClientId(final Context context, final String clientId) {
		
		this.context  = context;
		//保存设备标识
		UserPrefs.putString(context, "client_id", clientId);

		LogUtil.log("GeTuiIntentService", "cid==" + clientId);
		// The device is reported only for a logged-in user, and the network call runs off the main
		// thread.
		if (UserPrefs.isLoggedIn(this.context)) {
			// 更新设备状态
			new Thread(new Runnable() {

				@Override
				public void run() {
					UserApi.updateDeviceState(clientId, UserPrefs.getUserId(context));

				}
			}).start();
		}
	}
	

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
		this.context  = context;
	}
	
	 /**
	  * Silent mode removes both sound and vibration. Vibrate mode removes the sound and adds
	  * default vibration. Normal mode adds default sound and vibration. The same object is
	  * modified and returned.
	  */
	 private Notification applyRingerMode(Context context, Notification notif) {
	        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        switch (am.getRingerMode()) {
	        case AudioManager.RINGER_MODE_SILENT:
	            // Silent mode: no notification sound
	            notif.sound = null;
	            notif.vibrate = null;
	            break;
	        case AudioManager.RINGER_MODE_VIBRATE:
	            // Vibrate mode: show vibration
	            notif.sound = null;
	            notif.defaults |= Notification.DEFAULT_VIBRATE;
	            break;
	        case AudioManager.RINGER_MODE_NORMAL:
	            notif.defaults |= Notification.DEFAULT_VIBRATE;
	            notif.defaults |= Notification.DEFAULT_SOUND;
	            break;
	        }
	        return notif;
	    }
}
