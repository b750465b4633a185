/*
 * Shows a paged order list, 30 orders per page, always with order state "0". It is for the member
 * whose id the host activity received in its userId intent extra. Tapping a row opens the order
 * detail screen with that order's id and type 3, the same mode number given to MyOrderAdapter.
 */
package com.albetia.lovebook.ui.frag;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.lovebook.data.UserDataManager;
import com.albetia.lovebook.second.activity.user.UserOrderDetailsActivity;
import com.albetia.lovebook.ui.adapter.MyOrderAdapter;
import com.albetia.lovebook.ui.model.MyOrderListModel;
import com.albetia.lovebook.ui.model.MyVipOrderModel;

import java.util.List;

public class WjhMemberInfoOrderListFragment extends HHBaseListViewFragement<MyOrderListModel> {

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
	}

	@Override
	protected List<MyOrderListModel> getListDataInThread(int pageIndex) {
		Class<MyVipOrderModel> modelClass = MyVipOrderModel.class;
		String memberUserId = getActivity().getIntent().getStringExtra("userId");
		String json = UserDataManager.getMyStoreOrderList(memberUserId, "0", pageIndex);
		MyVipOrderModel indexModel = HHModelUtils.getModel("code", "result", modelClass, json, true);
		// A null model from a failed parse yields a null list instead of throwing.
		return indexModel != null ? indexModel.getOrder_list() : null;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<MyOrderListModel> list) {
		return new MyOrderAdapter(getPageContext(), list,3);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
	
	@Override
	public void onItemClickListener(int posi) {
		Intent intent = new Intent(getPageContext(), UserOrderDetailsActivity.class);
		intent.putExtra("orderId", getPageDataList().get(posi).getOrder_id());
		intent.putExtra("type", 3);
		startActivity(intent);
	}

}
