/*
 * Binds a list of MyOrderListModel orders into rows that show the order number, time, each work in
 * the order, count, price and status, along with pay, cancel or confirm-receipt, service and
 * logistics actions. Each row's click listener keeps its position. Cancel and confirm-receipt set
 * the shared orderState field and open a confirm dialog. On approval, changeOrderState sends
 * orderState to UserApi on a worker thread. The result comes back as a message to handler, which
 * updates or removes the row and sends an "orderChange" local broadcast. orderType is fixed by the
 * constructor and picks which row parts are shown, while orderMark is only used in that broadcast.
 */
package com.albetia.lovebook.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.HeadImageTransform;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.second.activity.user.UserCustomerServiceActivity;
import com.albetia.lovebook.second.activity.user.UserLogisticsListActivity;
import com.albetia.lovebook.second.activity.user.UserResuambleUploadTaskActivity;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.MyOrderListModel;

import java.util.List;

/**
 * 订单适配器
 */
public class MyOrderAdapter extends BaseListAdapter<MyOrderListModel> {

    /**
     * Sent as order_mark by broadcastOrderChanged; it stays null when the int constructor is used.
     */
    private String orderMark;//订单列表标记

    /**
     * Selects the row variant. 0 shows the order-change buttons and allows the logistics link, 2
     * shows the buyer's avatar, nickname and login name, and 3 hides the user info. Any positive
     * value hides the order-change buttons. It stays 0 when the String constructor is used.
     */
    private int orderType = 0;

    /**
     * For lists that depend on orderType; orderMark stays null, so a later broadcastOrderChanged
     * sends a null order_mark.
     */
    public MyOrderAdapter(Context context, List<MyOrderListModel> list, int orderType) {
        super(context, list);
        this.orderType = orderType;
    }

    /**
     * Leaves orderType at 0, so rows show the order-change buttons and the user info stays hidden.
     */
    public MyOrderAdapter(Context context, List<MyOrderListModel> list, String orderMark) {
        super(context, list);
        this.orderMark = orderMark;
    }


