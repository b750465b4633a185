/*
 * Shows a paged list of coupons for the current user and lets the user claim one. The list is
 * fetched from StoreApi with coupon type "0", and the adapter is built with that same "0". Tapping
 * a row opens a confirm dialog, and confirming calls addUserCoupon, which shows a progress dialog
 * and sends the request on a new thread. The result comes back through the handler to
 * processHandlerMsg, which closes the dialog. On success it shows the server message, sets
 * RESULT_OK and finishes, so the caller can reload its own coupon list.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.adapter.user.UserCouponListAdapter;
import com.albetia.lovebook.second.model.user.UserCouponModel;
import com.albetia.lovebook.ui.listener.DialogClickListener;

import java.util.List;

/**
 * 活动优惠劵列表页
 */
public class UserCouponListAddActivity extends BaseListActivity<UserCouponModel> {

    /**
     * Handler "what" code for a successful claim. It must differ from 100, which processHandlerMsg
     * treats as the general error or result branch.
     */
    private static final int MSG_WHAT_ADD_COUPON = 0;

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.ucla_coupon);
    }

    @Override
    protected List<UserCouponModel> getListDataInThread(int pageIndex) {
        // The "0" here and the "0" given to the adapter below select the same coupon category.
        // pageIndex comes from BaseListActivity's paging.
        String result = StoreApi.getCouponList("0",
                UserPrefs.getUserId(getPageContext()), pageIndex);
        return JsonUtils.parseList(UserCouponModel.class, result);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserCouponModel> pageDataList) {
        return new UserCouponListAdapter(getPageContext(), pageDataList, "0");
    }

    @Override
    protected int getPageSize() {
        // Each request asks for 30 coupons per page.
        return 30;
    }

    @Override
    protected void onItemClickListener(final int position) {
        // The first listener dismisses the dialog and then claims the coupon at the captured
        // position. The second listener only dismisses the dialog.
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.ucla_sure_add),
                new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        addUserCoupon(position);
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * 添加优惠劵
     */
    private void addUserCoupon(int position) {
        // The coupon id and user id are read on the UI thread before the worker starts. The thread
        // therefore uses fixed values, and position must still be a valid index into
        // getPageDataList.
        final String couponId = getPageDataList().get(position).getCoupon_id();
        final String userId = UserPrefs.getUserId(getPageContext());

        // This progress dialog stays open until processHandlerMsg dismisses it on the next handled
        // message, whether the claim succeeded or failed.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(),
                R.string.ucla_adding, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = StoreApi.addUserCouponInfo(couponId, userId);
                int resultCode = com.albetia.lovebook.api.JsonUtils.parseCode(result);
                String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(result);
                // 100 is the server's success code. The server's message text becomes the toast
                // shown after the page closes.
                if (resultCode == 100) {
                    Message message = getNewHandlerMessage();
                    message.what = MSG_WHAT_ADD_COUPON;
                    message.obj = msg;
                    sendHandlerMessage(message);
                } else {
                    // Any other code is passed on with its message, so the user sees the server's
                    // reason for the failure.
                    MessageUtils.sendNetResult(getHandler(), resultCode, msg);
                }
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The dialog is dismissed before any branch runs, so every message, success or error,
        // closes the progress dialog.
        ToastDialogUtils.getInstance().dismissDialog();
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case MSG_WHAT_ADD_COUPON:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                setResult(RESULT_OK);
                finish();
                break;
            // An arg1 of -1 means no usable server reply, so a generic network-error string is
            // shown. Otherwise msg.obj holds the server message text.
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
