/*
 * Loads, in one request with no paging, the members directly under the user named by the "userId"
 * argument. A worker thread stores the parsed list in teamList and posts the server code.
 * processHandlerMsg turns that code into a load state. initValues builds the adapter from
 * teamList, and initView must already have found the ListView for that to work.
 */
package com.albetia.lovebook.ui.fragment;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.fragment.BaseDataFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.adapter.MyTeamAdapter;
import com.albetia.lovebook.ui.model.WjhMyTeamModel;

import java.util.List;

/**
 * 下级会员列表
 * 
 */
public class TeamNextListFragment extends BaseDataFragment {

	private ListView listView;
	/**
	 * Written by the loading thread, so the adapter sees whatever list was parsed before
	 * initValues ran.
	 */
	private List<WjhMyTeamModel> teamList;
	private MyTeamAdapter adapter;

	@Override
	public void initListeners() {
	}

	@Override
	public boolean initOnCreate() {
		getBaseTopLayout().removeAllViews();
		// Clears the top bar area so this fragment shows no title bar of its own.
		return false;
	}

	@Override
	public void initValues() {
		adapter = new MyTeamAdapter(getPageContext(), teamList);
		listView.setAdapter(adapter);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.wjh_activity_my_team_next_list, null);
		listView = (ListView) getViewByID(view, R.id.lv_mtnl);
		return view;
	}

	@Override
	public void onPageLoad() {
		loadTeamList();
	}

	private void loadTeamList() {
		final String userId = getArguments().getString("userId");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Parses the same response twice: once for the result code and once for the member
				// list.
				String json = LoveBookApi.getMyTeamNextList(userId);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				teamList = JsonUtils.parseList("code","result", WjhMyTeamModel.class, json, true);
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
			case 0:
				// Code -1 gives FAILED and code 100 gives SUCCESS. Any other code gives NODATA,
				// and so does an empty team.
				switch (msg.arg1) {
					case -1:
						// 网络异常
						changeLoadState(LoadState.FAILED);
						break;
					case 100:
						changeLoadState(LoadState.SUCCESS);
						break;
					default:
						changeLoadState(LoadState.NODATA);
						break;
				}
				break;
		}
	}
}
