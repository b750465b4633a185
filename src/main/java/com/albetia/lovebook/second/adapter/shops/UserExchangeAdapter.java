/*
 * Binds a user's exchange orders, one row per ShopsGoodsOrderListModel, with order number, state,
 * a nested goods list, goods count, total fees and up to three action buttons. getView fills the
 * fixed fields and nests a UserExchangeGoodsAdapter. setOrderDelByTypeAndState then uses
 * refund_state and order_state to pick which buttons show and what the first two say, replacing
 * the state text for recognised combinations. Taps on the three buttons go through MyClickListener
 * to the AdapterItemClickListener with the row position and the tapped view, from which the caller
 * tells the actions apart.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.second.model.ShopsGoodsOrderListModel;

import java.util.List;

public class UserExchangeAdapter extends BaseListAdapter<ShopsGoodsOrderListModel> {
    /**
     * Receives button taps; when null, taps are ignored.
     */
    private AdapterItemClickListener listener;

    public UserExchangeAdapter(Context context, List<ShopsGoodsOrderListModel> list, AdapterItemClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.second_item_my_exchange, null);
            holder.orderSnTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_my_exchange_order_sn);
            holder.stateTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_my_exchange_order_state);
            holder.listView = (HHAtMostListView) ViewUtils.findView(convertView, R.id.lv_my_exchange_goods);
            holder.totalTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_my_exchange_goods_count);
            holder.priceTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_my_exchange_order_price);
            holder.oneTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_my_exchange_btn_1);
            holder.twoTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_my_exchange_btn_2);
            holder.threeTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_my_exchange_btn_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopsGoodsOrderListModel model = getList().get(position);
        holder.orderSnTextView.setText(model.getOrder_sn());
        holder.stateTextView.setText(model.getOrder_state_name());
        // The nested list is made non-clickable and disabled so its own items do not react to
        // presses inside the order row.
        holder.listView.setClickable(false);
        holder.listView.setPressed(false);
        holder.listView.setEnabled(false);
        // A fresh goods adapter is built on every bind, so a recycled row always shows this
        // order's goods.
        holder.listView.setAdapter(new UserExchangeGoodsAdapter(getContext(), model.getOrder_goods_list()));
        holder.totalTextView.setText(String.format(getContext().getString(R.string.goods_count), model.getGoodsCount()));
        holder.priceTextView.setText(model.getOrder_total_fees());
        // Runs after the state text is set from order_state_name, so recognised states replace it
        // and others keep it.
        setOrderDelByTypeAndState(holder, position);
        //条目点击事件处理
        holder.oneTextView.setOnClickListener(new MyClickListener(position));
        holder.twoTextView.setOnClickListener(new MyClickListener(position));
        holder.threeTextView.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    /**
     * 根据订单类型和订单状态，对按钮进行处理
     *
     * @param holder
     * @param position
     */
    private void setOrderDelByTypeAndState(ViewHolder holder, int position) {
        ShopsGoodsOrderListModel model = getList().get(position);
        int index = -1;
        // Refund_state must not be null, since a switch on a null String throws
        // NullPointerException. Values other than "1", "2" and "3" leave index at -1, and the
        // first two buttons then stay hidden and the state text is left untouched.
        setDelViewVisiable(holder, View.GONE, View.GONE);
        setDelViewContent(holder, "", "");
        // "1" goes on to the order_state table, "2" shows refund text with no buttons, and "3"
        // shows refund text with a delete button.
        switch (model.getRefund_state()) {
            case "1":
                index = 0;
                break;
            case "2":
                index = 1;
                break;
            case "3":
                index = 2;
                break;
        }
        switch (index) {
            case 0:
                //Order_state 1. 待付款   2. 待发货  3. 待收货  4. 待评价  5. 交易关闭  6： 交易完成
                switch (model.getOrder_state()) {
                    case "1":
                        index = 0;
                        break;
                    case "2":
                        index = 1;
                        break;
                    case "3":
                        index = 2;
                        break;
                    case "4":
                        index = 3;
                        break;
                    case "5":
                        index = 4;
                        break;
                    case "6":
                        index = 5;
                        break;
                    default:
                        index = -1;
                        break;
                }
                // Order states 1 to 6 give: cancel and pay, refund only, confirm receipt and
                // refund, comment, delete, delete. The default leaves both buttons hidden and the
                // state text from getView in place.
                switch (index) {
                    case 0:
                        holder.stateTextView.setText(getContext().getString(R.string.goods_order_state_1));
                        setDelViewVisiable(holder, View.VISIBLE, View.VISIBLE);
                        setDelViewContent(holder,
                                getContext().getString(R.string.cancel_order),
                                getContext().getString(R.string.pay)
                        );
                        break;
                    case 1:
                        holder.stateTextView.setText(getContext().getString(R.string.goods_order_state_2));
                        setDelViewVisiable(holder, View.VISIBLE, View.GONE);
                        setDelViewContent(holder,
                                getContext().getString(R.string.apply_refund),
                                ""
                        );
                        break;
                    case 2:
                        holder.stateTextView.setText(getContext().getString(R.string.goods_order_state_3));
                        setDelViewVisiable(holder, View.VISIBLE, View.VISIBLE);
                        setDelViewContent(holder,
                                getContext().getString(R.string.confirm_receive),
                                getContext().getString(R.string.apply_refund)
                        );
                        break;
                    case 3:
                        holder.stateTextView.setText(getContext().getString(R.string.goods_order_state_4));
                        setDelViewVisiable(holder, View.VISIBLE, View.GONE);
                        setDelViewContent(holder,
                                getContext().getString(R.string.comment),
                                ""
                        );
                        break;
                    case 4://交易关闭
                        holder.stateTextView.setText(getContext().getString(R.string.goods_order_state_5));
                        setDelViewVisiable(holder, View.VISIBLE, View.GONE);
                        setDelViewContent(holder,
                                getContext().getString(R.string.delete),
                                ""
                        );
                        break;
                    case 5:
                        holder.stateTextView.setText(getContext().getString(R.string.goods_order_state_6));
                        setDelViewVisiable(holder, View.VISIBLE, View.GONE);
                        setDelViewContent(holder,
                                getContext().getString(R.string.delete),
                                ""
                        );
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                holder.stateTextView.setText(getContext().getString(R.string.goods_order_refund_state_2));
                setDelViewVisiable(holder, View.GONE, View.GONE);
                setDelViewContent(holder, "", "");
                break;
            case 2:
                holder.stateTextView.setText(getContext().getString(R.string.goods_order_refund_state_3));
                setDelViewVisiable(holder, View.VISIBLE, View.GONE);
                setDelViewContent(holder,
                        getContext().getString(R.string.delete),
                        ""
                );
                break;
            default:
                break;
        }
        // 退款状态为1、订单状态为3且存在物流单号时显示第三个按钮，否则隐藏
        if ("1".equals(model.getRefund_state()) && "3".equals(model.getOrder_state()) && !TextUtils.isEmpty(model.getLogistics_number())) {
            holder.threeTextView.setVisibility(View.VISIBLE);
        } else {
            holder.threeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 按钮的显示与隐藏
     *
     * @param holder
     * @param btnOneState
     * @param btnTwoState
     */
    private void setDelViewVisiable(ViewHolder holder, int btnOneState, int btnTwoState) {
        // Only the first two buttons are driven here; the third is set on its own at the end of
        // setOrderDelByTypeAndState.
        holder.oneTextView.setVisibility(btnOneState);
        holder.twoTextView.setVisibility(btnTwoState);
    }

    /**
     * 按钮的文字内容
     *
     * @param holder
     * @param oneStr
     * @param twoStr
     */
    private void setDelViewContent(ViewHolder holder, String oneStr, String twoStr) {
        holder.oneTextView.setText(oneStr);
        holder.twoTextView.setText(twoStr);
    }

    private class ViewHolder {
        TextView orderSnTextView, stateTextView, totalTextView, priceTextView;
        TextView oneTextView, twoTextView, threeTextView;
        HHAtMostListView listView;
    }


    //按钮条目单击事件
    private class MyClickListener implements View.OnClickListener {

        /**
         * Position captured at bind time and passed unchanged to the listener.
         */
        int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the three button ids are forwarded; any other view id is ignored.
            switch (v.getId()) {
                case R.id.tv_my_exchange_btn_1:
                case R.id.tv_my_exchange_btn_2:
                case R.id.tv_my_exchange_btn_3:
                    if (listener != null) {
                        listener.adapterViewClick(position, v);
                    }
                    break;
            }
        }

    }
}
