/*
 * Shows one page-based list of the user's shop orders, filtered by the "mark" fragment argument.
 * Pages are fetched by the base list fragment through getListDataInThread. Each row's buttons are
 * told apart by their visible label, not by their view id: a label either opens another screen for
 * a result or sends an order-state change to the server on a worker thread. Server outcomes come
 * back to processHandlerMsg under the same constant passed as the message's what. Results from
 * other screens arrive in onActivityResult under their request codes. Every path reads the row
 * index from posi, so it must be set before the request starts.
 */
package com.albetia.lovebook.second.frag.shops;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseListDataFragment;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.shops.ShopsCommentAddActivity;
import com.albetia.lovebook.second.activity.shops.UserExchangeDetailActivity;
import com.albetia.lovebook.second.activity.user.UserLogisticsListActivity;
import com.albetia.lovebook.second.adapter.shops.UserExchangeAdapter;
import com.albetia.lovebook.second.imp.StringContentListener;
import com.albetia.lovebook.second.model.ShopsGoodsOrderListModel;
import com.albetia.lovebook.second.model.ShopsOrderGoodsListModel;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;

import java.util.List;

public class UserExchangeFragment extends BaseListDataFragment<ShopsGoodsOrderListModel>
        implements AdapterItemClickListener {
    /**
     * PAY, COMMENT and DETAIL are used as activity request codes. CANCEL_ORDER, CONFIRM_GET_GOODS,
     * DELETE and REFUND are used as handler message codes for server replies.
     */
    private static final int PAY = 1;
    private static final int CANCEL_ORDER = 2;
    private static final int CONFIRM_GET_GOODS = 3;
    private static final int COMMENT = 4;
    private static final int DELETE = 5;
    private static final int DETAIL = 1001;
    private static final int REFUND = 10;

    private UserExchangeAdapter adapter;

    /**
     * Row of the last button tap or opened detail. The worker thread and the result handlers all read it.
     */
    private int posi;

    @Override
    protected List<ShopsGoodsOrderListModel> getListDataInThread(int pageIndex) {
        String userId = UserPrefs.getUserId(getPageContext());
        // The "mark" argument selects which group of orders the server returns; it must be set
        // when the fragment is created.
        String mark = getArguments().getString("mark");
        String result = GoodsApi.getGoodsOrderList(userId, mark, pageIndex);

        return JsonUtils.parseModelList("code", "result", ShopsGoodsOrderListModel.class,
                result, true);
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<ShopsGoodsOrderListModel> list) {
        adapter = new UserExchangeAdapter(getPageContext(), list, this);
        return adapter;
    }

    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
    }

    @Override
    protected void onItemClickListener(int position) {
        // Remembered so the DETAIL result can update this row.
        posi = position;
        Intent intent = new Intent(getPageContext(), UserExchangeDetailActivity.class);
        intent.putExtra("order_id", getPageDataList().get(position).getOrder_id());
        startActivityForResult(intent, DETAIL);
    }

    @Override
    public void adapterViewClick(int position, View view) {
        switch (view.getId()) {
            case R.id.tv_my_exchange_btn_1:
            case R.id.tv_my_exchange_btn_2:
            case R.id.tv_my_exchange_btn_3:
                posi = position;
                TextView textView = (TextView) view;
                // The three buttons are interchangeable; their action is chosen by comparing the
                // trimmed label with string resources. A label matching none of them does nothing.
                String str = textView.getText().toString().trim();
                Intent intent;
                int flag;
                if (str.equals(getString(R.string.pay))) {
                    intent = new Intent(getPageContext(), PayActivity.class);
                    intent.putExtra("order_sn", getPageDataList().get(position).getOrder_sn());
                    intent.putExtra("money", getPageDataList().get(position).getOrder_total_fees());
                    intent.putExtra("type", 1);
                    intent.putExtra("pay_mark", "4");
                    flag = PAY;
                    startActivityForResult(intent, flag);
                } else if (str.equals(getString(R.string.cancel_order))) {
                    // State codes sent to the server: "6" cancels, "7" requests a refund with the
                    // typed reason, "4" confirms receipt and "8" deletes.
                    updateGoodsOrderState("6", "", CANCEL_ORDER);
                } else if (str.equals(getString(R.string.apply_refund))) {
                    // The refund request is sent only from the content callback, after the reason
                    // is entered; the other listener only closes the dialog.
                    DialogHelper.showInputRefundReasonDialog(getPageContext(), new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }, new StringContentListener() {
                        @Override
                        public void getStringContent(Dialog dialog, String reason) {
                            dialog.dismiss();

                            updateGoodsOrderState("7", reason, REFUND);
                        }
                    });
                } else if (str.equals(getString(R.string.confirm_receive))) {
                    updateGoodsOrderState("4", "", CONFIRM_GET_GOODS);
                } else if (str.equals(getString(R.string.comment))) {
                    intent = new Intent(getPageContext(), ShopsCommentAddActivity.class);
                    intent.putExtra("order_id", getPageDataList().get(position).getOrder_id());
                    // The comment screen is given the first goods entry's image and name, so the
                    // order must list at least one goods item.
                    intent.putExtra("goods_img", getPageDataList().get(position).getOrder_goods_list().get(0).getGoods_img());
                    intent.putExtra("goods_name", getPageDataList().get(position).getOrder_goods_list().get(0).getGoods_name());
                    flag = COMMENT;
                    startActivityForResult(intent, flag);
                } else if (str.equals(getString(R.string.delete))) {
                    updateGoodsOrderState("8", "", DELETE);
                } else if (str.equals(getString(R.string.look_logistics))) {
                    intent = new Intent(getPageContext(), UserLogisticsListActivity.class);
                    intent.putExtra("logistics_number", getPageDataList().get(position)
                            .getLogistics_number());
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    private void updateGoodsOrderState(final String orderState, final String refund_reason, final int what) {
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.hh_loading, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // posi is read when the thread runs, not when the button was tapped, so it must
                // still point at the same row.
                String result = GoodsApi.updateGoodsOrderState(getPageDataList().get(posi).getOrder_id(), orderState, refund_reason);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
                String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(result);
                // On code 100 the server's message travels in obj and is shown as a toast by
                // processHandlerMsg. Other codes are passed to MessageUtils.sendNetResult with the
                // same code and message.
                if (code == 100) {
                    Message message = getNewHandlerMessage();
                    message.what = what;
                    message.obj = msg;
                    sendHandlerMessage(message);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PAY:
                // A finished payment marks the row as state "2" locally without reloading. A
                // finished comment likewise marks it as "5".
                getPageDataList().get(posi).setOrder_state("2");
                adapter.notifyDataSetChanged();
                break;
            case COMMENT:
                getPageDataList().get(posi).setOrder_state("5");
                adapter.notifyDataSetChanged();
                break;
            case DETAIL:
                String refundState = data.getStringExtra("refund_state");
                int isOperate = data.getIntExtra("isOperate", 0);
                // 为0 的情况下不做处理
                boolean isDelete = data.getBooleanExtra("delete", false);
                // A delete from the details screen reloads the whole list because the row no
                // longer exists.
                if (isDelete) {// 是否删除了订单
                    onRefresh();
                } else {
                    if (1 != isOperate) {
                        return;
                    }

                    // Both the refund state and the order state are copied from the details
                    // screen's result onto the row opened there.
                    getPageDataList().get(posi).setRefund_state(refundState);
                    String orderState = data.getStringExtra("order_state");
                    getPageDataList().get(posi).setOrder_state(orderState);
                    adapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        // The loading dialog from updateGoodsOrderState is closed for every message, including the
        // error ones sent by MessageUtils.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case CONFIRM_GET_GOODS:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Confirming receipt only updates the row locally to "4", the same state code sent
                // to the server.
                getPageDataList().get(posi).setOrder_state("4");
                adapter.notifyDataSetChanged();
                break;
            case DELETE:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Deletion reloads from the server instead of removing the row locally.
                onRefresh();
                break;
            case CANCEL_ORDER:
            case REFUND:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Cancel and refund reload the list so the row shows the server's new state.
                onRefresh();
                break;
            default:
                break;
        }
    }
}
