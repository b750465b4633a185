/*
 * Shows a paged list of distribution orders filtered by the "orderState" argument, using the
 * paging machinery of PagedListFragment. getListDataInThread fetches one page and keeps the whole
 * parsed response in orderModel. processHandlerMsg then reads orderModel after the base class has
 * handled the message. The hosting activity must be a WjhDistributionOrderActivity, because the
 * summary totals are pushed to it.
 */
package com.albetia.lovebook.ui.fragment;

import android.os.Message;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.fragment.PagedListFragment;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.WjhDistributionOrderActivity;
import com.albetia.lovebook.ui.adapter.DistributionOrderAdapter;
import com.albetia.lovebook.ui.model.WjhDistributionOrderListModel;
import com.albetia.lovebook.ui.model.WjhDistributionOrderModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

public class DistributionOrderFragment extends PagedListFragment<WjhDistributionOrderListModel> {

    /**
     * Written on the loading thread for each page and read in processHandlerMsg to get the order
     * and profit totals.
     */
    private WjhDistributionOrderModel orderModel;

    @Override
    protected List<WjhDistributionOrderListModel> getListDataInThread(int pageIndex) {
        String userId = UserPrefs.getUserId(getPageContext());
        String order_state = getArguments().getString("orderState");
        final String orderStr = LoveBookApi.getDistributionOrderList(userId, order_state, pageIndex);
        orderModel = JsonParseUtils.parseModel("code", "result", WjhDistributionOrderModel.class, orderStr, true);
        // A response that cannot be parsed gives null here and makes the method return null.
        if (orderModel == null) {
            return null;
        }
        return orderModel.getOrder_list();

    }

    @Override
    protected int getPageSize() {
        // Each page asks for 30 orders.
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<WjhDistributionOrderListModel> pageDataList) {
        DistributionOrderAdapter adapter = new DistributionOrderAdapter(getPageContext(), pageDataList);
        return adapter;
    }

    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void onItemClickListener(int position) {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The base class handles the message first. This method then only adds the summary step
        // for what 1000.
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case 1000:
                if (orderModel != null) {
                    // The totals are pushed only for page 1, so loading later pages does not
                    // overwrite the summary.
                    if (getPageIndex() == 1) {
                        ((WjhDistributionOrderActivity) getActivity()).showSummary(orderModel.getTotal_order(),orderModel.getTotal_profit());
                    }
                }
                break;
        }
    }
}
