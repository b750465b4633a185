/*
 * Lists the user's community classes and returns the tapped one to the caller. onPageLoad calls
 * getClassList, which fetches and parses the list on a worker thread and posts the result code to
 * the handler. processHandlerMsg then sets the load state and binds the adapter. onItemClick
 * returns class_id and class_name with RESULT_OK, which CommunityAddActivity reads in its
 * CHOOSE_CLASS branch.
 */
package com.albetia.lovebook.second.activity.community;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.adapter.community.CommunityClassAdapter;
import com.albetia.lovebook.second.model.CommunityTopicClassListModel;

import java.util.List;

public class CommunityClassActivity extends BaseActivity2 implements OnItemClickListener {
	private ListView listView;
	private List<CommunityTopicClassListModel> list;
	private CommunityClassAdapter adapter;
	// 消息what
	private static final int MSG_WHAT_GET_CLASS_LIST = 0;

	/**
	 * 获取班级列表
	 */
	private void getClassList() {
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// list is assigned only on code 100; the code itself always travels in arg1.
				String result = TopicApi.getSecondTopicClassList(userId);
				int code = JsonUtils.parseCode(result);
				if (code == 100) {
					list = com.albetia.hhbaseutils.JsonUtils.parseList(CommunityTopicClassListModel.class, result);
				}

				Message msg = getNewHandlerMessage();
				msg.what = MSG_WHAT_GET_CLASS_LIST;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.community_class);
		return false;
	}

	@Override
	public void initValues() {

	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.topic_activity_topic_class, null);
		listView = getViewByID(view, R.id.lv_ttc_class);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The tapped row is the one at this index in list, because the adapter is built from list
		// only after code 100.
		intent.putExtra("class_id", list.get(position).getTopic_class_id());
		intent.putExtra("class_name", list.get(position).getTopic_class_name());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onPageLoad() {
		getClassList();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_GET_CLASS_LIST:
			LoadState loadState = LoadState.NODATA;
			// Code 100 binds the list and returns, which skips the changeLoadState below. Codes
			// 100001 and -1 mean FAILED. Any other code leaves NODATA.
			switch (msg.arg1) {
			case 100:
				changeLoadState(LoadState.SUCCESS);
				adapter = new CommunityClassAdapter(getPageContext(), list);
				listView.setAdapter(adapter);
				return;
			case 100001:
			case -1:
				loadState = LoadState.FAILED;
				break;
			}
			changeLoadState(loadState);
			break;
		}
	}

}