    /**
     * Inflates item_my_order only when there is no recycled view, and caches its views in a
     * MyOrderViewHolder tag. Every step below runs on each bind, so a recycled row never keeps
     * another order's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyOrderViewHolder holder;
        if (null == convertView) {
            holder = new MyOrderViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_my_order, null);

            holder.orderNumView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_num);
            holder.orderTimeView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_time);
            holder.orderStateView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_state);
            holder.orderCountView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_count);
            holder.orderPriceView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_price);
            holder.goPayView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_go_pay);
            holder.cancelView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_cancel);
            holder.sureInView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_sure_in);
            holder.serviceView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_service);
            holder.addOrderLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_add_order_layout);
            holder.orderChangeLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_order_change);

            holder.userInfoLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_order_userinfo);
            holder.nickNameView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_nick_name);
            holder.telView = (TextView) ViewUtils.findView(convertView, R.id.tv_order_tel);
            holder.userHeadImg = (ImageView) ViewUtils.findView(convertView, R.id.img_order_user_head);
            holder.lookLogisticsView = (TextView) ViewUtils.findView(convertView, R.id.tv_imo_look_logistics);

            convertView.setTag(holder);
        } else {
            holder = (MyOrderViewHolder) convertView.getTag();
        }

        // Listeners are created again on each bind because a recycled row may now show a different
        // position; MyOrderClickListener dispatches on the clicked view's id.
        holder.goPayView.setOnClickListener(new MyOrderClickListener(position));
        holder.cancelView.setOnClickListener(new MyOrderClickListener(position));
        holder.serviceView.setOnClickListener(new MyOrderClickListener(position));

        final MyOrderListModel model = getList().get(position);
        //查看物流点击事件
        int order_state = NumberUtils.parseInt(model.getOrder_state(), 0);
        // The logistics link appears only on the plain order list (orderType 0), for a parsed
        // state above 2, and only when there is a tracking number. Example: state "3" with a
        // non-empty number shows it; a state that does not parse becomes 0 and hides it.
        if (0 == orderType && order_state > 2 && !TextUtils.isEmpty(model.getLogistics_number())) {
            holder.lookLogisticsView.setVisibility(View.VISIBLE);
            holder.lookLogisticsView.setOnClickListener(new MyOrderClickListener(position));
        } else {
            holder.lookLogisticsView.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from opening logistics through a hidden
            // link.
            holder.lookLogisticsView.setOnClickListener(null);
        }

        //订单号
        String orderNumString = String.format(getContext().getString(R.string.order_num), model.getOrder_sn());
        holder.orderNumView.setText(orderNumString);
        holder.orderTimeView.setText(model.getAdd_time());// 创建时间
        // 订单中的作品
        holder.addOrderLayout.removeAllViews();
        // The works block is emptied and rebuilt on each bind, so a recycled row does not keep the
        // previous order's works. One include_order view is inflated per work, and the holder's
        // work fields only point into the view being filled at that moment.
        for (int i = 0; i < model.getWorks_list().size(); i++) {
            View includeView = View.inflate(getContext(), R.layout.include_order, null);
            holder.workHeadImg = (RoundedImageView) ViewUtils.findView(includeView, R.id.tv_order_head_img);
            holder.workTitleView = (TextView) ViewUtils.findView(includeView, R.id.tv_order_title);
            holder.workTypeView = (TextView) ViewUtils.findView(includeView, R.id.tv_order_type);
            holder.workPageView = (TextView) ViewUtils.findView(includeView, R.id.tv_order_page);

            HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img, model.getWorks_list().get(i).getThumb_img(), holder.workHeadImg);
            holder.workTitleView.setText(model.getWorks_list().get(i).getWorks_name());
            holder.workTypeView.setText(String.format(getContext().getString(R.string.work_type), model.getWorks_list().get(i).getWorks_type()));
            holder.workPageView.setText(String.format(getContext().getString(R.string.work_page), model.getWorks_list().get(i).getPage()));
            holder.addOrderLayout.addView(includeView);
        }

        //订单状态
        holder.orderStateView.setText(model.getOrder_state_name());
        //购买数量
        String countBuyString = String.format(getContext().getString(R.string.count_buy), model.getCount_buy());
        holder.orderCountView.setText(countBuyString);
        // 实付款 ￥ 600
        String orderPrice = getContext().getString(R.string.rmb) + model.getTotal_price();
        // The price is the rmb resource string followed by total_price exactly as given, with no
        // number formatting.
        holder.orderPriceView.setText(orderPrice);
        // 隐藏所有的选项
        holder.goPayView.setVisibility(View.GONE);
        // All three action views are reset first, so the switch only turns on what a state needs;
        // a state outside "1" to "4" leaves them all hidden.
        holder.cancelView.setVisibility(View.GONE);
        holder.sureInView.setVisibility(View.GONE);

        // State "1" shows pay and cancel. State "3" reuses cancelView with the confirm-receipt
        // text, and MyOrderClickListener tells the two uses apart by state. States "2" and "4"
        // show no action.
        switch (model.getOrder_state()) {// 没付款....已付款....已发货....已收货
            case "1":
                holder.goPayView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.cancelView.setText(getContext().getString(R.string.cancel_order));
                break;
            case "2":
                holder.goPayView.setVisibility(View.GONE);
                holder.cancelView.setVisibility(View.GONE);
                break;
            case "3":
                holder.goPayView.setVisibility(View.GONE);
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.cancelView.setText(getContext().getString(R.string.sure_shop));
                break;
            case "4":
                holder.goPayView.setVisibility(View.GONE);
                holder.cancelView.setVisibility(View.GONE);
                break;
        }

        // Typed lists hide the order-change buttons. Only type 2 fills the user info, loading the
        // head image through Glide with HeadImageTransform and default_circle_logo as placeholder
        // and error image.
        if (orderType > 0) {
            holder.orderChangeLayout.setVisibility(View.GONE);
            if (orderType == 2) {
                holder.userInfoLayout.setVisibility(View.VISIBLE);
                // Glide is given the application context, so the load is not tied to the
                // activity's lifecycle.
                Glide.with(getContext().getApplicationContext()).load(model.getHead_img()).placeholder(R.drawable.default_circle_logo).transform(new HeadImageTransform(getContext()))
                        .error(R.drawable.default_circle_logo).crossFade().into(holder.userHeadImg);
                holder.nickNameView.setText(model.getNick_name());
                holder.telView.setText("(" + model.getLogin_name() + ")");
            } else if (orderType == 3) {
                holder.userInfoLayout.setVisibility(View.GONE);
            }
        } else {
            holder.userInfoLayout.setVisibility(View.GONE);
            holder.orderChangeLayout.setVisibility(View.VISIBLE);
        }

        // Only an is_upload_complete of "0" makes the status text open
        // UserResuambleUploadTaskActivity; otherwise the listener is cleared so recycled rows lose
        // it.
        if ("0".equals(model.getIs_upload_complete())) {
            holder.orderStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), UserResuambleUploadTaskActivity.class);
                    getContext().startActivity(intent);
                }
            });
        } else {
            holder.orderStateView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Holds row views found once per inflated row; the work fields are reassigned for each work
     * during a bind.
     */
    private class MyOrderViewHolder {
        TextView orderNumView, orderTimeView, orderCountView, orderPriceView, orderStateView, goPayView, cancelView, sureInView, serviceView;

        TextView nickNameView, telView;
        ImageView userHeadImg;

        RoundedImageView workHeadImg;
        TextView workTitleView;
        TextView workTypeView;
        TextView workPageView;

        LinearLayout addOrderLayout;
        LinearLayout orderChangeLayout;
        LinearLayout userInfoLayout;
        TextView lookLogisticsView;
    }

    /**
     * Pending target state shared across calls. The cancel click sets it before the dialog, the
     * worker thread in changeOrderState reads it, and handler reads it to choose between update
     * and removal. It starts as "4".
     */
    private String orderState = "4";//订单状态

