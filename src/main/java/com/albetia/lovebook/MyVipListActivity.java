/*
 * Fills BaseListActivity's hooks for paging through the current user's members: the title,
 * fetching and parsing each page, a page size of 30, and the adapter. Item taps do nothing unless
 * the screen was opened with isGive. In that case a tap opens PayPswConfirm with a giver_bundle,
 * which makes that screen show the amount field and give the money once the payment password
 * passes.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.adapter.MyVipListAdapter;
import com.albetia.lovebook.ui.model.MyVipListModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 我的会员列表。带 isGive 打开时（赠送列表的赠送按钮）点一位会员即去确认支付密码并赠送给他。
 */
public class MyVipListActivity extends BaseListActivity<MyVipListModel> {

	@Override
	protected void loadActivityInfo() {
		// Reads the same isGive extra as the item click, so the title tells the user that a tap
		// will give.
		setPageTitle(getIntent().getBooleanExtra("isGive", false) ? R.string.screens_choose_give_vip : R.string.screens_my_vip);
	}

	@Override
	protected List<MyVipListModel> getListDataInThread(int pageIndex) {
		String json = UserApi.getOrdinaryUserList(UserPrefs.getUserId(getPageContext()), pageIndex);
		return JsonUtils.getModelList("code", "result", MyVipListModel.class, json, true);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<MyVipListModel> list) {
		return new MyVipListAdapter(getPageContext(), list);
	}

	@Override
	protected void onItemClickListener(int position) {
		if (!getIntent().getBooleanExtra("isGive", false)) {
			return;
		}
		// 与会员详情页的赠送相同：user_id 是收到赠送的会员，giver_user_id 是当前用户
		Intent intent = new Intent(getPageContext(), PayPswConfirm.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", getPageDataList().get(position).getUser_id());
		bundle.putString("giver_user_id", UserPrefs.getUserId(getPageContext()));
		intent.putExtra("giver_bundle", bundle);
		startActivity(intent);
	}
}
