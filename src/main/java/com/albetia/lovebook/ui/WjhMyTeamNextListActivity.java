/*
 * Lists the direct next-level members of one team member. The member's id and the page title
 * arrive as the "userId" and "title" extras, which WjhMyTeamSearchActivity sets. onPageLoad
 * fetches the list on a worker thread, which stores the parsed members and posts the response code
 * to the handler. processHandlerMsg then turns that code into a load state.
 */
package com.albetia.lovebook.ui;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.adapter.MyTeamAdapter;
import com.albetia.lovebook.ui.model.WjhMyTeamModel;

import java.util.List;

public class WjhMyTeamNextListActivity extends BaseActivity2 {
	private ListView listView;
	private List<WjhMyTeamModel> members;
	private MyTeamAdapter adapter;

	@Override
	public void initListeners() {
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
		return false;
	}

	@Override
	public void initValues() {
		adapter = new MyTeamAdapter(getPageContext(), members);
		listView.setAdapter(adapter);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.wjh_activity_my_team_next_list, null);
		listView = getViewByID(view, R.id.lv_mtnl);
		return view;
	}

	@Override
	public void onPageLoad() {
		loadNextLevelMembers();
	}

	@Override
	public void processHandlerMsg(Message message) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (message.what) {
			case 0:
				LoadState loadState;
				// Code 100 shows the list and -1 shows the failure state. Any other code, e.g.
				// 101, shows the empty state with the "no next level" image and message.
				switch (message.arg1) {
					case 100:
						loadState = LoadState.SUCCESS;
						break;
					case -1:
						loadState = LoadState.FAILED;
						break;
					default:
						loadState = LoadState.NODATA;
						getLoadViewManager().setStateMessage(LoadState.NODATA, R.drawable.hh_loadding_no_data, getPageContext().getString(R.string.mtnl_not_have_next));
						break;
				}
				changeLoadState(loadState);
				break;

			default:
				break;
		}
	}

	private void loadNextLevelMembers() {
		final String userId = getIntent().getStringExtra("userId");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread because the call returns only when the response is in
				// hand. The result reaches the UI only through the handler message.
				String sJson = LoveBookApi.getMyTeamNextList(userId);
				int code = JsonUtils.parseCode(sJson);
				members = com.albetia.hhbaseutils.JsonUtils.parseList("code", "result", WjhMyTeamModel.class, sJson, true);
				Message message = getNewHandlerMessage();
				message.what = 0;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}
}