    /**
     * Captures the row position at bind time; onClick picks the action by view id, so one class
     * serves all four buttons.
     */
    private class MyOrderClickListener implements View.OnClickListener {
        int position;

        private MyOrderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // Passes the row's logistics_number to UserLogisticsListActivity.
                case R.id.tv_imo_look_logistics:
                    intent = new Intent(getContext(), UserLogisticsListActivity.class);
                    intent.putExtra("logistics_number", getList().get(position).getLogistics_number());
                    getContext().startActivity(intent);
                    break;
                case R.id.tv_order_cancel:
                    // cancelView serves two actions. In state "3" it confirms receipt with target
                    // "4" and dialog type 1. In any other shown state it cancels with target "5"
                    // and type 2.
                    if (getList().get(position).getOrder_state().equals("3")) {
                        //确认收货
                        orderState = "4";
                        showConfirmDialog(position, getContext().getString(R.string.sure_shop_tip), 1);
                    } else {
                        orderState = "5";
                        showConfirmDialog(position, getContext().getString(R.string.cancel_order_sure), 2);
                    }

                    break;
                case R.id.tv_order_service:
                    intent = new Intent(getContext(), UserCustomerServiceActivity.class);
                    getContext().startActivity(intent);
                    break;
                case R.id.tv_order_go_pay:
                    // Opens PayActivity with type 1, pay_mark "1", the order number, and
                    // total_price as money.
                    intent = new Intent(getContext(), PayActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("pay_mark", "1");
                    intent.putExtra("order_sn", getList().get(position).getOrder_sn());
                    intent.putExtra("money", getList().get(position).getTotal_price());
                    getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 处理修改订单状态的
     */
    Handler handler = new Handler() {
        // Runs on the Looper of the thread that created the adapter. It handles what 13 from
        // changeOrderState, which carries the server code in arg1 and the row position in arg2.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before checking what, so the progress dialog closes for any message.
            ToastDialogUtils.getInstance().dismissDialog();
            if (msg.what == 13) {
                switch (msg.arg1) {
                    case 100:
                        ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.deal_su);
                        //通知触发刷新
                        if (orderState.equals("4")) {
                            //确认收货
                            getList().get(msg.arg2).setOrder_state("4");
                            // Confirm receipt edits the model in place and sends a reset broadcast
                            // instead of refreshing the list here.
                            getList().get(msg.arg2).setOrder_state_name(getContext().getString(R.string.wancheng));
                            broadcastOrderReset();
                        } else if (orderState.equals("5")) {//取消订单
                            // Removal uses the position sent with the message. If rows are left,
                            // the list is refreshed and this list's orderMark is broadcast; if it
                            // is now empty, a reset with order_mark "-1" is sent instead.
                            getList().remove(msg.arg2);
                            if (getList().size() > 0) {
                                notifyDataSetChanged();
                                //广播通知更新
                                broadcastOrderChanged();
                            } else {
                                broadcastOrderReset();
                            }
                        }
                        break;
                    case 103://订单状态不允许修改了
                        ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.order_state_no_change);
                        break;
                    case -1:
                        // A parsed code of -1 gets the net_error toast.
                        ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.net_error);
                        break;
                    default:
                        // Any other code, including unknown server codes, gets the deal_fa toast.
                        ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.deal_fa);
                        break;
                }
            }
        }
    };

    /**
     * Shows the dealing dialog, then on a worker thread reads the row's order_id and the current
     * orderState and calls UserApi.updateOrderState. It posts the parsed code and position as a
     * what 13 message for handler. orderState is read when the thread runs, so it must be set
     * before this call.
     */
    private void changeOrderState(final int position) {
        ToastDialogUtils.getInstance().showDialogRes(getContext(), R.string.dealing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyOrderListModel model = getList().get(position);
                String json = UserApi.updateOrderState(model.getOrder_id(), orderState);
                int code = JsonUtils.parseCode(json);
                Message message = new Message();
                message.what = 13;
                message.arg1 = code;
                message.arg2 = position;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Shows a two-button tip dialog. The confirm button runs the action for type: 1 or 2 changes
     * the order state, 3 starts ACTION_CALL to the row's hot_line. It then dismisses. The other
     * button only dismisses.
     */
    private void showConfirmDialog(final int position, String title, final int type) {

        DialogHelper.showCaptureTipDialog(getContext(), title, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                switch (type) {
                    case 1:
                    case 2:
                        changeOrderState(position);
                        break;
                    case 3:
                        // ACTION_CALL dials at once and needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + getList().get(position).getHot_line()));
                        getContext().startActivity(intent);
                        break;
                }
                dialog.dismiss();
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Sends a local "orderChange" with order_mark "-1", after confirm receipt and when cancelling
     * empties the list.
     */
    private void broadcastOrderReset() {
        Intent intent = new Intent();
        intent.setAction("orderChange");
        intent.putExtra("order_mark", "-1");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Sends the same action with this adapter's orderMark, after a cancel that leaves rows behind.
     */
    private void broadcastOrderChanged() {
        Intent intent = new Intent();
        intent.setAction("orderChange");
        intent.putExtra("order_mark", orderMark);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
