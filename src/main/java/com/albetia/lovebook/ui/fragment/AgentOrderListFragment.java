/*
 * Shows a paged list of one user's orders under a header that summarizes that user's store. Each
 * page request sends the user_id extra of the hosting activity and the order_state argument to
 * UserApi.getSecondStoreOrderList. It keeps the whole parsed MyVipOrderModel in orderInfo and
 * passes only its order list to the paging base class. initHeaderView reads the same orderInfo to
 * fill the header, so the header shows whichever response was stored last when it runs. Tapping a
 * row opens the order details screen.
 */
package com.albetia.lovebook.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.fragment.PagedListFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.second.activity.user.UserOrderDetailsActivity;
import com.albetia.lovebook.ui.adapter.MyOrderAdapter;
import com.albetia.lovebook.ui.model.MyOrderListModel;
import com.albetia.lovebook.ui.model.MyVipOrderModel;

import java.util.List;

/**
 * 我的代理商 订单列表
 */
public class AgentOrderListFragment extends PagedListFragment<MyOrderListModel> {

    /**
     * Header views, assigned only when initHeaderView actually inflates the header.
     */
    private TextView nameView, telView, addressView, countView, priceView, peopleView;
    /**
     * Starts as an empty model so initHeaderView has an object to read before any response
     * arrives. Every page response replaces it, and it becomes null when a response cannot be
     * parsed.
     */
    private MyVipOrderModel orderInfo = new MyVipOrderModel();

    private void initHeaderView() {
        View headerView = new View(getPageContext());
        // The header is added only while the list has exactly one header view. Once this one is
        // added the count becomes two, so later calls add nothing more.
        if (getPageListView().getHeaderViewsCount() == 1) {
            headerView = View.inflate(getPageContext(), R.layout.include_my_daili_order_top, null);
            nameView = (TextView) getViewByID(headerView, R.id.tv_daili_order_name);
            telView = (TextView) getViewByID(headerView, R.id.tv_daili_order_tel);
            addressView = (TextView) getViewByID(headerView, R.id.tv_daili_order_address);
            countView = (TextView) getViewByID(headerView, R.id.tv_daili_order_count);
            priceView = (TextView) getViewByID(headerView, R.id.tv_daili_order_price);
            peopleView = (TextView) getViewByID(headerView, R.id.tv_daili_order_people);
            nameView.setText(String.format(getString(R.string.store_name), orderInfo.getNick_name()));
            telView.setText(orderInfo.getLogin_name());
            addressView.setText(String.format(getString(R.string.store_address), orderInfo.getAddress_detail()));
            countView.setText(orderInfo.getTotal_order());
            priceView.setText(getString(R.string.rmb) + orderInfo.getTotal());
            peopleView.setText(orderInfo.getTotal_user());
            // The false flag makes the header non-selectable, so taps on it are not treated as row
            // clicks.
            getPageListView().addHeaderView(headerView, null, false);
        }
    }

    @Override
    protected List<MyOrderListModel> getListDataInThread(int pageIndex) {
        // 拿到上个页面传进来的参数
        String userId=getActivity().getIntent().getStringExtra("user_id");
        String state=getArguments().getString("order_state");
        String json = UserApi.getSecondStoreOrderList(userId, state, pageIndex);
        // Overwrites the shared orderInfo on every page load, not only the first.
        orderInfo = JsonUtils.parseModel("code", "result", MyVipOrderModel.class, json, true);
        if (orderInfo == null) {
            // A null list goes to the paging base class when the response does not parse into a
            // model.
            return null;
        }
        return orderInfo.getOrder_list();
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<MyOrderListModel> pageDataList) {
        // Adapter mode 2 is the same value sent as "type" to the detail screen in
        // onItemClickListener.
        return new MyOrderAdapter(getPageContext(), pageDataList, 2);
    }

    @Override
    protected void loadActivityInfo() {
        // Empties the base top layout, so this fragment shows no top bar of its own.
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void initValues() {
        super.initValues();
        initHeaderView();

    }

    @Override
    public void onItemClickListener(int position) {
        Intent i = new Intent(getPageContext(), UserOrderDetailsActivity.class);
        i.putExtra("orderId", getPageDataList().get(position).getOrder_id());
        i.putExtra("type", 2);
        startActivity(i);
    }

}
