/*
 * Lists gift records 30 at a time through BaseListActivity. The list has a header with an amount
 * and a gift button, and a recharge link in the top bar. getListDataInThread fetches a page off
 * the UI thread, keeps the whole parsed reply in rechargeAmountModel and returns its give list.
 * When message 1000 is handled, the header shows the amount from that reply, but only on page 1.
 * If role_type is "1", the recharge link and gift button are hidden. A successful return from
 * recharge closes this page.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.WjhRechargeActivity;
import com.albetia.lovebook.ui.adapter.GiveListAdapter;
import com.albetia.lovebook.ui.model.GiveListModel;
import com.albetia.lovebook.ui.model.RechargeAmountModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 赠送列表
 */
public class GiveListActivity extends BaseListActivity<GiveListModel> implements View.OnClickListener {

	private TextView rightTextView;
	/**
	 * Written by each background page fetch and read in processHandlerMsg, so it holds the reply
	 * for the most recently fetched page.
	 */
	private RechargeAmountModel rechargeAmountModel;

	/** 赠送金额 */
	private TextView amountView;
	private ImageView giveSongView;


	@Override
	protected List<GiveListModel> getListDataInThread(int pageIndex) {
		// Each request carries the user id, the 1-based page index and the stored role_type.
		String json = UserApi.getGiveList(UserPrefs.getUserId(getPageContext()),
				pageIndex, UserPrefs.getString(getPageContext(), "role_type"));

		RechargeAmountModel sendAmountModel = JsonParseUtils.parseObject("code", "result",

				RechargeAmountModel.class, json, true);
		rechargeAmountModel = sendAmountModel;
		// If the reply cannot be parsed into a model, the page returns null instead of a list.
		if (sendAmountModel == null) {
			return null;
		}
		return sendAmountModel.getGive_list();
	}
	@Override
	protected int getPageSize() {
		// Each page request asks for 30 items.
		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GiveListModel> list) {
		return new GiveListAdapter(getPageContext(), list);
	}

	@Override
	public void onItemClickListener(int position) {

	}
	private void initTopView() {
		View topView = View.inflate(getPageContext(), R.layout.include_chongzhi_top, null);
		amountView = (TextView) getViewByID(topView, R.id.tv_give_list_amount);
		giveSongView = (ImageView) getViewByID(topView, R.id.tv_give_list_song);
		giveSongView.setOnClickListener(this);
		// The top layout is switched to vertical so the header stacks below its existing children;
		// passing the child count as the index appends it at the end.
		getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
		getBaseTopLayout().addView(topView, getBaseTopLayout().getChildCount());
		// This reads rightTextView, so loadActivityInfo has to create that view before calling
		// initTopView.
		if ("1".equals(UserPrefs.getString(getPageContext(),"role_type"))){
			rightTextView.setVisibility(View.GONE);
			giveSongView.setVisibility(View.GONE);
		}
	}


	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
			case 1000:
				if (rechargeAmountModel != null) {
					// The header changes only when page 1 is the current page; with an amount of
					// "50" it shows the rmb string followed by 50.
					if (!TextUtils.isEmpty(rechargeAmountModel.getRecharge_amount())
							&& getPageIndex() == 1) {
						amountView.setText(getString(R.string.rmb) + rechargeAmountModel.getRecharge_amount());
					}
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Id 0 belongs to the recharge link, which loadActivityInfo gives that id.
		if (i == 0) {
			Intent intent = new Intent(getPageContext(),WjhRechargeActivity.class);
			// Request code 10086 is matched in onActivityResult.
			this.startActivityForResult(intent, 10086);
		} else if (i == R.id.tv_give_list_song) {
			Intent intent = new Intent(getPageContext(), MyVipListActivity.class);
			intent.putExtra("isGive", true);
			startActivity(intent);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 10086 closes the list; a cancelled recharge leaves it open.
		if (resultCode == RESULT_OK && requestCode == 10086){
			this.finish();
		}
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.title_chongzhi);

		DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		int paddingSize = DensityUtils.dip2px(getPageContext(), 8);
		rightTextView = topViewManager.getMoreView();
		rightTextView.setText(getString(R.string.chongzhi));
		rightTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		rightTextView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		rightTextView.setTextSize(14);
		rightTextView.setOnClickListener(this);
		// Replaces the view's id so that onClick can tell the recharge link apart from the gift
		// button.
		rightTextView.setId(0);
		initTopView();
	}




}
