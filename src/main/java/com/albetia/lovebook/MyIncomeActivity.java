/*
 * Shows the user's income: a custom orange header with balance and totals, and below it a paged
 * list of account change records, 30 per page. getListDataInThread parses one response into both
 * the header data, kept in incomeData, and the returned record list. processHandlerMsg later fills
 * the header from incomeData on message 1000 after the base class handles it. Header links open
 * the withdrawal confirmation or the distribution-detail list with a type extra.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.WjhDistributionDetailsListActivity;
import com.albetia.lovebook.ui.adapter.IncomeChangeAdapter;
import com.albetia.lovebook.ui.model.IncomeChangeListModel;
import com.albetia.lovebook.ui.model.MyIncomeModel;
import com.albetia.lovebook.ui.model.TotalInfoModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 我的收益
 * 
 */
public class MyIncomeActivity extends
		BaseListActivity<IncomeChangeListModel> implements View.OnClickListener {

	/**
	 * Header views, all bound in initTopBar from the custom top layout.
	 */
	private TextView backView, moreView, balanceView, allIncomeView,
			allOutView, allDealView;
	private LinearLayout importLayout, distributionLayout;
	private TextView allIncomeImitView, unsettledView, settledView;
	/**
	 * Set on each page load by getListDataInThread and read by processHandlerMsg, so it always
	 * reflects the most recently loaded page.
	 */
	private MyIncomeModel incomeData;
	private TextView partnerProfitView/* 合伙分润 */, distributionMoneyView/* 配送费 */;
	private TotalInfoModel totalInfo;

	@Override
	protected List<IncomeChangeListModel> getListDataInThread(int pageIndex) {

		String userId = UserPrefs.getUserId(getPageContext());
		String result = UserApi.getAccountChangeFees(userId, pageIndex);
		// A null parse result makes this page return null and also leaves incomeData null, which
		// processHandlerMsg shows as zeros on page 1.
		incomeData = JsonUtils.parseObjectWithCode("code",
				"result", MyIncomeModel.class, result, true);
		if (incomeData == null) {
			return null;
		}

		List<IncomeChangeListModel> tmpChangeRecordList = incomeData
				.getChange_record_list();

		return tmpChangeRecordList;
	}

	@Override
	protected int getPageSize() {

		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<IncomeChangeListModel> list) {
		// Removes list dividers before the adapter is created.
		getPageListView().setDividerHeight(0);
		IncomeChangeAdapter changeAdapter = new IncomeChangeAdapter(
				getPageContext(), list);
		return changeAdapter;
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.my_income);
		initTopBar();
	}

	private void initTopBar() {
		
		// Replaces the base top bar's contents with this screen's header, placed first in a
		// vertical layout, so the back button here takes over the normal one.
		getBaseTopLayout().removeAllViews();
		View v = View.inflate(getPageContext(), R.layout.include_my_income_top,
				null);
		backView = (TextView) getViewByID(v, R.id.tv_my_income_back);
		moreView = (TextView) getViewByID(v, R.id.tv_my_income_more);
		distributionLayout = (LinearLayout) getViewByID(v, R.id.ll_mi_distribution);
		partnerProfitView = (TextView) getViewByID(v, R.id.tv_mi_partner_profit);
		distributionMoneyView = (TextView) getViewByID(v, R.id.tv_mi_distribution_money);
		balanceView = (TextView) getViewByID(v, R.id.tv_my_income_balance);
		allIncomeView = (TextView) getViewByID(v, R.id.tv_my_income_all);
		allOutView = (TextView) getViewByID(v, R.id.tv_my_income_all_out);
		allDealView = (TextView) getViewByID(v, R.id.tv_my_income_all_deal);

		importLayout = (LinearLayout) getViewByID(v, R.id.ll_imit);
		allIncomeImitView = (TextView) getViewByID(v, R.id.tv_imit_all_income);
		unsettledView = (TextView) getViewByID(v, R.id.tv_imit_unsettled);
		settledView = (TextView) getViewByID(v, R.id.tv_imit_settled);

		getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
		getBaseTopLayout().addView(v, 0);

		backView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		partnerProfitView.setOnClickListener(this);

		distributionMoneyView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// intent stays null for back and balance, so only the two detail links reach the shared
		// start below.
		Intent intent = null;
		String type = "";
		switch (v.getId()) {
		case R.id.tv_my_income_back:
			finish();
			break;
		case R.id.tv_my_income_more:
			// Passes the balance as displayed, a formatted string, to PayPswConfirm.
			String balance = balanceView.getText().toString();
			Intent balanceIntent = new Intent(getPageContext(),PayPswConfirm.class);
			balanceIntent.putExtra("balance", balance);
			startActivity(balanceIntent);
			break;
		case R.id.tv_mi_partner_profit:
			// 合伙分润
			intent = new Intent(getPageContext(),
					WjhDistributionDetailsListActivity.class);
			// Type "1" asks the detail list for partner profit sharing, and type "2" for delivery
			// fees.
			type = "1";
			break;

		case R.id.tv_mi_distribution_money:
			// 配送费
			intent = new Intent(getPageContext(),
					WjhDistributionDetailsListActivity.class);
			type = "2";
			break;

		default:
			break;
		}
		if (intent != null) {
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	@Override
	protected void onItemClickListener(int position) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// On Lollipop and later the status bar is tinted orange. Any exception there is only
			// printed, so the screen still opens.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(
						WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.orange));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The base handling runs before the header is updated.
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case 1000:
				// Roles "5" and "3" see the distribution section (profit share and delivery fee).
				// Every other role, or no stored role, sees the imit section instead.
				String role_type = UserPrefs.getString(getPageContext(),"role_type");
				if (!"5".equals(role_type)&&!"3".equals(role_type)) {
					distributionLayout.setVisibility(View.GONE);
					importLayout.setVisibility(View.VISIBLE);
				}else{
					distributionLayout.setVisibility(View.VISIBLE);
					importLayout.setVisibility(View.GONE);
				}
			// Totals are refreshed only while page 1 is shown, so loading later pages never
			// overwrites the header.
			if (incomeData != null&&getPageIndex()==1) {
				totalInfo = incomeData.getTotal_info();
				balanceView.setText(totalInfo.getBalance());
				allIncomeView.setText(totalInfo.getTotal_income());
				allOutView.setText(totalInfo.getTotal_withdrawals());
				allDealView.setText(totalInfo.getTotal_deal());
				
				allIncomeImitView.setText(totalInfo.getTotal_income());
				// In the imit section, "unsettled" shows total_deal and "settled" shows
				// total_withdrawals.
				unsettledView.setText(totalInfo.getTotal_deal());
				settledView.setText(totalInfo.getTotal_withdrawals());
				// 合伙分润
				String partnerProfit = String.format(
						getString(R.string.mi_format_partner_profit),
						totalInfo.getTotal_share());
				partnerProfitView.setText(partnerProfit);
				// 配送费
				String distributionMoney = String.format(
						getString(R.string.mi_format_distribution_money),
						totalInfo.getTotal_order());
				distributionMoneyView.setText(distributionMoney);
			}else if (incomeData==null&&getPageIndex()==1) {
				// A failed page-1 parse shows "0.00" in every total, including the two formatted
				// links.
				balanceView.setText("0.00");
				allIncomeView.setText("0.00");
				allOutView.setText("0.00");
				allDealView.setText("0.00");
				
				allIncomeImitView.setText("0.00");
				unsettledView.setText("0.00");
				settledView.setText("0.00");
				String partnerProfit = String.format(
						getString(R.string.mi_format_partner_profit),
						"0.00");
				partnerProfitView.setText(partnerProfit);
				// 配送费
				String distributionMoney = String.format(
						getString(R.string.mi_format_distribution_money),
						"0.00");
				distributionMoneyView.setText(distributionMoney);
			}

			break;
		}
	}
}
