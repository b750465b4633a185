/*
 * Lists the coupons that can be applied to an order and returns the chosen one to the calling
 * screen. The query uses the user id plus the "total_price", "coupon_class" and "key_id" intent
 * extras, and the adapter is built in mode "4". Tapping a row returns its coupon_id and
 * coupon_amount with RESULT_OK and closes the page.
 */
package com.albetia.lovebook.second.activity.user;

import android.content.Intent;
import android.os.Message;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.adapter.user.UserCouponListAdapter;
import com.albetia.lovebook.second.model.user.UserCouponModel;

import java.util.List;

/**
 * 可用优惠劵列表页
 */
public class UserCouponListUsableActivity extends BaseListActivity<UserCouponModel> {

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.ucla_coupon);
    }

    @Override
    protected List<UserCouponModel> getListDataInThread(int pageIndex) {
        // The extras are forwarded as they are. If the caller omitted one, getStringExtra yields
        // null and that null reaches the API call.
        String result = StoreApi.getCouponUseList(UserPrefs.getUserId(getPageContext()),
                getIntent().getStringExtra("total_price"),
                getIntent().getStringExtra("coupon_class"),
                getIntent().getStringExtra("key_id"),
                pageIndex);
        return JsonUtils.parseList(UserCouponModel.class, result);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserCouponModel> pageDataList) {
        return new UserCouponListAdapter(getPageContext(), pageDataList, "4");
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected void onItemClickListener(int position) {
        // The row is read by position from the base class's data list. The caller gets only the id
        // and amount, not the whole model.
        UserCouponModel model = getPageDataList().get(position);
        Intent intent = new Intent();
        intent.putExtra("coupon_id", model.getCoupon_id());
        intent.putExtra("coupon_amount", model.getCoupon_amount());
        // With RESULT_OK and these two extras, the caller can apply the discount without another
        // request.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The dialog is dismissed first, then code 100 shows either msg.obj or, when arg1 is -1, a
        // network-error toast.
        ToastDialogUtils.getInstance().dismissDialog();
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case 100:
                if (msg.arg1 != -1) {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                }
                break;
        }
    }

}
