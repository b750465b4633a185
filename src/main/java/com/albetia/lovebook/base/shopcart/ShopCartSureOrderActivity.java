/*
 * Order confirmation page. onPageLoad starts loadOrderInfo, which fetches the summary for the cart
 * ids from the launching intent on a worker thread and then sends message 0. processHandlerMsg
 * handles that message on the handler and shows one section per merchant with its goods. The user
 * can pick a coupon per merchant, which updates the running total, edit a memo per merchant, and
 * choose an address through UserAddressListActivity. Submitting packs the cart ids, coupons and
 * memos into one string and sends it on a worker thread; message 1 then opens either the exchange
 * page or the pay page. orderInfo and submitResult are written on worker threads and read on the
 * main thread only after the matching message arrives.
 */
package com.albetia.lovebook.base.shopcart;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.base.shopcart.adapter.UserCouponAdapter;
import com.albetia.lovebook.base.shopcart.model.AddressInfo;
import com.albetia.lovebook.base.shopcart.model.ConfirmOrderData;
import com.albetia.lovebook.base.shopcart.model.GoodsItem;
import com.albetia.lovebook.base.shopcart.model.MerchantCart;
import com.albetia.lovebook.base.shopcart.model.SubmitOrderData;
import com.albetia.lovebook.image.ImageHelper;
import com.albetia.lovebook.second.activity.shops.UserExchangeActivity;
import com.albetia.lovebook.second.activity.user.UserAddressListActivity;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.model.UserAddressListModel;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [确认订单页面]
 * 
 */
public class ShopCartSureOrderActivity extends BaseActivity2 implements OnClickListener {
	private FrameLayout addressLayout;
	private TextView chooseAddressText,receiverNameText, receiverTelText;
	private RelativeLayout addressInfoLayout;
	private TextView addressDetailText;
	private LinearLayout goodsContainer;
	private TextView totalMoneyText, submitButton;
	
	/** 订单信息 **/
	private ConfirmOrderData orderInfo;
	/** 默认地址Id **/
	private String addressId = "0";
	/** 提交订单结果 **/
	private SubmitOrderData submitResult;
	
