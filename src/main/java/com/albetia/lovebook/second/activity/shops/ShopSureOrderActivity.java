/*
 * Shows the confirmation screen for exchanging a goods item for points plus cash, and places the
 * order. onPageLoad starts a background request for the confirm data, stores the parsed result in
 * orderModel and posts the server code to processHandlerMsg, which turns it into a load state;
 * initValues then fills the page from orderModel. Taps on the address, agent and coupon rows open
 * picker screens whose results come back through onActivityResult, update orderModel, agentModel
 * or the coupon fields, and recompute the total. Submitting checks the address and, for goods_type
 * "1", an agent, then posts the order on a worker thread; on code 100 the handler opens either the
 * exchange detail page or the payment page.
 */
package com.albetia.lovebook.second.activity.shops;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.second.activity.user.UserAddressListActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListUsableActivity;
import com.albetia.lovebook.second.model.ShopGoodsOrderConfirmModel;
import com.albetia.lovebook.second.model.ShopsGoodsAgentListModel;
import com.albetia.lovebook.second.model.ShopsGoodsInfoModel;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.model.UserAddressListModel;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

/**
 * @功能 确认兑换订单
 */
public class ShopSureOrderActivity extends BaseDataActivity implements View.OnClickListener {

    /**
     * Handler message what values for the two worker threads: GET_CONFIRM_ORDER_INFO carries the
     * server code in arg1, and ADD_ORDER, sent only on code 100, carries the server message text
     * in obj.
     */
    private static final int GET_CONFIRM_ORDER_INFO = 0;// 获取确认订单信息
    private static final int ADD_ORDER = 1;// 兑换商品接口
    private TextView chooseAddressTextView, nameTextView, telTextView, addressTextView, goodsNameTextView,
            firstSpecificationTextView,
            secondSpecificationTextView, integralTextView, countTextView, merchantTextView, merchantNameTextView,
            merchantTelTextView, merchantAddressTextView, logisticsTextView, goodsNumTextView, sumTextView,
            totalTextView,
            submitTextView, chooseCouponTextView;
    private EditText memoEditText;
    private ImageView goodsImageView;
    private LinearLayout addressLinearLayout, merchantLinearLayout, logisticsLinearLayout;
    // 选择地址、选择代理、选择优惠券
    private static final int CHOOSE_ADDRESS = 0, CHOOSE_MERCHANT = 1, REQUEST_CODE_CHOOSE_COUPON = 2;
    /**
     * Set from the worker thread in getGoodsOrderConfirm and afterwards read and edited on the UI
     * thread; setOrderInfo, setTotalMoney, onClick and goodsOrder all dereference it and its goods
     * info.
     */
    private ShopGoodsOrderConfirmModel orderModel;
    /**
     * logisticsTypes is only assigned here and is sent unchanged with every order; orderSn,
     * orderId and orderTotalFees are filled from the add-order response and read when ADD_ORDER is
     * handled.
     */
    private String logisticsTypes = "1", orderSn = "", orderId = "", orderTotalFees = "";// 默认是物流配送
    /**
     * Until a coupon is picked, couponId stays "0" and couponAmount 0, so the order goes out with
     * coupon id "0" and setTotalMoney subtracts nothing.
     */
    private String couponId = "0";
    private double couponAmount = 0;

    // 选择的代理
    private ShopsGoodsAgentListModel agentModel;

