/*
 * Shows the user's addresses in a paged list fetched on a background thread, 30 per page. The
 * "choose_address" extra selects the mode. In choose mode, tapping a row returns that address as
 * "addressModel"; otherwise tapping opens the editor. The adapter reports row actions through
 * adapterViewClick. In choose mode, leaving by the top back button or the back key returns the
 * last recorded update or delete. Any RESULT_OK from the add or edit screens reloads the list.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.adapter.UserAddressListAdapter;
import com.albetia.lovebook.ui.listener.AdapterPositionClickListener;
import com.albetia.lovebook.ui.model.UserAddressListModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

public class UserAddressManagerActivity extends BaseListActivity<UserAddressListModel>
		implements View.OnClickListener, AdapterPositionClickListener {
	private TextView leftButton;
	private TextView rightButton;
	/**
	 * Also passed to the adapter, which receives the mode when it is created.
	 */
	private boolean chooseMode;
	/**
	 * Copied from chooseMode in initValues. It decides whether leaving reports the recorded row
	 * action back.
	 */
	private boolean returnResult = false;
	/**
	 * -2 means no row is recorded. A plain row tap resets it.
	 */
	private int selectedPosition = -2;
	/**
	 * 0 means no action. On exit, 2 is reported as an update and 3 as a delete; other values set
	 * no result.
	 */
	private int selectedAction = 0;
	private String selectedId = "-1";

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.user_address);
		DefaultTopViewManager dtm = (DefaultTopViewManager) getTopManager().getTopViewManager();
		int padding = DensityUtils.dip2px(getPageContext(), 8.0F);
		rightButton = dtm.getMoreView();
		rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_account, 0, 0, 0);
		rightButton.setPadding(padding, padding, padding, padding);
		leftButton = dtm.getBackView();
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		super.initValues();
		chooseMode = getIntent().getBooleanExtra("choose_address", false);
		returnResult = chooseMode;
		getPageListView().setDivider(null);
		getPageListView().setBackgroundResource(R.color.background);
	}

	@Override
	protected List<UserAddressListModel> getListDataInThread(int pageIndex) {
		String userId = UserPrefs.getString(getPageContext(), "user_id");
		// A missing or empty "module_id" is sent as "0".
		String moduleId = getIntent().getStringExtra("module_id");
		if (TextUtils.isEmpty(moduleId)) {
			moduleId = "0";
		}
		String result = LoveBookApi.getAddressList(userId, moduleId);
		// Reads the reply's "code" and "result" keys as a list of models.
		List<UserAddressListModel> array = JsonUtils.getResponseList("code", "result", UserAddressListModel.class,
				result, true);
		return array;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserAddressListModel> list) {
		return new UserAddressListAdapter(getPageContext(), list, chooseMode);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void onItemClickListener(int position) {
		selectedPosition = -2;
		if (chooseMode) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// In choose mode the tapped model is returned at once and this screen closes.
			bundle.putSerializable("addressModel", getPageDataList().get(position));
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Rows whose id is "0" do not open the editor.
			if (!"0".equals(getPageDataList().get(position).getId())) {
				Intent intent = new Intent(getPageContext(), UserAddressEditActivity.class);
				intent.putExtra("model", getPageDataList().get(position));
				// Request code 0. onActivityResult reloads on any RESULT_OK.
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	public void adapterViewClick(int position, int action) {
		selectedId = getPageDataList().get(position).getId();
		selectedPosition = position;
		selectedAction = action;
	}

	/**
	 * Code 0: an empty list is switched to LOADING; otherwise onRefresh reloads it. Code 1 shows
	 * NODATA. Other codes are ignored.
	 */
	public void updateLoadState(int code) {
		switch (code) {
		case 0:// 更新成功
			if (getPageDataList() == null || getPageDataList().size() == 0) {
				changeLoadState(LoadState.LOADING);
			} else {
				onRefresh();
			}
			break;
		case 1:
			changeLoadState(LoadState.NODATA);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			updateLoadState(0);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.hh_tv_top_back:
			// For action 2, the model returned is read from the current list at the recorded
			// position. If no action was recorded, no result is set before finishing.
			if (returnResult) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				switch (selectedAction) {
				case 2:
					bundle.putSerializable("addressModel", getPageDataList().get(selectedPosition));
					intent.putExtras(bundle);
					intent.putExtra("is_update", true);
					intent.putExtra("update_id", selectedId);
					setResult(RESULT_OK, intent);
					break;
				case 3:
					intent.putExtra("is_del", true);
					intent.putExtra("del_id", selectedId);
					setResult(RESULT_OK, intent);
					break;
				}
			}
			finish();
			break;
		case R.id.hh_tv_top_more:
			startActivityForResult(new Intent(getPageContext(), UserAddressAddActivity.class), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the top back button's result logic for the hardware back key. Returning true
		// stops the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (returnResult) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				switch (selectedAction) {
				case 2:
					bundle.putSerializable("addressModel", getPageDataList().get(selectedPosition));
					intent.putExtras(bundle);
					intent.putExtra("is_update", true);
					intent.putExtra("update_id", selectedId);
					setResult(RESULT_OK, intent);
					break;
				case 3:
					intent.putExtra("is_del", true);
					intent.putExtra("del_id", selectedId);
					setResult(RESULT_OK, intent);
					break;
				}
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
