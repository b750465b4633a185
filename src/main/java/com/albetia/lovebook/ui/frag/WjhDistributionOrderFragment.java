/*
 * Shows a paged distribution order list for the current user, 30 per page, filtered by the
 * orderState argument. getListDataInThread keeps the parsed response in model. processHandlerMsg
 * then reads it on message 1000 and passes the order and profit totals to the host activity.
 */
package com.albetia.lovebook.ui.frag;

import android.os.Message;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.lovebook.data.WjhDataManager;
import com.albetia.lovebook.ui.WjhDistributionOrderActivity;
import com.albetia.lovebook.ui.adapter.WjhDistributionOrderAdapter;
import com.albetia.lovebook.ui.model.WjhDistributionOrderListModel;
import com.albetia.lovebook.ui.model.WjhDistributionOrderModel;
import com.albetia.lovebook.utils.UserInfoUtils;

import java.util.List;

public class WjhDistributionOrderFragment extends HHBaseListViewFragement<WjhDistributionOrderListModel> {

	private WjhDistributionOrderModel model;

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
	}

	@Override
	protected List<WjhDistributionOrderListModel> getListDataInThread(int pageIndex) {
		Class<WjhDistributionOrderModel> modelClass = WjhDistributionOrderModel.class;
		String userId = UserInfoUtils.getUserID(getPageContext());
		String orderState = getArguments().getString("orderState");
		String json = WjhDataManager.getDistributionOrder(userId, orderState, pageIndex);
		// Kept in a field because the totals come with the list in the same response. A failed
		// parse leaves it null, so no list is returned and no summary is shown.
		model = HHModelUtils.getModel("code", "result", modelClass, json, true);
		return model == null ? null : model.getOrder_list();
	}

	@Override
	protected BaseAdapter instanceAdapter(List<WjhDistributionOrderListModel> list) {
		return new WjhDistributionOrderAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
	
	@Override
	public void onItemClickListener(int positon) {

	}
	

	
	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
		// 加载成功
		case 1000:
			// Only the first page's response updates the summary, so loading further pages never
			// calls showSummary again.
			if (model != null && getPageIndex() == 1) {
				((WjhDistributionOrderActivity) getActivity()).showSummary(model.getTotal_order(),model.getTotal_profit());
			}
			break;
		default:
			break;

		}
	}
	
}
