/*
 * Shows the order confirmation screen for one product, lets the user pick a delivery address and a
 * coupon, and submits the order. onPageLoad calls getSureOrder, which fetches confirmation data on
 * a worker thread, stores it in model and reports back through the handler as ORDER_CONFIRM.
 * initValues and the address, coupon and points handlers all read model and goodsModel. Each
 * change ends in setGoodsPrice, which rebuilds the total from the shared freight, reduceMoney and
 * couponAmount fields. Submitting passes through a confirm dialog to addOrder, which creates the
 * order on a worker thread, queues its images for resumable upload, then opens either payment or
 * the upload task screen.
 */
package com.albetia.lovebook.second.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHJsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseTitleActivity;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.user.UserAddressListActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListUsableActivity;
import com.albetia.lovebook.second.activity.user.UserResuambleUploadTaskActivity;
import com.albetia.lovebook.second.model.SureOrderGoodsModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.SureOrderModel;
import com.albetia.lovebook.ui.model.UserAddressListModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单
 *
 * @功能 确认订单确认，提交，选择地址
 */
public class SureOrderActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * ORDER_CONFIRM and ADD_ORDER are handler message kinds (msg.what); CHOOSE_ADDRESS and
     * REQUEST_CODE_CHOOSE_COUPON are request codes matched in onActivityResult.
     */
    private static final int ORDER_CONFIRM = 0;
    private static final int ADD_ORDER = 1;
    private static final int CHOOSE_ADDRESS = 2;
    private static final int REQUEST_CODE_CHOOSE_COUPON = 3;
    /**
     * Product to order, taken from the "model" intent extra; after a successful confirmation its
     * price is replaced by the server price, which all later price maths uses.
     */
    private SureOrderGoodsModel goodsModel;
    /**
     * Server confirmation data, assigned on the worker thread in getSureOrder; address selection
     * later rewrites its receiver fields, and its id is sent as the address id when the order is
     * created.
     */
    private SureOrderModel model;
    private TextView freightTextView;
    private TextView pointTextView;
    private TextView statementTextView;
    private TextView xiaoPriceTextView;
    private TextView allPriceTextView;
    private TextView peopleTextView;
    private TextView telTextView;
    private TextView addressTextView;
    private TextView addressHintTextView;
    private TextView titleTextView;
    private TextView typeTextView;
    private TextView pageTextView;
    private TextView workPriceTextView;
    private TextView buyNumTextView;
    private TextView numTextView;
    private TextView chooseAddressTextView;
    private RoundedImageView image;
    private LinearLayout chooseLayout;
    private LinearLayout pointLayout;
    private CheckBox usePointCheckBox;
    private EditText inputEditText;
    private TextView chooseCouponTextView;

    /**
     * Money taken off by points; only setUsePoints sets it, and setGoodsPrice subtracts it only
     * while the points box is checked.
     */
    private double reduceMoney = 0;
    /**
     * Parsed from model's freight; a missing or unparseable value counts as 0, which shows free
     * delivery.
     */
    private double freight = 0;
    /**
     * Sent with the order as the coupon id; stays "0" until a coupon is picked.
     */
    private String couponId = "0";
    /**
     * Coupon discount, always subtracted in setGoodsPrice; 0 until a coupon is picked.
     */
    private double couponAmount = 0;

    @Override
    public void initListeners() {
        // Toggling the points box only recomputes the total; whether points are used is read from
        // the box again when the order is sent.
        usePointCheckBox.setOnCheckedChangeListener(this);
        // The address block and the "choose address" prompt both open the same address picker in
        // onClick.
        chooseLayout.setOnClickListener(this);
        chooseAddressTextView.setOnClickListener(this);
        statementTextView.setOnClickListener(this);
        chooseCouponTextView.setOnClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.sure_order);
        goodsModel = (SureOrderGoodsModel) getIntent().getSerializableExtra("model");
        return false;
    }

    @Override
    public void initValues() {
        // The commit button and total label live in a bottom layout that replaces the base bottom
        // bar's contents, so allPriceTextView and statementTextView exist only after this point.
        View bottomView = View.inflate(getPageContext(), R.layout.include_shop_car_bottom, null);
        allPriceTextView = getViewByID(bottomView, R.id.tv_shop_car_all_price);
        statementTextView = getViewByID(bottomView, R.id.tv_shop_car_statement);
        statementTextView.setText(getString(R.string.commit_order));
        getBaseBottomLayout().removeAllViews();
        getBaseBottomLayout().addView(bottomView);

        // model is assigned only by getSureOrder, so these lines need that request to have
        // produced a model.
        peopleTextView.setText(String.format(getString(R.string.address_user_name), model.getNick_name()));
        telTextView.setText(model.getLogin_name());
        addressTextView.setText(String.format(getString(R.string.format_address_info), model.getAddress_detail()));
        addressHintTextView.setText(model.getWarn());

        // With no address detail, the choose prompt is shown in place of the receiver block.
        if (TextUtils.isEmpty(model.getAddress_detail())) {
            chooseAddressTextView.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.GONE);
        } else {
            chooseAddressTextView.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.VISIBLE);
        }

        HHImageUtils imageUtils = HHImageUtils.getInstance(StoragePaths.saveImagePath);
        imageUtils.loadImage(R.drawable.default_img, goodsModel.getCover_img(), image);
        titleTextView.setText(goodsModel.getWork_name());
        typeTextView.setText(String.format(getPageContext().getString(R.string.work_type), goodsModel.getModule_name()));
        pageTextView.setText(String.format(getPageContext().getString(R.string.work_page), goodsModel.getPage_num()));
        workPriceTextView.setText(getString(R.string.rmb) + goodsModel.getPrice());
        buyNumTextView.setText("x" + goodsModel.getBuy_num());
        numTextView.setText(String.format(getString(R.string.count_buy), goodsModel.getBuy_num()));
        // Example: freight "0" or unparseable shows the free delivery text, while "8" is shown
        // through the delivery price format.
        freight = NumberUtils.parseDouble(model.getFreight(), 0);
        if (freight <= 0) {
            freightTextView.setText(R.string.kuaidi_free);
        } else {
            freightTextView.setText(String.format(getString(R.string.kuaidi_price), model.getFreight()));
        }
        // Shows how many coupons are usable until one is picked, after which onActivityResult
        // replaces the text with the discount.
        String formatCoupons = String.format(getString(R.string.so_format_can_usable_coupon), model.getCoupon_num());
        // The two calls that follow must keep their order: setUsePoints sets reduceMoney, which
        // setGoodsPrice subtracts when the points box is checked.
        chooseCouponTextView.setText(formatCoupons);

        // 设置积分相关数据
        setUsePoints();
        // 设置商品相关数据
        setGoodsPrice();
    }

    @Override
    public View initView() {
        // Binds the views of the main order layout; the bottom bar views are bound separately in
        // initValues.
        View view = View.inflate(getPageContext(), R.layout.second_activity_sure_order_work, null);
        chooseLayout = getViewByID(view, R.id.ll_choose_address);
        chooseAddressTextView = getViewByID(view, R.id.tv_choose_receive_address);
        peopleTextView = getViewByID(view, R.id.tv_sure_order_people);
        telTextView = getViewByID(view, R.id.tv_sure_order_tel);
        addressTextView = getViewByID(view, R.id.tv_sure_order_address);
        addressHintTextView = getViewByID(view, R.id.tv_address_hint);
        image = getViewByID(view, R.id.tv_order_head_img);
        titleTextView = getViewByID(view, R.id.tv_order_title);
        typeTextView = getViewByID(view, R.id.tv_order_type);
        pageTextView = getViewByID(view, R.id.tv_order_page);
        workPriceTextView = getViewByID(view, R.id.tv_order_work_price);
        buyNumTextView = getViewByID(view, R.id.tv_order_work_buy_num);
        freightTextView = getViewByID(view, R.id.tv_sure_order_kuaidi);
        chooseCouponTextView = getViewByID(view, R.id.tv_so_choose_coupon);
        inputEditText = getViewByID(view, R.id.et_sure_order_input);
        pointLayout = getViewByID(view, R.id.ll_point_layout);
        pointTextView = getViewByID(view, R.id.tv_sure_order_points);
        usePointCheckBox = getViewByID(view, R.id.cb_sure_order_points);
        numTextView = getViewByID(view, R.id.tv_sure_order_num);
        xiaoPriceTextView = getViewByID(view, R.id.tv_sure_order_xiao_price);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker leaves address, coupon and total
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_ADDRESS:
                    // The picked address replaces the receiver fields of model; the id stored
                    // through setId is the address id addOrder later sends.
                    UserAddressListModel addressListModel = (UserAddressListModel) data.getSerializableExtra("model");
                    model.setFreight(addressListModel.getFreight());
                    model.setId(addressListModel.getId());
                    model.setNick_name(addressListModel.getConsignee());
                    model.setLogin_name(addressListModel.getTelphone());
                    model.setFreight(addressListModel.getFreight());
                    // Province, city, district and street are joined with no separator into one
                    // detail string.
                    model.setAddress_detail(addressListModel.getProvince_name() + addressListModel.getCity_name() + addressListModel.getDistrict_name() + addressListModel.getAddress());
                    // Refreshes the address views, re-reads freight and recomputes the total.
                    setAddressInfo();
                    break;
                case REQUEST_CODE_CHOOSE_COUPON:
                    if (data != null) {
                        couponId = data.getStringExtra("coupon_id");
                        // An unparseable amount becomes 0, so no discount applies even though
                        // couponId is replaced; example: amount "5" shows "-￥5.0", because a
                        // double is appended to the string.
                        couponAmount = NumberUtils.parseDouble(data.getStringExtra("coupon_amount"), 0);
                        chooseCouponTextView.setText("-￥" + couponAmount);
                        // 设置商品相关数据
                        setGoodsPrice();
                    }
                    break;
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle recomputes the total; reduceMoney is applied only while the box is checked.
        setGoodsPrice();
    }

    @Override
    public void onClick(View v) {
        // The commit button sets no intent, so only the address and coupon cases reach
        // startActivityForResult below.
        Intent intent = null;
        int requestCode = 0;
        switch (v.getId()) {
            case R.id.ll_choose_address:
            case R.id.tv_choose_receive_address://选择地址点击事件
                intent = new Intent(getPageContext(), UserAddressListActivity.class);
                intent.putExtra("choose_address", true);
                intent.putExtra("type", "1");
                intent.putExtra("key_id", goodsModel.getProduct_id());
                // 2 is the value of CHOOSE_ADDRESS, so the result is handled by that case in
                // onActivityResult.
                requestCode = 2;
                break;
            case R.id.tv_so_choose_coupon:
                // The coupon list gets the product subtotal without freight; an unparseable price
                // or quantity counts as 1, e.g. price "12.5" and quantity "2" send "25.0".
                double moneyNum = NumberUtils.parseDouble(goodsModel.getPrice(), 1);
                int buyNum = NumberUtils.parseInt(goodsModel.getBuy_num(), 1);
                double totalPrice = moneyNum * buyNum;
                intent = new Intent(getPageContext(), UserCouponListUsableActivity.class);
                intent.putExtra("total_price", "" + (totalPrice));
                intent.putExtra("coupon_class", "1");
                intent.putExtra("key_id", goodsModel.getProduct_id());
                requestCode = REQUEST_CODE_CHOOSE_COUPON;
                break;
            case R.id.tv_shop_car_statement://确认订单点击事件
                // Only the first listener, the confirm button, goes on to addOrder; the second
                // only closes the dialog.
                DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.so_add_order_hint),
                        new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.dismiss();
                                addOrder();
                            }
                        }, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }
                        }, true);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void onPageLoad() {
        getSureOrder();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every message closes the progress dialog, including the one opened by addOrder.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case ORDER_CONFIRM:
                LoadState state = null;
                // arg1 carries the server code: 100 means loaded, -1 means failed, and any other
                // code shows the server hint as a no-data message.
                switch (msg.arg1) {
                    case 100:
                        state = LoadState.SUCCESS;
                        break;
                    case -1:
                        state = LoadState.FAILED;
                        break;
                    default:
                        getLoadViewManager().setStateMessage(LoadState.NODATA, R.drawable.hh_loadding_no_data,
                                (String) msg.obj);
                        state = LoadState.NODATA;
                        break;
                }
                changeLoadState(state);
                break;
            case ADD_ORDER:
                // Marks the result as OK for the caller before this screen finishes.
                setResult(RESULT_OK);
                Bundle bundle = (Bundle) msg.obj;
                String orderPrice = bundle.getString("total_price");
                String info = bundle.getString("hint");
                String order_sn = bundle.getString("order_sn");
                ToastDialogUtils.getInstance().showToast(getPageContext(), info);
                // A zero or unparseable total goes straight to the upload task screen; otherwise
                // the payment screen gets the order number and amount. Both paths finish this
                // screen.
                if (NumberUtils.parseDouble(orderPrice, 0) <= 0) {
                    Intent intent = new Intent(getPageContext(), UserResuambleUploadTaskActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tijiao_su);
                    Intent intent = new Intent(getPageContext(), PayActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("pay_mark", "1");
                    intent.putExtra("order_sn", order_sn);//订单号
                    intent.putExtra("money", orderPrice);//订单价格
                    startActivity(intent);
                    finish();
                }
                break;
            // Network result messages: arg1 of -1 shows the generic network error, and any other
            // value shows the hint in msg.obj.
            case 100:
                if (msg.arg1 != -1) {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                }
                break;
        }
    }

    /**
     * 得到确认订单页面的所有信息（传入商品关键字，数量，如果是模板，传入页面数量）
     */
    private void getSureOrder() {
        // Inputs are read on the UI thread before the worker starts; the worker then writes model
        // directly.
        final String userId = UserPrefs.getUserId(getPageContext());
        final String productId = goodsModel.getProduct_id();
        final String totalPage = goodsModel.getPage_num();
        final String buyNum = goodsModel.getBuy_num();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonString = LoveBookApi.confirmOrderSecond(userId, productId, totalPage, buyNum);
                // model is parsed whatever the code is, but only code 100 copies the server price
                // into goodsModel.
                model = HHJsonParseUtils.parseObject(SureOrderModel.class, jsonString);
                int code = JsonUtils.parseCode(jsonString);
                String hint = JsonUtils.parseMessage(jsonString);
                if (code == 100) {
                    goodsModel.setPrice(model.getPrice());
                }
                // The result goes through the handler so that processHandlerMsg updates the views
                // on the main thread.
                Message msg = getNewHandlerMessage();
                msg.what = ORDER_CONFIRM;
                msg.arg1 = code;
                msg.obj = hint;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 新增订单
     */
    private void addOrder() {
        // Both a phone number and an address detail are needed; otherwise the user is asked to
        // choose an address and nothing is sent.
        if (TextUtils.isEmpty(model.getLogin_name()) || TextUtils.isEmpty(model.getAddress_detail())) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_address_info);
        } else {
            final String buyNum = goodsModel.getBuy_num();//购买的数量
            final String productId = goodsModel.getProduct_id();//商品的id
            final String workName = goodsModel.getWork_name();//作品名称
            final String page = goodsModel.getPage_num();//页数
            final String addressId = model.getId();//地址id
            // The buyer's note is trimmed of surrounding whitespace before sending.
            final String memo = inputEditText.getText().toString().trim();
            final String userId = UserPrefs.getUserId(getPageContext());
            final String isUseIntegral = usePointCheckBox.isChecked() ? "1" : "0";
            // The non-cancelable progress dialog stays up until processHandlerMsg handles the
            // reply.
            ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.ordering, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // couponId is read from the field when the thread runs, so it is the last
                    // coupon picked.
                    String jsonString = LoveBookApi.createOrder(goodsModel.getProduct_template_id(), addressId, userId,
                            isUseIntegral, memo, buyNum, productId, workName, page, couponId);
                    int code = JsonUtils.parseCode(jsonString);
                    String hint = JsonUtils.parseMessage(jsonString);
                    if (code == 100) {
                        Message msg = getNewHandlerMessage();
                        msg.what = ADD_ORDER;
                        // The order number and final total are read from the nested "result"
                        // object of the reply.
                        String order_sn = JsonUtils.parseNestedField(jsonString, "result", "order_sn");
                        String price = JsonUtils.parseNestedField(jsonString, "result", "total_price");

                        Bundle bundle = new Bundle();
                        bundle.putString("order_sn", order_sn);
                        bundle.putString("total_price", price);
                        bundle.putString("hint", hint);
                        msg.obj = bundle;

                        //隐藏本地作品
                        LocalDataManager.getInstance(getPageContext()).hideWorkNew(goodsModel.getWork_id());

                        //添加进本地上传数据库
                        ArrayList<UserResuambleUploadImgModel> imgModels = new ArrayList<>();
                        // The local work's position info holds the page and image layout as JSON,
                        // which is turned into one model per page.
                        String positionInfo = LocalDataManager.getInstance(getPageContext())
                                .getWorkNewById(goodsModel.getWork_id()).getPosition_info();//获取位置信息
                        List<ModulePageInfoModel> pageInfoModels = ModuleInfoUtils.jsonToList(positionInfo);//将数据转换为我们需要的数组

                        // When originals are needed, every image on every page gets an upload
                        // entry named by page index i and image index j; e.g. page 1, image 0 is
                        // uploaded as "<order_sn>/1_0.png" under the fixed prefix.
                        if ("1".equals(goodsModel.getIs_upload_original())) {//对于要上传原文件的
                            for (int i = 0; i < pageInfoModels.size(); i++) {
                                for (int j = 0; j < pageInfoModels.get(i).getImg_position().size(); j++) {
                                    UserResuambleUploadImgModel userResuambleUploadImgModel = new UserResuambleUploadImgModel();
                                    String local_file_path = pageInfoModels.get(i).getImg_position().get(j).getImg_url();//上传本地地址
                                    String net_file_path = "effectlmg/android/" + order_sn + "/" + i + "_" + j + ".png";//上传网络地址
                                    userResuambleUploadImgModel.setLocal_file_path(local_file_path);
                                    userResuambleUploadImgModel.setNet_file_path(net_file_path);
                                    userResuambleUploadImgModel.setSpare_first(pageInfoModels.get(i).getPage());
                                    imgModels.add(userResuambleUploadImgModel);
                                }
                            }
                        } else {
                            // Otherwise each page uploads its effect image only; pages with an
                            // empty path are skipped but keep their index, so pages 0 and 2 give
                            // 0.png and 2.png.
                            for (int i = 0; i < pageInfoModels.size(); i++) {
                                UserResuambleUploadImgModel userResuambleUploadImgModel = new UserResuambleUploadImgModel();
                                String local_file_path = pageInfoModels.get(i).getEffect_img();//上传本地地址
                                if (!TextUtils.isEmpty(local_file_path)) {
                                    String net_file_path = "effectlmg/android/" + order_sn + "/" + i + ".png";//上传网络地址
                                    userResuambleUploadImgModel.setLocal_file_path(local_file_path);
                                    userResuambleUploadImgModel.setNet_file_path(net_file_path);
                                    userResuambleUploadImgModel.setSpare_first(pageInfoModels.get(i).getPage());
                                    imgModels.add(userResuambleUploadImgModel);
                                }
                            }
                        }

                        // This local model shadows the field of the same name; the confirmation
                        // data in the field is not changed.
                        UserResuambleUploadModel model = new UserResuambleUploadModel();
                        model.setWork_sn(order_sn);
                        model.setType(goodsModel.getType());
                        model.setImageList(imgModels);
                        model.setWork_name(goodsModel.getWork_name());
                        model.setUser_id(UserPrefs.getUserId(getPageContext()));
                        model.setModule_name(goodsModel.getModule_name());
                        // The task's add time is the current time, formatted to the minute.
                        String currentDate = DateUtils.getCurrentTime("yyyy-MM-dd HH:mm");
                        model.setAdd_time(currentDate);
                        //添加到断点续传数据库
                        LocalDataManager.getInstance(getPageContext()).insertResumableUpload(model);
                        //发消息
                        sendHandlerMessage(msg);
                    } else {
                        // On any code other than 100, no local data is changed and the code and
                        // hint are passed on to the handler.
                        MessageUtils.sendNetResult(getHandler(), code, hint);
                    }
                }
            }).start();
        }
    }

    /**
     * 设置地址信息
     */
    private void setAddressInfo() {
        // An empty phone number means no usable address: the prompt is shown, and freight and the
        // total are left as they were.
        if (TextUtils.isEmpty(model.getLogin_name())) {
            chooseAddressTextView.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.GONE);
        } else {
            chooseAddressTextView.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.VISIBLE);
            peopleTextView.setText(String.format(getString(R.string.address_user_name), model.getNick_name()));
            telTextView.setText(model.getLogin_name());
            addressTextView.setText(String.format(getString(R.string.format_address_info), model.getAddress_detail()));
            // Same freight rule as in initValues: 0 or below shows free delivery.
            freight = NumberUtils.parseDouble(model.getFreight(), 0);
            if (freight <= 0) {
                freightTextView.setText(R.string.kuaidi_free);
            } else {
                freightTextView.setText(String.format(getString(R.string.kuaidi_price), model.getFreight()));
            }
            setGoodsPrice();
        }
    }

    /**
     * 设置商品相关数据
     */
    private void setGoodsPrice() {
        // An unparseable price or quantity counts as 1 here. Example: price 20, quantity 2,
        // freight 8, points on with reduceMoney 3, coupon 5 gives 40 + 8 - 3 - 5 = 40, shown as
        // "40.00".
        double price = NumberUtils.parseDouble(goodsModel.getPrice(), 1);
        int num = NumberUtils.parseInt(goodsModel.getBuy_num(), 1);
        double xiaoPrice = price * num + freight;
        if (usePointCheckBox.isChecked()) {
            xiaoPrice = xiaoPrice - reduceMoney;
        }
        xiaoPrice = xiaoPrice - couponAmount;
        // Both the total in the page and the one in the bottom bar show the same two-decimal
        // value.
        String value = NumberUtils.formatDecimal(xiaoPrice, 2);
        xiaoPriceTextView.setText(String.format(getString(R.string.formate_price), value));
        allPriceTextView.setText(String.format(getString(R.string.formate_price), value));
    }

    /**
     * 设置积分相关数据
     */
    private void setUsePoints() {
        // Usable points are the least of three caps: is_can_use times quantity, the user's points,
        // and the subtotal times set_value. Example: price 10, quantity 2, is_can_use 50, points
        // 80, set_value 100 gives min(100, 80) = 80 and min(80, 2000) = 80.
        int num = NumberUtils.parseInt(goodsModel.getBuy_num(), 0);
        float prices = NumberUtils.parseFloat(goodsModel.getPrice(), 0) * num;
        int yongPoints = NumberUtils.parseInt(model.getIs_can_use(), 0);
        int points = NumberUtils.parseInt(model.getPoints(), 0);
        int totalPoints = Math.min(yongPoints * num, points);
        float setPoints = NumberUtils.parseInt(model.getSet_value(), 0);
        float canPoints = prices * setPoints;
        int usePoints = Math.min(totalPoints, (int) canPoints);
        // A set_value of 0 makes canPoints 0 and so usePoints 0, which hides the row before the
        // division below is reached.
        if (usePoints == 0) {// 不可以用积分
            pointLayout.setVisibility(View.GONE);
        } else {// 可以用积分
            pointLayout.setVisibility(View.VISIBLE);
            // Continuing the example, 80 points / 100 gives reduceMoney 0.8, shown as "0.80".
            reduceMoney = usePoints / (1.0f * setPoints);
            String reduce = NumberUtils.formatDecimal(reduceMoney, 2);
            pointTextView.setText(String.format(getString(R.string.points_can), model.getPoints(), usePoints + "", reduce));
        }
    }

}