	/**
	 * Reads the user id and cart ids on the main thread, then calls the API off it. orderInfo
	 * holds the parsed data only when the code is 100; otherwise it keeps the unparsed object,
	 * whose code makes message 0 report failure.
	 */
	private void loadOrderInfo(){
		final String userId = UserPrefs.getUserId(getPageContext());
		final String shopCartIds = getIntent().getStringExtra("shop_cart_ids");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String orderJson = ShopCartApi.confirmOrder(userId, shopCartIds);
				orderInfo = new ConfirmOrderData(orderJson);
				if (orderInfo.getCode() == 100) {
					orderInfo = orderInfo.parseJson();
				}
				sendHandlerMessage(0);
			}
		}).start();
	}
	
	
	/**
	 * 显示优惠卷弹出框
	 * @param tv
	 * @param position
     */
	private void showCouponDialog(final TextView tv,final int position) {
		// A merchant with no coupons gets no popup; this needs orderInfo to be loaded already.
		if (orderInfo.getMerchantList().get(position).getCouponList().size() == 0) {
			return;
		}
		final PopupWindow window = new PopupWindow(getPageContext());
		View view = View.inflate(getPageContext(), R.layout.sc_dialog_choose_coupon, null);
		window.setContentView(view);
		window.setWidth(ScreenUtils.getScreenWidth(getPageContext()));
		window.setHeight(LayoutParams.MATCH_PARENT);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.hh_window_share_anim);
		window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ImageView cancelImage = (ImageView) ViewUtils.findView(view, R.id.img_sdcc_cancel);
		ListView lv = (ListView) ViewUtils.findView(view, R.id.lv_sdcc_coupon);
		UserCouponAdapter adapter = new UserCouponAdapter(getPageContext(), orderInfo.getMerchantList().get(position).getCouponList());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p, long arg3) {
				// Gathers the coupon currently applied by every merchant, this one included, so a
				// coupon already in use anywhere on the order is refused with a toast, even when
				// it is picked again for the same merchant.
				List<String> usedCouponIdList = new ArrayList<>();
				for (int i = 0; i < orderInfo.getMerchantList().size(); i++) {
					usedCouponIdList.add(orderInfo.getMerchantList().get(i).getCouponId());
				}
				String couponId = orderInfo.getMerchantList().get(position).getCouponList().get(p).getCouponId();
				for (int i = 0; i < usedCouponIdList.size(); i++) {
					if (usedCouponIdList.get(i).equals(couponId)) {
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.coupon_used);
						return ;
					}
				}
				// Stores the chosen coupon's id and amount on the merchant; buildOrderParams sends
				// the id and refreshTotalMoney subtracts the amount.
				orderInfo.getMerchantList().get(position).setCouponId(couponId);
				String couponAmount = orderInfo.getMerchantList().get(position).getCouponList().get(p).getAmount();
				orderInfo.getMerchantList().get(position).setCouponAmount(couponAmount);
				String couponTitle = orderInfo.getMerchantList().get(position).getCouponList().get(p).getCouponName();
				tv.setText(couponTitle);
				refreshTotalMoney();
				window.dismiss();
			}
		});
		cancelImage.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				
			}
		});
	}

	/**
	 * 设置数据
	 */
	private void showOrderInfo(){
		// A missing address, or one with an empty id, leaves addressId unchanged and shows the
		// prompt to choose one.
		AddressInfo defaultAddress = orderInfo.getAddress();
		if (defaultAddress == null || TextUtils.isEmpty(defaultAddress.getAddressId())) {
			chooseAddressText.setVisibility(View.VISIBLE);
			addressInfoLayout.setVisibility(View.GONE);
		}else{
			addressId = defaultAddress.getAddressId();
			chooseAddressText.setVisibility(View.GONE);
			addressInfoLayout.setVisibility(View.VISIBLE);
			receiverNameText.setText(defaultAddress.getConsignee());
			receiverTelText.setText(defaultAddress.getTelphone());
			addressDetailText.setText(defaultAddress.getAddressDetail());
		}
		// Earlier sections are removed so that calling this again does not duplicate them.
		goodsContainer.removeAllViews();
		//用户买的商品信息
		for (int i = 0; i < orderInfo.getMerchantList().size(); i++) {
			View stroeGoodsView = View.inflate(getPageContext(), R.layout.sc_activity_shop_cart_sure_order_merchant, null);
			ImageView logoImage = (ImageView) getViewByID(stroeGoodsView, R.id.img_scsom_merchant_logo);
			TextView merchantNameText = (TextView) getViewByID(stroeGoodsView, R.id.tv_scsom_merchant_name);
			TextView logisticsInfoText = (TextView) getViewByID(stroeGoodsView, R.id.tv_scsom_logistics_name);
			TextView chooseCouponText = (TextView) getViewByID(stroeGoodsView , R.id.tv_scsom_choose_coupon);
			EditText memoText = (EditText) getViewByID(stroeGoodsView, R.id.et_scsom_memo);
			TextView totalNumText = (TextView) getViewByID(stroeGoodsView, R.id.tv_scsom_total_num);
			TextView merchantTotalMoneyText = (TextView) getViewByID(stroeGoodsView, R.id.tv_scsom_total_money);
			final MerchantCart merchantCart = orderInfo.getMerchantList().get(i);
			ImageHelper.display(R.drawable.default_img, merchantCart.getMerchantLogo(), logoImage);
			merchantNameText.setText(merchantCart.getMerchantName());
			// A fee that is zero, negative or unparseable (read as 0) shows free delivery;
			// otherwise the fee string is shown as given.
			if (NumberUtils.parseDouble(merchantCart.getLogisticsFees(), 0) <= 0) {
				logisticsInfoText.setText(R.string.kuaidi_free);
			}else{
				logisticsInfoText.setText(String.format(getString(R.string.kuaidi_price), merchantCart.getLogisticsFees()));
			}
			chooseCouponText.setText(String.format(getString(R.string.so_format_can_usable_coupon), merchantCart.getCouponCount()));
			totalNumText.setText(String.format(getString(R.string.sc_format_total_num), merchantCart.getCountBuyNum()));
			merchantTotalMoneyText.setText(Html.fromHtml(String.format(getString(R.string.sc_format_total_money_1), merchantCart.getTotalMerchantPrice())));
			// A per-iteration copy of i for the click listener, which cannot capture the changing
			// loop variable.
			final int position = i;
			//选择优惠卷
			chooseCouponText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCouponDialog(chooseCouponText, position);
				}
			});
			//留言
			memoText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				// Each edit stores the whole memo text on this merchant, where buildOrderParams
				// later reads it.
				@Override
				public void afterTextChanged(Editable s) {
					String remark = s.toString();
					merchantCart.setRemark(remark);
				}
			});
			//处理商品信息
			LinearLayout merchantGoodsLayout = getViewByID(stroeGoodsView, R.id.ll_scsom_goods);
			for (int j = 0; j < merchantCart.getGoodsList().size(); j++) {
				View goodsView = View.inflate(getPageContext(), R.layout.sc_activity_shop_cart_sure_order_merchant_goods	, null);
				ImageView goodsImage = getViewByID(goodsView, R.id.img_scsomg_goods);
				TextView goodsNameText = getViewByID(goodsView, R.id.tv_scsomg_goods_name);
				TextView specText = getViewByID(goodsView, R.id.tv_scsomg_specification);
				TextView priceText = getViewByID(goodsView, R.id.tv_scsomg_goods_price);
				TextView buyNumText = getViewByID(goodsView, R.id.tv_scsomg_buy_num);
				GoodsItem item = merchantCart.getGoodsList().get(j);
				ImageHelper.display(R.drawable.default_img, item.getGoodsPhoto(), goodsImage);
				goodsNameText.setText(item.getGoodsName());
				String specString = WorkPageUtils.formatLabelPair(item.getFirstSpecName(), item.getFirstSpecValueName(), item.getSecondSpecName(), item.getSecondSpecValueName());
				specText.setText(specString);
				priceText.setText(String.format(getString(R.string.sc_format_price), item.getGoodsPrice()));
				buyNumText.setText(String.format(getString(R.string.sc_format_num), item.getBuyNum()));
				merchantGoodsLayout.addView(goodsView);
			}
			goodsContainer.addView(stroeGoodsView);
		}
	}
	
	/**
	 * 提交订单
	 */
	private void submitOrder(){
		// "0" is the value meaning no address chosen; it stays until a default address is loaded
		// or one is picked.
		if ("0".equals(addressId)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.sc_choose_address);
			return;
		}
		final String userId = UserPrefs.getUserId(getPageContext());
		// Built on the main thread before the worker starts, so it reflects the coupons and memos
		// present at tap time.
		final String buildMemoAndCartIdString = buildOrderParams();
		// Closed in processHandlerMsg, which dismisses the dialog for every message.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String orderJson = ShopCartApi.createOrder(userId, addressId, buildMemoAndCartIdString);
				submitResult = new SubmitOrderData(orderJson);
				submitResult = submitResult.parseJson();
				// On code 100, message 1 carries the server's message text; any other code is
				// passed to MessageUtils.sendNetResult with the handler.
				if (submitResult.getCode() == 100) {
					Message msg = getNewHandlerMessage();
					msg.what = 1;
					msg.obj = submitResult.getMessage();
					sendHandlerMessage(msg);
				}else {
					MessageUtils.sendNetResult(getHandler(), submitResult.getCode(), submitResult.getMessage());
				}
			}
		}).start();
	}
	
	/**
	 * 格式化每个商户的购物车ID、优惠券ID和留言组合
	 * 例如
	 * 1,2&3&memo|4&5&memo
	 * @return
	 */
	private String buildOrderParams(){
		// Cart ids of one merchant are joined by commas, followed by &coupon&memo, and merchants
		// are joined by |, with no trailing separator; e.g. cart ids 1 and 2 with coupon 3 and
		// memo "fast", then cart id 4 with coupon 5 and memo "", gives 1,2&3&fast|4&5&.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < orderInfo.getMerchantList().size(); i++) {
			List<GoodsItem> goodsList = orderInfo.getMerchantList().get(i).getGoodsList();
			for (int j = 0; j < goodsList.size(); j++) {
				sb.append(goodsList.get(j).getShopCartId());
				if (j < goodsList.size() - 1) {
					sb.append(",");
				}
			}
			sb.append("&");
			sb.append(orderInfo.getMerchantList().get(i).getCouponId());
			sb.append("&");
			sb.append(orderInfo.getMerchantList().get(i).getRemark());
			if (i < orderInfo.getMerchantList().size() - 1) {
				sb.append("|");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Subtracts the sum of every merchant's coupon amount from the order total, treating
	 * unparseable values as 0; e.g. a total of "100" with coupons "10" and "5.5" shows 84.50.
	 */
	private void refreshTotalMoney(){
		double couponMoney = 0;
		for (int i = 0; i < orderInfo.getMerchantList().size(); i++){
			couponMoney += NumberUtils.parseDouble(orderInfo.getMerchantList().get(i).getCouponAmount(), 0);
		}
		double total = NumberUtils.parseDouble(orderInfo.getTotalPrice(), 0) - couponMoney;
		String moneyString = String.format(getString(R.string.sc_format_total_money_2), String.format("%.2f", total));
		totalMoneyText.setText(Html.fromHtml(moneyString));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 0 matches the address-list request in onClick; the picked address replaces
		// addressId, so a later submit uses it.
		if (resultCode == RESULT_OK
				&& requestCode == 0 && data != null) {
			UserAddressListModel model = (UserAddressListModel) data.getSerializableExtra("model");
			addressId = model.getId();
			chooseAddressText.setVisibility(View.GONE);
			addressInfoLayout.setVisibility(View.VISIBLE);
			receiverNameText.setText(model.getConsignee());
			receiverTelText.setText(model.getTelphone());
			// Province, city, district and detail are joined with no separator.
			addressDetailText.setText(model.getProvince_name() + model.getCity_name() + model.getDistrict_name() + model.getAddress_detail());
		}
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.sc_sure_order);
		return false;
	}

	@Override
	public void initValues() {
		refreshTotalMoney();
		addressLayout.setOnClickListener(this);
		addressInfoLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.sc_activity_shop_cart_sure_order, null);
		addressLayout = getViewByID(view, R.id.fl_scso_address);
		chooseAddressText = getViewByID(view, R.id.tv_scso_choose_address);
		addressInfoLayout = getViewByID(view, R.id.rl_scso_address_info);
		receiverNameText = getViewByID(view, R.id.tv_scso_name);
		receiverTelText = getViewByID(view, R.id.tv_scso_tel);
		addressDetailText = getViewByID(view, R.id.tv_scso_address_details);
		goodsContainer = getViewByID(view, R.id.ll_scso_goods);
		totalMoneyText = getViewByID(view, R.id.tv_scso_total_money);
		submitButton = getViewByID(view, R.id.tv_scso_submit_order);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Both the outer address frame and the filled address card open the address list in choose
		// mode.
		case R.id.fl_scso_address:
		case R.id.rl_scso_address_info:
			//choose address
			Intent intent = new Intent(getPageContext(),UserAddressListActivity .class);
			intent.putExtra("choose_address", true);
			intent.putExtra("type", "2");
			intent.putExtra("key_id", "0");
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_scso_submit_order:
			submitOrder();
			break;
		}
	}
	

	@Override
	public void onPageLoad() {
		loadOrderInfo();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The waiting dialog is closed before any message is handled.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 0:
			if (orderInfo.getCode() == 100) {
				changeLoadState(LoadState.SUCCESS);
				showOrderInfo();
			}else {
				changeLoadState(LoadState.FAILED);
			}
			break;
		case 1:
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			final Intent intent;
			// A total fee of zero, or one that cannot be parsed, goes to the exchange page;
			// otherwise the pay page gets the order number and amount. finish() removes this page,
			// so going back does not return to an order that has already been submitted.
			if(0 == NumberUtils.parseDouble(submitResult.getOrderTotalFees(), 0)){
				intent = new Intent(getPageContext(), UserExchangeActivity.class);
			}else{
				intent = new Intent(getPageContext(), PayActivity.class);
				intent.putExtra("order_sn", submitResult.getOrderSn());
				intent.putExtra("money", submitResult.getOrderTotalFees());
				intent.putExtra("type", 1);
				intent.putExtra("pay_mark", "4");
			}
			startActivity(intent);
			finish();
			break;
		// arg1 of -1 or 100001 shows the generic network error; any other code shows the message
		// text carried in msg.obj.
		case 100:
			switch (msg.arg1) {
			case -1:
			case 100001:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;

			default:
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
				break;
			}
			break;
		}
		
	}

	
}
