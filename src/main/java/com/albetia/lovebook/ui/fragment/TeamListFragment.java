/*
 * Shows a paged list of team members at the level named by the "level" argument, filtered by a
 * keyword. The list belongs to a user id taken from the arguments, or to the logged-in user.
 * loadActivityInfo sets keyWords and userId, and getListDataInThread reads them for every page.
 * Tapping a member opens that member's next-level list.
 */
package com.albetia.lovebook.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.fragment.PagedListFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.WjhMyTeamNextListActivity;
import com.albetia.lovebook.ui.adapter.MyTeamAdapter;
import com.albetia.lovebook.ui.model.WjhMyTeamModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 我的团队列表
 */
public class TeamListFragment extends PagedListFragment<WjhMyTeamModel> {

	private MyTeamAdapter adapter;
	/**
	 * Stays empty until loadActivityInfo reads the "keyWords" argument.
	 */
	private String keyWords = "";
	private String userId = "";

	@Override
	protected List<WjhMyTeamModel> getListDataInThread(int pageIndex) {
		String level = getArguments().getString("level");
		String json = LoveBookApi.getMyTeamList(level, userId, pageIndex, keyWords);
		return JsonUtils.parseList("code","result", WjhMyTeamModel.class, json, true);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<WjhMyTeamModel> pageDataList) {
		adapter = new MyTeamAdapter(getPageContext(), pageDataList);
		return adapter;
	}

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
		keyWords = getArguments().getString("keyWords");

		// Falls back to the logged-in user's id from UserPrefs when there are no arguments or the
		// "userId" argument is null or empty. For example, arguments with userId "" load the
		// current user's team.
		userId = getArguments() == null ? UserPrefs.getUserId(getPageContext()) :
				TextUtils.isEmpty(getArguments().getString("userId"))
						?
						UserPrefs.getUserId(getPageContext()) : getArguments().getString("userId");
	}

	@Override
	public void onItemClickListener(int position) {
		Intent intent = new Intent(getPageContext(),WjhMyTeamNextListActivity.class);
		// The next screen's title is the format string filled with the tapped member's nick name,
		// and that member's id becomes the next screen's userId.
		intent.putExtra("title", String.format(getString(R.string.mtnl_format_next_level_member), getPageDataList().get(position).getNick_name()));
		intent.putExtra("userId", getPageDataList().get(position).getUser_id());
		startActivity(intent);
	}
	
}
