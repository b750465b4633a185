/*
 * Shows the groups available for moving an operator user (taken from the "operatorUserId" intent
 * extra) and, when a row is tapped, asks the server to transfer that user into the tapped group.
 * Both requests run on plain worker threads. Each posts a handler message whose what is 0 for the
 * list load or 1 for the move, with the parsed response code in arg1. processHandlerMsg turns a
 * load code into a page load state and a move code into a toast. A successful move (code 100)
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.albetia.lovebook.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.adapter.MoveGroupAdapter;
import com.albetia.lovebook.ui.model.WjhBusinessManagerGroupModel;

import java.util.List;

public class WjhBusinessManagerMoveGroupActivity extends BaseLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private MoveGroupAdapter adapter;
	/**
	 * Assigned on the worker thread in loadGroups; onItemClick reads it by list position, so its
	 * order must match the rows the adapter shows.
	 */
	private List<WjhBusinessManagerGroupModel> groups;
	private ListView listView;
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position of the tapped row is used directly as an index into groups, so only that
		// group's grouping id is sent.
		moveToGroup(groups.get(position).getGrouping_id());
	}

	private void loadGroups() {
		final String userId = UserPrefs.getUserId(getPageContext());
		// getStringExtra yields null when the caller did not put the extra, and that null is
		// passed through to the request.
		final String operatorUserId = getIntent().getStringExtra("operatorUserId");
		new Thread(){
			public void run() {
				String json = LoveBookApi.getBusinessManagerGroupList(userId,operatorUserId);
				int code = JsonUtils.parseCode(json);
				// The parsed list is stored whatever the code is; only the code in arg1 decides
				// the load state later.
				groups = JsonParseUtils.parseList("code", "result", WjhBusinessManagerGroupModel.class,json, true);
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			};
		}.start();
	}


	private void moveToGroup(final String groupingId) {
		final String userId = UserPrefs.getUserId(getPageContext());
		final String operatorUserId = getIntent().getStringExtra("operatorUserId");
		new Thread(){
			public void run() {
				String json = LoveBookApi.transferGroupInfo(userId,operatorUserId,groupingId);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = 1;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			};
		}.start();
	}
	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.bmmg_move_group);
		return false;
	}

	@Override
	public void initValues() {
		adapter = new MoveGroupAdapter(getPageContext(), groups);
		listView.setAdapter(adapter);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.wjh_activity_business_manager_move_group, null);
		listView = (ListView) getViewByID(view, R.id.lv_bmmg);
		return view;
	}

	@Override
	public void onPageLoad() {
		loadGroups();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs first for both message kinds, so any progress dialog shown by the base class is
		// closed before the result is handled.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		// 0: 加载分组列表, 1: 移动到分组
		case 0:
			int code0 = msg.arg1;
			// Code -1 gives FAILED, 100 gives SUCCESS, and any other value, for example 101, gives
			// NODATA.
			changeLoadState(code0 == -1 ? LoadState.FAILED : (code0 == 100 ? LoadState.SUCCESS : LoadState.NODATA));
			break;
		case 1:
			int code = msg.arg1;
			switch (code) {
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_su);
				// Setting RESULT_OK before finish lets the opening screen know the move went
				// through.
				setResult(RESULT_OK);
				finish();
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bmmg_move_failed_103);
				break;
			case 104:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bmmg_move_failed_104);
				break;
			case 105:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bmmg_move_failed_105);
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;

			// Any code not listed, for example 0, shows the generic failure toast.
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		default:
			break;
		}
	}

}
