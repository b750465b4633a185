/*
 * Shows a paged list of the user's orders, filtered by the "order_mark" argument, using
 * PagedListFragment. getListDataInThread fetches and parses one page, instanceAdapter builds a
 * MyOrderAdapter that is also given the mark, and a row tap opens that order's details.
 * switchOrderMark restarts loading from page 1.
 */
package com.albetia.lovebook.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.fragment.PagedListFragment;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.adapter.MyOrderAdapter;
import com.albetia.lovebook.ui.model.MyOrderListModel;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.user.UserOrderDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends PagedListFragment<MyOrderListModel> {

    @Override
    protected List<MyOrderListModel> getListDataInThread(int pageIndex) {
        String userId = UserPrefs.getUserId(getPageContext());
        String orderMark = getArguments().getString("order_mark");
        String result = UserApi.getOrderList(userId,pageIndex,orderMark);
        // An empty response gives an empty list rather than a parse attempt.
        if(TextUtils.isEmpty(result)){
            return new ArrayList<MyOrderListModel>();
        }else{
            return JsonParseUtils.parseList(MyOrderListModel.class,result);
        }
    }

    @Override
    protected int getPageSize() {
        // Each page asks for 30 orders.
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<MyOrderListModel> pageDataList) {
        String orderMark = getArguments().getString("order_mark");
        MyOrderAdapter orderAdapter = new MyOrderAdapter(getPageContext(),pageDataList,orderMark);
        return orderAdapter;
    }

    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void onItemClickListener(int position) {
        // Opens UserOrderDetailsActivity with the tapped row's order_id under "orderId" and the
        // value 0 under "type".
        Intent intent = new Intent(getPageContext(), UserOrderDetailsActivity.class);
        intent.putExtra("orderId",getPageDataList().get(position).getOrder_id());
        intent.putExtra("type",0);
        startActivity(intent);
    }

    public void switchOrderMark(String orderMark) {
        // Reloads only when the given mark differs from the "order_mark" argument. The reload
        // resets to page 1 and calls onPageLoad, which fetches again through getListDataInThread.
        if (!getArguments().getString("order_mark").equals(orderMark)) {
            setPageIndex(1);
            onPageLoad();
        }
    }
}