    /**
     * Applies a picker's result only when it returned RESULT_OK with data, so a cancelled picker
     * leaves the page and models as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_ADDRESS:
                    if (data != null) {
                        addressLinearLayout.setVisibility(View.VISIBLE);
                        chooseAddressTextView.setVisibility(View.GONE);
                        // The picked address is copied field by field into orderModel's default
                        // address, creating one if the confirm data had none, so goodsOrder sends
                        // the new id and setTotalMoney uses the new freight.
                        UserAddressListModel addressModel = (UserAddressListModel) data.getSerializableExtra("model");
                        UserAddressListModel addressListModel = orderModel.getDefault_address_info();
                        if (addressListModel == null) {
                            addressListModel = new UserAddressListModel();
                            orderModel.setDefault_address_info(addressListModel);
                        }
                        addressListModel.setFreight(addressModel.getFreight());
                        addressListModel.setId(addressModel.getId());
                        addressListModel.setConsignee(addressModel.getConsignee());
                        addressListModel.setTelphone(addressModel.getTelphone());
                        addressListModel.setAddress(addressModel.getAddress());
                        // The detail line is rebuilt by joining province, city, district and
                        // street with no separator, e.g. "A", "B", "C" and "12 Road" give "ABC12
                        // Road".
                        addressListModel.setAddress_detail(addressModel.getProvince_name()
                                + addressModel.getCity_name() + addressModel.getDistrict_name()
                                + addressModel.getAddress());
                        // Freight that is missing, unparsable or not above zero shows as free
                        // delivery; otherwise the raw freight string is put into the price format.
                        if (NumberUtils.parseDouble(addressModel.getFreight(), 0.0) <= 0) {
                            logisticsTextView.setText(R.string.kuaidi_free);
                        } else {
                            logisticsTextView.setText(String.format(getString(R.string.kuaidi_price), addressModel
                                    .getFreight()));
                        }
                        nameTextView.setText(getString(R.string.consignee) + orderModel.getDefault_address_info()
                                .getConsignee());
                        telTextView.setText(orderModel.getDefault_address_info().getTelphone());
                        addressTextView.setText(getString(R.string.address_info) + orderModel
                                .getDefault_address_info().getAddress_detail());
                        // Freight may have changed, so the total is recomputed.
                        setTotalMoney();
                    }
                    break;
                case CHOOSE_MERCHANT:// 选择的商家
                    if (data != null) {
                        merchantTextView.setVisibility(View.GONE);
                        merchantLinearLayout.setVisibility(View.VISIBLE);
                        // Replaces the placeholder agent made in setOrderInfo, so goodsOrder now
                        // sends this agent's user id instead of "0".
                        agentModel = (ShopsGoodsAgentListModel) data.getSerializableExtra("model");
                        merchantNameTextView.setText(agentModel.getNick_name());
                        merchantTelTextView.setText(agentModel.getLogin_name());
                        merchantAddressTextView.setText(agentModel.getAddress_detail());
                    }
                    break;
                case REQUEST_CODE_CHOOSE_COUPON:// 选择优惠券
                    if (data != null) {
                        // A missing or unparsable amount falls back to 0; the label shows the
                        // double as Java prints it, e.g. an amount "5" shows as "-￥5.0".
                        couponId = data.getStringExtra("coupon_id");
                        couponAmount = NumberUtils.parseDouble(data.getStringExtra("coupon_amount"), 0.0);
                        chooseCouponTextView.setText("-￥"+couponAmount);
                        setTotalMoney();
                    }
                    break;
            }
        }
    }

    /**
     * 获取确认订单信息
     */
    private void getGoodsOrderConfirm() {
        // Goods id, quantity and both specification value ids come from the launching Intent as
        // strings; any extra that was not passed is sent as null.
        final String userId = UserPrefs.getUserId(getPageContext());
        final String goodsId = getIntent().getStringExtra("goods_id");
        final String buyNum = getIntent().getStringExtra("buy_num");
        final String firstId = getIntent().getStringExtra("first_specification_value_id");
        final String secondId = getIntent().getStringExtra("second_specification_value_id");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on a worker thread; the parsed model is stored into orderModel before the
                // message is posted, and only the numeric code travels in arg1.
                String json = GoodsApi.confirmGoodsOrder(userId, goodsId, buyNum, firstId, secondId);
                orderModel = JsonUtils.parseModel("code", "result", ShopGoodsOrderConfirmModel.class, json, true);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                Message message = getNewHandlerMessage();
                message.what = GET_CONFIRM_ORDER_INFO;
                message.arg1 = code;
                sendHandlerMessage(message);
            }
        }).start();
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.order_at_once);
        return false;
    }

    @Override
    public View initView() {
        // Inflates the layout and caches every view the other methods use; listeners and values
        // are attached later in initListeners and initValues.
        View view = View.inflate(getPageContext(), R.layout.second_activity_sure_order, null);
        chooseAddressTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_address_choose);
        addressLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_goods_add_order_address);
        nameTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_name);
        telTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_tel);
        addressTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_address);
        merchantTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_merchant_choose);
        merchantLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_goods_add_order_merchant);
        merchantNameTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_merchant_name);
        merchantTelTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_merchant_tel);
        merchantAddressTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_merchant_address);
        goodsImageView = (ImageView) getViewByID(view, R.id.iv_order_goods_list_img);
        goodsNameTextView = (TextView) getViewByID(view, R.id.tv_order_goods_list_name);
        firstSpecificationTextView = (TextView) getViewByID(view, R.id.tv_order_goods_list_specification_first);
        secondSpecificationTextView = (TextView) getViewByID(view, R.id.tv_order_goods_list_specification_second);
        integralTextView = (TextView) getViewByID(view, R.id.tv_order_goods_list_integral);
        countTextView = (TextView) getViewByID(view, R.id.tv_order_goods_list_count);
        logisticsLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_goods_add_order_logistics_types);
        logisticsTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_logistics_types);
        chooseCouponTextView = (TextView) getViewByID(view, R.id.tv_sso_choose_coupon);
        memoEditText = (EditText) getViewByID(view, R.id.et_goods_add_order_memo);
        goodsNumTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_goods_count);
        sumTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_goods_total);
        totalTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_total);
        submitTextView = (TextView) getViewByID(view, R.id.tv_goods_add_order_submit);
        return view;
    }

    @Override
    public void initListeners() {
        // The address row and its placeholder text both lead to the address picker, and the agent
        // row and its placeholder both lead to the agent picker, since onClick handles each pair
        // in one case.
        chooseAddressTextView.setOnClickListener(this);
        addressLinearLayout.setOnClickListener(this);
        merchantTextView.setOnClickListener(this);
        merchantLinearLayout.setOnClickListener(this);
        logisticsLinearLayout.setOnClickListener(this);
        chooseCouponTextView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        // Fills the page from orderModel, so it depends on the confirm request having stored a
        // model first.
        setOrderInfo();
    }

    /**
     * 获取到订单信息后在页面上设置显示
     */
    private void setOrderInfo() {
        // 显示收货地址
        UserAddressListModel addressModel = orderModel.getDefault_address_info();
        // An address counts as present only with a non-empty id; otherwise the choose-address
        // placeholder shows and goodsOrder refuses to submit.
        if (addressModel == null || TextUtils.isEmpty(addressModel.getId())) {
            chooseAddressTextView.setVisibility(View.VISIBLE);
            addressLinearLayout.setVisibility(View.GONE);
        } else {
            addressLinearLayout.setVisibility(View.VISIBLE);
            chooseAddressTextView.setVisibility(View.GONE);
            nameTextView.setText(getString(R.string.consignee) + addressModel.getConsignee());
            telTextView.setText(addressModel.getTelphone());
            addressTextView.setText(getString(R.string.address_info) + addressModel.getAddress_detail());
        }
        // 显示商品信息
        ShopsGoodsInfoModel goodsModel = orderModel.getGoods_info();
        WorkPageUtils.showRectImageAuto(R.drawable.default_img, goodsModel.getGoods_photo(), goodsImageView);
        goodsNameTextView.setText(goodsModel.getGoods_name());
        // Each specification line is hidden when empty and otherwise shows as name:value.
        if (TextUtils.isEmpty(goodsModel.getFirst_specification_name())) {
            firstSpecificationTextView.setVisibility(View.GONE);
        } else {
            firstSpecificationTextView.setVisibility(View.VISIBLE);
            firstSpecificationTextView.setText(goodsModel.getFirst_specification_name() + ":" + goodsModel
                    .getFirst_specification_value_name());
        }
        if (TextUtils.isEmpty(goodsModel.getSecond_specification_value_name())) {
            secondSpecificationTextView.setVisibility(View.GONE);
        } else {
            secondSpecificationTextView.setVisibility(View.VISIBLE);
            secondSpecificationTextView.setText(goodsModel.getSecond_specification_name() + ":" + goodsModel
                    .getSecond_specification_value_name());
        }
        // Unit price shows points then cash, e.g. market price "200" and member price "9.9" give
        // "200" plus the points label plus "+¥9.9".
        integralTextView.setText(goodsModel.getMarket_price() + getString(R.string.integral) + "+¥" + goodsModel
                .getMember_price());
        countTextView.setText("×" + goodsModel.getBuy_num());
        // 选择代理
        agentModel = new ShopsGoodsAgentListModel();
        agentModel.setUser_id("0");// 默认不选择代理商的时候是0
        if ("1".equals(goodsModel.getGoods_type())) {// 如果是代理才显示 选择代理
            merchantTextView.setVisibility(View.VISIBLE);
        } else {// 否则隐藏选择代理
            merchantTextView.setVisibility(View.GONE);
        }
        merchantLinearLayout.setVisibility(View.GONE);
        // 物流信息

        if (addressModel == null || NumberUtils.parseDouble(addressModel.getFreight(), 0.0) <= 0) {
            logisticsTextView.setText(R.string.kuaidi_free);
        } else {
            logisticsTextView.setText(String.format(getString(R.string.kuaidi_price), orderModel
                    .getDefault_address_info().getFreight()));
        }
        // 优惠券
        String coupon_num = orderModel.getCoupon_num();
        // The coupon row first shows how many coupons the server reports as usable; picking one
        // replaces this text with the discount.
        String couponCount = String.format(getString(R.string.so_format_can_usable_coupon),coupon_num);

        chooseCouponTextView.setText(couponCount);
        // 订单信息，购买数量、合计
        goodsNumTextView.setText(String.format(getString(R.string.goods_count), goodsModel.getBuy_num()));
        sumTextView.setText(goodsModel.getTotal_point() + getString(R.string.integral) + "+¥" + goodsModel
                .getTotal_price());
        // 设置订单总信息
        setTotalMoney();
    }

    /**
     * 计算并设置总合计的金额
     */
    private void setTotalMoney() {
        // Cash total is goods total price plus freight minus coupon, each missing or unparsable
        // number counting as 0, e.g. "30" + "8" - 5 gives 33, formatted to 2 decimals; the points
        // part is the goods total points unchanged.
        UserAddressListModel addressModel = orderModel.getDefault_address_info();
        double freight = addressModel == null ? 0.0 : NumberUtils.parseDouble(addressModel.getFreight(), 0.0);
        double price = NumberUtils.parseDouble(orderModel.getGoods_info().getTotal_price(), 0.0) + freight - couponAmount;
        String total = NumberUtils.formatDecimal(price, 2);
        totalTextView.setText(orderModel.getGoods_info().getTotal_point() + getString(R.string.integral) + "+¥" + total);
    }


    /**
     * Address and coupon cases build an intent and break to the shared startActivityForResult
     * below, the agent case starts its picker itself and returns, submit returns without starting
     * anything, and other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int requestCode = -1;
        switch (v.getId()) {
            case R.id.ll_goods_add_order_address:
            case R.id.tv_goods_add_order_address_choose:
                intent = new Intent();
                intent.setClass(getPageContext(), UserAddressListActivity.class);
                intent.putExtra("choose_address", true);
                intent.putExtra("type", "2");
                intent.putExtra("key_id", orderModel.getGoods_info().getGoods_id());
                requestCode = CHOOSE_ADDRESS;
                break;
            case R.id.ll_goods_add_order_merchant:
            case R.id.tv_goods_add_order_merchant_choose:
                intent = new Intent();
                intent.setClass(getPageContext(), ShopsGoodsAgentListActivity.class);
                intent.putExtra("goods_id", orderModel.getGoods_info().getGoods_id());
                requestCode = CHOOSE_MERCHANT;
                startActivityForResult(intent, requestCode);
                return;
            case R.id.tv_goods_add_order_submit:
                goodsOrder();
                return;
            case R.id.tv_sso_choose_coupon:
                // The coupon picker gets the goods total price without freight, turned back into a
                // string through double concatenation, e.g. "30" becomes "30.0".
                double price = NumberUtils.parseDouble(orderModel.getGoods_info().getTotal_price(), 0.0);
                intent =new Intent(getPageContext(),UserCouponListUsableActivity.class);
                intent.putExtra("total_price",price+"");
                intent.putExtra("coupon_class","2");
                intent.putExtra("key_id",orderModel.getGoods_info().getGoods_id());
                requestCode = REQUEST_CODE_CHOOSE_COUPON;
                break;
            default:
                return;
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 商品兑换
     */
    private void goodsOrder() {
        // Reads orderModel's address, so an address picked in onActivityResult satisfies this
        // check.
        if (orderModel.getDefault_address_info() == null
                || TextUtils.isEmpty(orderModel.getDefault_address_info().getId())) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_address);
            return;
        }
        // Goods of type "1" also need an agent; the placeholder's user id "0" means none was
        // picked.
        if ("1".equals(orderModel.getGoods_info().getGoods_type())) {
            if ("0".equals(agentModel.getUser_id())) {
                ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_choose_merchant);
                return;
            }
        }
        // These values are read on the UI thread before the worker starts; agentModel,
        // logisticsTypes and couponId are read inside the worker.
        final String memo = memoEditText.getText().toString().trim();
        final String userId = UserPrefs.getUserId(getPageContext());
        final String goodsId = orderModel.getGoods_info().getGoods_id();
        final String buyNum = orderModel.getGoods_info().getBuy_num();
        final String firstId = orderModel.getGoods_info().getFirst_specification_value_id();
        final String secondId = orderModel.getGoods_info().getSecond_specification_value_id();
        final String addressId = orderModel.getDefault_address_info().getId();
        // The progress dialog stays up until processHandlerMsg, which dismisses it first for every
        // message it handles.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.adding, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = GoodsApi.addGoodsOrder(userId, goodsId, buyNum, firstId, secondId, addressId,
                        logisticsTypes, agentModel.getUser_id(), memo,couponId);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                String msg = com.albetia.lovebook.api.JsonUtils.parseOptionalField(json, "msg");
                // Order sn, id and total fees are stored before the code check, so they take
                // whatever the response holds even when the call fails; only the ADD_ORDER branch
                // reads them.
                orderSn = com.albetia.lovebook.api.JsonUtils.parseNestedField(json, "result", "order_sn");
                orderId = com.albetia.lovebook.api.JsonUtils.parseNestedField(json, "result", "order_id");
                orderTotalFees = com.albetia.lovebook.api.JsonUtils.parseNestedField(json, "result", "order_total_fees");
                // Only code 100 counts as success; any other code goes to
                // MessageUtils.sendNetResult together with the server message.
                if (code == 100) {
                    Message message = getHandler().obtainMessage();
                    message.what = ADD_ORDER;
                    message.obj = msg;
                    sendHandlerMessage(message);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void onPageLoad() {
        // Loading the page means fetching the confirm data; the result arrives later as
        // GET_CONFIRM_ORDER_INFO.
        getGoodsOrderConfirm();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_CONFIRM_ORDER_INFO://获取订单信息
                int netCode = msg.arg1;
                // Code 100 gives SUCCESS, -1 gives FAILED and every other code NODATA, e.g. a
                // server code of 0 shows the no-data state.
                LoadState loadState = LoadState.NODATA;
                switch (netCode) {
                    case 100:
                        loadState = LoadState.SUCCESS;
                        break;
                    case -1:
                        loadState = LoadState.FAILED;
                        break;
                }
                changeLoadState(loadState);
                break;
            case ADD_ORDER://网络请求结果->下单成功
            {
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                //0元订单进入兑换详情页，否则进入支付页
                Intent intent;
                // A total of zero, or one that is missing or unparsable and so falls back to 0,
                // opens the exchange detail page with the order id; any other amount opens payment
                // with the order sn and the amount string.
                if (0f == NumberUtils.parseFloat(orderTotalFees, 0f)) {
                    intent = new Intent(getPageContext(), UserExchangeDetailActivity.class);
                    intent.putExtra("order_id", orderId);
                } else {
                    intent = new Intent(getPageContext(), PayActivity.class);
                    intent.putExtra("order_sn", orderSn);
                    intent.putExtra("money", orderTotalFees);
                    intent.putExtra("type", 1);
                    intent.putExtra("pay_mark", "4");
                }
                startActivity(intent);
            }
            break;
            // Handles messages whose what is 100; arg1 of -1 selects the generic network error
            // text instead of the message in obj.
            case 100://网络请求结果->下单失败
                if (msg.arg1 != -1) {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                } else {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), getString(R.string.hh_net_error));
                }
                break;
        }

    }
}
