/*
 * Lists the user's fund accounts 30 per page for management, using the account adapter in mode 2.
 * The top-bar plus icon opens AddAccountActivity. The adapter reports actions through
 * adapterViewClick, which either switches the page to the no-data state or reloads the list.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.adapter.MyAccountListAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.MyAccountListModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 我的资金账户--设置
 * 
 */
public class MyAccountSetUpActivity extends
		BaseListActivity<MyAccountListModel> implements View.OnClickListener,
		AdapterItemClickListener {
	/**
	 * The top bar's "more" view, shown here as an add-account icon only.
	 */
	private TextView addAccountButton;

	@Override
	protected List<MyAccountListModel> getListDataInThread(int pageIndex) {
		String json = UserApi
				.getMyAccountList(UserPrefs.getUserId(getPageContext()), pageIndex);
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
		// The third argument, 2, selects the adapter's mode for this settings screen, unlike the
		// two-argument form used by the picking screen.
		return new MyAccountListAdapter(getPageContext(), list, 2);
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.account_set);
		DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		int padding = DensityUtils.dp2px(getPageContext(), 8.0F);
		addAccountButton = manager.getMoreView();
		addAccountButton.setPadding(padding, padding, padding, padding);
		addAccountButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.add_account, 0);
		addAccountButton.setOnClickListener(this);
		// Id 0x00 is the value matched in onClick.
		addAccountButton.setId(0x00);

	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case 0x00:
			startActivity(new Intent(getPageContext(), AddAccountActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onItemClickListener(int position) {
		
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// Here position works as an action code from the adapter, not a row index. 0 shows the
		// no-data state and 1 reloads the list. Other values are ignored.
		switch (position) {
		case 0:
			changeLoadState(LoadState.NODATA);
			break;

		case 1:
			onRefresh();
			break;

		default:
			break;
		}
	}
}
