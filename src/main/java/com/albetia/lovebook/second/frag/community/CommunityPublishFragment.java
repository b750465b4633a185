/*
 * Lists the topics that TopicApi.getUserTopicList returns for the current user, 30 rows per page,
 * and lets the user open, inspect or delete them. A local "COMMUNITY_PUBLISH" broadcast makes the
 * list reload; the receiver is registered in initValues and removed in onDestroy. A delete asks
 * for confirmation and then calls the API on a worker thread. The result comes back through the
 * handler, where processHandlerMsg reloads the page on success or shows a toast otherwise.
 */
package com.albetia.lovebook.second.frag.community;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.utils.UserInfoUtils;
import com.albetia.lovebook.list.BasePageListFragment;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.activity.community.UserInfoTopicListActivity;
import com.albetia.lovebook.second.activity.user.UserInfoActivity;
import com.albetia.lovebook.second.adapter.community.CommunityTopicListAdapter;
import com.albetia.lovebook.second.model.CommunityTopicModel;

import java.util.List;

/**
 * 社区发布界面
 * 
 */
public class CommunityPublishFragment extends
		BasePageListFragment<CommunityTopicModel> implements
		AdapterItemClickListener {
	
	private static final int DELETE_TOPIC = 0;
	private CommunityTopicListAdapter adapter;
	LocalBroadcastManager manager;
	LocalReceiver localReceiver;
	@Override
	protected List<CommunityTopicModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserID(getPageContext());
		String data = TopicApi.getUserTopicList(user_id, pageIndex+"");
		return JsonUtils.parseList("code", "result", CommunityTopicModel.class, data,true);
	}
	/**
	 * Registered in initValues for the "COMMUNITY_PUBLISH" action only. It reuses onPageLoad, so a
	 * broadcast reloads the list the same way a completed delete does.
	 */
	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("COMMUNITY_PUBLISH")) {
				onPageLoad();
			}
		}
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<CommunityTopicModel> pageDataList) {
		// Passing this fragment as the listener sends clicks on views inside a row to
		// adapterViewClick. Taps on the whole row go to onItemClickListener instead.
		adapter = new CommunityTopicListAdapter(getPageContext(), pageDataList,this);
		return adapter;
	}

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
	}
	
	@Override
	public void initValues() {
		super.initValues();
		registerReceiver();
	}
	@Override
	protected void onItemClickListener(int position) {
		Intent intent = new Intent(getPageContext(), CommunityDetailActivity.class);
		intent.putExtra("topic_id",getPageDataList().get(position).getTopic_id());
		startActivity(intent);
	}
	
	/**
	 * The head image opens the user's own profile when the row's user_id equals the stored user
	 * id. Otherwise it opens that author's topic list with refresh set to false. The operate view
	 * first shows a confirm dialog, and only its first button starts the delete.
	 */
	@Override
	public void adapterViewClick(int position, View view) {
		int id = view.getId();
		switch (id) {
		case R.id.iv_topic_list_head_img:
			String user_id = UserInfoUtils.getUserID(getPageContext());
			if (user_id.equals(getPageDataList().get(position).getUser_id())) {
				Intent intent = new Intent(getPageContext(),UserInfoActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getPageContext(),UserInfoTopicListActivity.class);
				intent.putExtra("p_user_id", getPageDataList().get(position).getUser_id());
				intent.putExtra("refresh", false);
				startActivity(intent);
			}
			break;
		case R.id.tv_topic_list_operate:
			DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.delete_topic),new DialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View button) {
					dialog.dismiss();
					deleteTopic(position);
					
				}
			}, new DialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View button) {
					dialog.dismiss();
				}
			}, true);
			break;
		default:
			break;
		}
	}
	/**
	 * Runs the delete request off the UI thread. The topic id is read from the row at the position
	 * captured when the dialog was confirmed. A code of 100 sends DELETE_TOPIC to the handler; any
	 * other code goes through MessageUtils.sendNetResult.
	 */
	private void deleteTopic(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String topic_id = getPageDataList().get(position).getTopic_id();
				String jsonString = TopicApi.deleteTopic(user_id, topic_id);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(jsonString);
				String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(jsonString);
				if (code == 100) {
					MessageUtils.sendResult(getHandler(), DELETE_TOPIC, code, msg);
				}else{
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}
	
	/**
	 * DELETE_TOPIC reloads the page instead of removing the row locally. For case 100, an arg1 of
	 * -1 shows the network-error string, and any other arg1 shows the message text carried in obj.
	 */
	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case DELETE_TOPIC:
			onPageLoad();
			break;
		case 100:
			if(msg.arg1 != -1){
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			}else{
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * manager and localReceiver are both set here, so unRegisterReceiver can use the non-null
	 * receiver to know the manager also exists.
	 */
	private void registerReceiver(){
		/* 注册消息广播 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("COMMUNITY_PUBLISH");
		manager = LocalBroadcastManager.getInstance(getPageContext());
		localReceiver = new LocalReceiver();
		manager.registerReceiver(localReceiver, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}
	private void unRegisterReceiver(){
		// This guard skips unregistering when onDestroy runs before initValues has registered the
		// receiver.
		if (localReceiver != null) {
			manager.unregisterReceiver(localReceiver);
		}
	}
}
