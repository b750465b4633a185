/*
 * Shows a paged list of orders for the user named by the hosting activity's "userId" extra, always
 * requesting order state "0". Each page response is parsed into a MyVipOrderModel and only its
 * order list is kept. Tapping a row opens the order details screen with type 3.
 */
package com.albetia.lovebook.ui.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.fragment.PagedListFragment;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.second.activity.user.UserOrderDetailsActivity;
import com.albetia.lovebook.ui.adapter.MyOrderAdapter;
import com.albetia.lovebook.ui.model.MyOrderListModel;
import com.albetia.lovebook.ui.model.MyVipOrderModel;

import java.util.List;

/**
 * 订单列表
 */
public class VipOrderListFragment extends PagedListFragment<MyOrderListModel> {

    @Override
    protected List<MyOrderListModel> getListDataInThread(int pageIndex) {
        // 拿到上个页面传进来的参数
        String userId=getActivity().getIntent().getStringExtra("userId");
        String json = UserApi.getSecondStoreOrderList(userId, "0", pageIndex);
        MyVipOrderModel orderModel = JsonUtils.parseModel("code", "result", MyVipOrderModel.class, json, true);
        if (orderModel != null) {
            return orderModel.getOrder_list();
        }
        // A null list goes to the paging base class when the response does not parse into a model.
        return null;
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<MyOrderListModel> pageDataList) {
        // Adapter mode 3 matches the type 3 sent to the detail screen on click.
        return new MyOrderAdapter(getPageContext(), pageDataList, 3);
    }

    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
    }


    @Override
    public void onItemClickListener(int position) {
        Intent i = new Intent(getPageContext(), UserOrderDetailsActivity.class);
        i.putExtra("orderId", getPageDataList().get(position).getOrder_id());
        i.putExtra("type", 3);
        startActivity(i);
    }

}
