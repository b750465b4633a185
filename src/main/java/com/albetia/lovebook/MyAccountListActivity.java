/*
 * Lists the user's fund accounts 30 per page and lets the user pick one. The pick is returned to
 * the caller as a result intent. The top-bar button opens MyAccountSetUpActivity, and when this
 * screen resumes afterwards it reloads the list.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.adapter.MyAccountListAdapter;
import com.albetia.lovebook.ui.model.MyAccountListModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 我的资金账户
 */
public class MyAccountListActivity extends
		BaseListActivity<MyAccountListModel> implements View.OnClickListener {

	/**
	 * The top bar's "more" view, used here as the account-settings button.
	 */
	private TextView settingButton;
	
	// 首次onResume时不刷新
	private boolean  skipNextRefresh = true;
	
	@Override
	protected List<MyAccountListModel> getListDataInThread(int pageIndex) {
		String json = UserApi
				.getMyAccountList(UserPrefs.getUserId(getPageContext()), pageIndex);
		// Parses the result array when the response has a code field, using the base library's
		// list parser.
		return JsonUtils
				.parseListWithCode("code", "result", MyAccountListModel.class,
						json, true);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<MyAccountListModel> list) {
		return new MyAccountListAdapter(getPageContext(), list);
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.title_choose_account);
		DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		int padding = DensityUtils.dp2px(getPageContext(), 8.0F);
		settingButton = manager.getMoreView();
		settingButton.setText(getString(R.string.account_set));
		settingButton.setTextColor(getResources().getColor(R.color.main_base_color));
		settingButton.setPadding(padding, padding, padding, padding);
		settingButton.setTextSize(14);
		settingButton.setOnClickListener(this);
		// Id 0x00 is the value matched in onClick.
		settingButton.setId(0x00);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0x00:
			Intent intent1 = new Intent(getPageContext(), MyAccountSetUpActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClickListener(int position) {
		// Returns the chosen account's id, holder name, type and number under fixed extra keys,
		// with RESULT_OK, and then closes.
		MyAccountListModel model = getPageDataList().get(position);
		Intent intent = new Intent();
		intent.putExtra("account_id", model.getUser_account_id());
		intent.putExtra("name", model.getTrue_name());
		intent.putExtra("type", model.getAccount_type());
		intent.putExtra("account", model.getAccount_no());
		setResult(RESULT_OK, intent);
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (skipNextRefresh) {
			skipNextRefresh = false;
		}else {
			onRefresh();			
		}
	}
}
