/*
 * Shows a partner's orders, 30 per page, filtered by the order_state argument. Above them sits a
 * summary header with store name, phone, address and the order, sales and customer totals. Each
 * page load replaces indexModel with the parsed response. addTopView runs from initValues after
 * the base setup and fills the header from whatever indexModel holds at that moment. Taps open the
 * order detail screen with type 2.
 */
package com.albetia.lovebook.ui.frag;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.lovebook.R;
import com.albetia.lovebook.data.UserDataManager;
import com.albetia.lovebook.second.activity.user.UserOrderDetailsActivity;
import com.albetia.lovebook.ui.adapter.MyOrderAdapter;
import com.albetia.lovebook.ui.model.MyOrderListModel;
import com.albetia.lovebook.ui.model.MyVipOrderModel;

import java.util.List;

public class WjhMyPartnerOrderListFragment extends HHBaseListViewFragement<MyOrderListModel> {

	private TextView nickTextView, telTextView, addressTextView, countTextView, priceTextView,peopleTextView;

	/**
	 * Starts as an empty model, so the header getters have an object to read before any response.
	 * A failed parse later sets it to null.
	 */
	private MyVipOrderModel indexModel = new MyVipOrderModel();
	
	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
	}

	@Override
	protected List<MyOrderListModel> getListDataInThread(int pageIndex) {
		Class<MyVipOrderModel> modelClass = MyVipOrderModel.class;
		// The user id comes from the host activity's user_id intent extra, while the state comes
		// from this fragment's arguments.
		String memberUserId = getActivity().getIntent().getStringExtra("user_id");
		String orderState = getArguments().getString("order_state");
		// 顺便获取顶部数据
		String json = UserDataManager.getMyStoreOrderList(memberUserId, orderState, pageIndex);
		indexModel = HHModelUtils.getModel("code", "result", modelClass, json, true);
		return indexModel == null ? null : indexModel.getOrder_list();
	}

	@Override
	protected BaseAdapter instanceAdapter(List<MyOrderListModel> list) {
		return new MyOrderAdapter(getPageContext(), list,2);
	}

	@Override
	public void initValues() {
		super.initValues();
		addTopView();
	}

	//添加顶部显示
	private void addTopView() {
		new View(getPageContext());
		// 只有一个头部view时才添加顶部view
		if (getPageListView().getHeaderViewsCount() == 1) {
			View view = View.inflate(getPageContext(), R.layout.include_my_daili_order_top, null);
			nickTextView = (TextView) getViewByID(view, R.id.tv_daili_order_name);
			telTextView = (TextView) getViewByID(view, R.id.tv_daili_order_tel);
			addressTextView = (TextView) getViewByID(view, R.id.tv_daili_order_address);
			countTextView = (TextView) getViewByID(view, R.id.tv_daili_order_count);
			priceTextView = (TextView) getViewByID(view, R.id.tv_daili_order_price);
			peopleTextView = (TextView) getViewByID(view, R.id.tv_daili_order_people);
			nickTextView.setText(String.format(getString(R.string.store_name), indexModel.getNick_name()));
			telTextView.setText(indexModel.getLogin_name());
			addressTextView.setText(String.format(getString(R.string.store_address), indexModel.getAddress_detail()));
			countTextView.setText(indexModel.getTotal_order());
			// The price line is the rmb string followed by the total as returned. These header
			// texts are set only here, and later page loads don't update them.
			priceTextView.setText(getString(R.string.rmb) + indexModel.getTotal());
			peopleTextView.setText(indexModel.getTotal_user());
			// The false flag makes the header row not selectable.
			getPageListView().addHeaderView(view, null, false);
		}
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
	
	@Override
	public void onItemClickListener(int posi) {
		Intent intent = new Intent(getPageContext(), UserOrderDetailsActivity.class);
		intent.putExtra("orderId", getPageDataList().get(posi).getOrder_id());
		intent.putExtra("type", 2);
		startActivity(intent);
	}
}
