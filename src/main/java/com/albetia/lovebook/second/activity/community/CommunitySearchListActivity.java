/*
 * Shows topic search results for the "key_words" extra, using the paging of BaseListActivity,
 * which calls getListDataInThread with a page number and builds rows through instanceAdapter. Row
 * buttons report back through adapterViewClick: the owner can delete a topic, other users' topics
 * go to the report page, and avatars open that user's topic list. A delete runs on a background
 * thread, and its DELETE_TOPIC message makes processHandlerMsg reload the list.
 */
package com.albetia.lovebook.second.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.adapter.community.CommunityTopicListAdapter;
import com.albetia.lovebook.second.model.CommunityTopicListModel;
import com.albetia.lovebook.second.model.CommunityTopicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子·搜索话题结果列表页
 * 
 */
public class CommunitySearchListActivity extends BaseListActivity<CommunityTopicModel> implements AdapterItemClickListener {
	private CommunityTopicListAdapter adapter;
	/**
	 * Value 0; processHandlerMsg checks it after the base class has handled the message, and a
	 * match triggers a refresh.
	 */
	private static final int DELETE_TOPIC = 0;

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<CommunityTopicModel> list) {
		adapter = new CommunityTopicListAdapter(getPageContext(), list,this);
		return adapter;
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.community_list);
	}

	@Override
	protected List<CommunityTopicModel> getListDataInThread(int pageCount) {
		// Searches with the current user id, the fixed argument "1", the keywords passed in by the
		// opener and the page number.
		String result=TopicApi.getTopicHomeList(UserPrefs.getUserId(getPageContext()),"1",getIntent().getStringExtra("key_words"),pageCount);
		CommunityTopicListModel model=JsonUtils.parseObject("code", "result", CommunityTopicListModel.class, result, true);
		// A missing model or topic list becomes an empty list, so this method never returns null.
		if(model!=null&&model.getTopic_list()!=null){
			return model.getTopic_list();
		}
		return new ArrayList<CommunityTopicModel>();
	}

	@Override
	protected void onItemClickListener(int position) {
		Intent intent=new Intent(getPageContext(), CommunityDetailActivity.class);
		intent.putExtra("topic_id", getPageDataList().get(position).getTopic_id());
		startActivity(intent);
	}

	@Override
	public void adapterViewClick(final int position, View view) {
		Intent intent=null;
		switch (view.getId()) {
		case R.id.tv_topic_list_operate:
			String userId=UserPrefs.getUserId(getPageContext());
			// Only the topic's owner gets the delete confirmation; other users are sent to the
			// report page.
			if(getPageDataList().get(position).getUser_id().equals(userId)){
				DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.delete_topic), new DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						deleteTopic(position);
					}
				}, new DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
				return;
			}else{
				intent=new Intent(getPageContext(), UserInfoTopicListReportActivity.class);
				intent.putExtra("user_id",getPageDataList().get(position).getUser_id());
				intent.putExtra("key_id", getPageDataList().get(position).getTopic_id());
				intent.putExtra("type", "1");
			}
			break;
		case R.id.iv_topic_list_head_img:
			intent = new Intent(getPageContext(), UserInfoTopicListActivity.class);
			intent.putExtra("p_user_id", getPageDataList().get(position).getUser_id());
			intent.putExtra("refresh", false);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		if (msg.what == DELETE_TOPIC) {
			// A successful delete reloads the list from page 1.
			onRefresh();
		}
	}

	/**
	 * Code 100 posts DELETE_TOPIC, which reloads the list, and any other code goes to
	 * sendNetResult. The row is read from the page data at the given position when the thread
	 * runs.
	 */
	private void deleteTopic(final int position){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=TopicApi.deleteTopic(UserPrefs.getUserId(getPageContext()), getPageDataList().get(position).getTopic_id());
				int code=com.albetia.lovebook.api.JsonUtils.parseCode(result);
				String msg=com.albetia.lovebook.api.JsonUtils.parseOptionalField(result, "msg");
				if(code==100){
					MessageUtils.sendResult(getHandler(), DELETE_TOPIC, code, msg);
				}else{
					MessageUtils.sendNetResult(getHandler(), code, msg);;
				}
			}
		}).start();
	}
}
