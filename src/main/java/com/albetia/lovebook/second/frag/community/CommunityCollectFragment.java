/*
 * Lists the topics that TopicApi.getTopicCollectList returns for the current user, 30 rows per
 * page, and clears the base top layout. Tapping a row opens CommunityDetailActivity for a result.
 * A returning RESULT_OK that carries data moves the list back to page 1 and refreshes it.
 */
package com.albetia.lovebook.second.frag.community;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.frag.BaseListViewFragment;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.utils.UserInfoUtils;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.adapter.community.CommunityCollectAdapter;
import com.albetia.lovebook.second.model.CommunityCollectModel;

import java.util.List;

/**
 * 社区的收藏界面
 * 
 */
public class CommunityCollectFragment extends BaseListViewFragment<CommunityCollectModel> {

	private static final int REFRESH = 0;
	private CommunityCollectAdapter adapter;

	@Override
	protected List<CommunityCollectModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserID(getPageContext());
		// The page index from the base list goes to the API as a decimal string, and parseList
		// reads the status from "code" and the rows from "result".
		String jsonString = TopicApi.getTopicCollectList(user_id, pageIndex + "");
		return JsonUtils.parseList("code", "result", CommunityCollectModel.class, jsonString, true);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<CommunityCollectModel> pageDataList) {
		adapter = new CommunityCollectAdapter(getPageContext(), pageDataList);
		return adapter;
	}

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
	}

	@Override
	protected void onItemClickListener(int position) {
		Intent intent = new Intent(getPageContext(),CommunityDetailActivity.class);
		intent.putExtra("topic_id",getPageDataList().get(position).getTopic_id());
		// The row position is sent as a string extra. The REFRESH request code lets
		// onActivityResult tell this return apart from any other result the fragment receives.
		intent.putExtra("position", position+"");
		startActivityForResult(intent, REFRESH);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads only if the request code, the result code and a non-null intent all
		// match. A cancelled or empty return keeps the current page.
		if(resultCode == Activity.RESULT_OK && requestCode == REFRESH && data!= null){
			setPageIndex(1);
			getPageListView().startRefresh();
		}
		
	}
	
	
}
