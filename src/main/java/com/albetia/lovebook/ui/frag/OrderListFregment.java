/*
 * Shows the current user's orders for one order mark as a paged list, 30 per page. The base list
 * fragment calls getListDataInThread for each page and wraps the rows with instanceAdapter. Both
 * read "order_mark" from the arguments, so the fragment must be created with that key. Tapping a
 * row opens the order's detail screen.
 */
package com.albetia.lovebook.ui.frag;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.lovebook.data.UserDataManager;
import com.albetia.lovebook.second.activity.user.UserOrderDetailsActivity;
import com.albetia.lovebook.ui.adapter.MyOrderAdapter;
import com.albetia.lovebook.ui.model.MyOrderListModel;
import com.albetia.lovebook.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 *
 */
public class OrderListFregment extends HHBaseListViewFragement<MyOrderListModel> {
	
	@Override
	protected void loadActivityInfo() {
		// Removes every view from the base top layout, so this list shows no header of its own.
		getBaseTopLayout().removeAllViews();
	}
	
	@Override
	protected List<MyOrderListModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserID(getPageContext());
		String order_mark = getArguments().getString("order_mark");
		String result = UserDataManager.getMyOrderList(user_id, pageIndex, order_mark);
		// An empty or null result becomes an empty list instead of being parsed; otherwise the
		// "result" field is parsed into MyOrderListModel rows.
		return TextUtils.isEmpty(result)?new ArrayList<MyOrderListModel>():HHModelUtils.getModelList("code", "result", MyOrderListModel.class, result, true);
	}
	
	@Override
	protected BaseAdapter instanceAdapter(List<MyOrderListModel> list) {
		String order_mark = getArguments().getString("order_mark");
		return new MyOrderAdapter(getPageContext(), list, order_mark);
	}
	
	@Override
	protected int getPageSize() {
		return 30;
	}
	
	/**
	 * 对外接口
	 */
	public void refreshData(String order_mark) {
		// Reloads from page 1 only when the given mark differs from the "order_mark" argument; an
		// equal mark does nothing.
		if(!getArguments().getString("order_mark").equals(order_mark)) {
			setPageIndex(1);
			onPageLoad();
		}
	}
	
	@Override
	public void onItemClickListener(int position) {
		//跳转订单详情
		Intent intent=new Intent(getPageContext(), UserOrderDetailsActivity.class);
		// Passes the tapped row's order id together with a fixed type of 0 to
		// UserOrderDetailsActivity.
		intent.putExtra("orderId", getPageDataList().get(position).getOrder_id());
		intent.putExtra("type", 0);
		startActivity(intent);
	}
}
