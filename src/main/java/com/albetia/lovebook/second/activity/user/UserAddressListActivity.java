/*
 * Shows the user's addresses as a paged list, and either returns the tapped address to the caller
 * or opens it for editing. The base list activity calls getListDataInThread with a page index to
 * fetch rows, then wraps them with instanceAdapter. isChooseAddress is read from the launching
 * intent in initValues, and it decides both the adapter's mode and what a row tap does. The add
 * and edit screens are started for a result, and an OK result reloads the list through onRefresh.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.ui.UserAddressAddActivity;
import com.albetia.lovebook.ui.UserAddressEditActivity;
import com.albetia.lovebook.ui.adapter.UserAddressListAdapter;
import com.albetia.lovebook.ui.listener.AdapterPositionClickListener;
import com.albetia.lovebook.ui.model.UserAddressListModel;
import com.albetia.lovebook.util.UserPrefs;

import java.io.Serializable;
import java.util.List;

/**
 * 地址列表
 **/
public class UserAddressListActivity extends BaseListActivity<UserAddressListModel>
		implements View.OnClickListener, AdapterPositionClickListener {

	private static final int ADD_ADDRESS = 0;
	private static final int EDIT_ADDRESS = 1;
	private boolean isChooseAddress;

	@Override
	public void adapterViewClick(int position, int viewId) {
	}

	@Override
	protected List<UserAddressListModel> getListDataInThread(int pageIndex) {
		// The request combines the user id from preferences, key_id and type from the launching
		// intent, and the stored latitude and longitude. The pageIndex argument is not part of the
		// request.
		String userId = UserPrefs.getString(getPageContext(), "user_id");
		String keyId = getIntent().getStringExtra("key_id");
		String type = getIntent().getStringExtra("type");
		String result = DiaryApi.getUserAddressList(userId, keyId, type, UserPrefs.getLat(getPageContext()),
				UserPrefs.getLng(getPageContext()));
		return JsonUtils.parseList("code", "result", UserAddressListModel.class, result, true);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void initValues() {
		super.initValues();

		// Defaults to false, so a launch without the choose_address extra opens the list in edit
		// mode.
		isChooseAddress = getIntent().getBooleanExtra("choose_address", false);
		// 设置refresh列表的样式
		getPageListView().setDivider(null);
		getPageListView().setBackgroundResource(R.color.background);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserAddressListModel> pageDataList) {
		return new UserAddressListAdapter(getPageContext(), pageDataList, isChooseAddress);
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.user_address);
		DefaultTopViewManager topManger = (DefaultTopViewManager) getTopManager().getTopViewManager();
		TextView moreView = topManger.getMoreView();
		moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_account, 0, 0, 0);
		topManger.getMoreLayout().setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so an OK result from either the add screen or the edit
		// screen triggers the same reload.
		if (resultCode == Activity.RESULT_OK) {
			// 刷新地址列表
			onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hh_ll_top_more) {
			// 添加地址
			Intent intent = new Intent(getPageContext(), UserAddressAddActivity.class);
			startActivityForResult(intent, ADD_ADDRESS);
		}
	}

	@Override
	public void onItemClickListener(int position) {
		if (isChooseAddress) {
			// In choose mode the tapped row goes back to the caller as the "model" extra and this
			// screen closes. The cast throws ClassCastException unless the model is Serializable.
			Intent intent = new Intent();
			intent.putExtra("model", (Serializable) getPageDataList().get(position));
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			// Rows whose id is "0" do nothing when tapped in edit mode, although they can still be
			// picked in choose mode.
			if(!"0".equals(getPageDataList().get(position).getId())){
				//修改地址
				Intent intent = new Intent(getPageContext(), UserAddressEditActivity.class);
				intent.putExtra("model", (Serializable) getPageDataList().get(position));
				startActivityForResult(intent, EDIT_ADDRESS);
			}
		}
	}

}
