/*
 * Shows one exchange order: its details are fetched on a background thread using the "order_id"
 * extra, and the result is posted to the handler as GET_ORDER_DETAIL. The action buttons get
 * labels from the order's refund and order state in setOrderDelByTypeAndState. onClick picks the
 * action by the tapped button's current label. State changes go to the server through
 * updateGoodsOrderState on a worker thread. On success, processHandlerMsg or onActivityResult
 * patches the local model and redraws the buttons. isOperate marks that something changed, so exit
 * returns the new states to the caller.
 */
package com.albetia.lovebook.second.activity.shops;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.second.activity.user.UserLogisticsListActivity;
import com.albetia.lovebook.second.imp.StringContentListener;
import com.albetia.lovebook.second.model.ShopsGoodsOrderDetailModel;
import com.albetia.lovebook.second.model.ShopsOrderGoodsListModel;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.model.UserAddressListModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.WorkPageUtils;

/**
 * 兑换记录详情
 *
 */
public class UserExchangeDetailActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Handler message codes. PAY and COMMENT are also used as startActivityForResult request
	 * codes, so onActivityResult tells them apart with the same values.
	 */
	private static final int GET_ORDER_DETAIL = 0x00, PAY = 0x01, CANCEL_ORDER = 0x02, CONFIRM_GET_GOODS = 0x03, COMMENT = 0x04,DELETE = 0x05;
	private TextView orderSnTextView, orderStateTextView, timeTextView, consigneeTextView, telTextView, addressTextView,
			priceTextView, goodsTextView, firstSpecificationTextView, secondSpecificationTextView,
			integralTextView, oneTextView, twoTextView, threeTextView, countTextView, totalTextView,scanUseTextView;
	private ImageView goodsImageView, qrImageView,usedImageView;
	private LinearLayout qrLayout;
	private ShopsGoodsOrderDetailModel model;
	/**
	 * Becomes 1 after any successful state change (cancel, confirm, refund, pay, comment). exit
	 * only returns a result when it is 1.
	 */
	private int isOperate = 0;
	/**
	 * Kept apart from the 0x00–0x05 codes so refund results cannot clash with them in
	 * processHandlerMsg.
	 */
	private static final int REFUND=0x0A;
	@Override
	public boolean initOnCreate() {
		// 设置标题
		setPageTitle(R.string.order_detail);
		((DefaultTopViewManager) getTopManager().getTopViewManager()).getBackView().setOnClickListener(this);
		return false;
	}

	/**
	 * Binds every view once. The three buttons are relabelled and shown or hidden later by state,
	 * not here.
	 */
	@Override
	public View initView() {
		// 注册组件
		View contentView = View.inflate(getPageContext(), R.layout.second_activity_goods_order_detail, null);
		orderSnTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_order_sn);
		orderStateTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_order_state);
		timeTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_order_time);
		consigneeTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_address_name);
		telTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_address_tel);
		addressTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_address);
		goodsImageView = (ImageView) getViewByID(contentView, R.id.iv_order_goods_list_img);
		goodsTextView = (TextView) getViewByID(contentView, R.id.tv_order_goods_list_name);
		firstSpecificationTextView = (TextView) getViewByID(contentView, R.id.tv_order_goods_list_specification_first);
		secondSpecificationTextView = (TextView) getViewByID(contentView, R.id.tv_order_goods_list_specification_second);
		integralTextView = (TextView) getViewByID(contentView, R.id.tv_order_goods_list_integral);

		countTextView = (TextView) getViewByID(contentView, R.id.tv_order_goods_list_count);
		totalTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_goods_count);
		priceTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_goods_price);

		oneTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_btn_1);
		twoTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_btn_2);
		threeTextView = (TextView) getViewByID(contentView, R.id.tv_goods_order_detail_btn_3);
		qrLayout= (LinearLayout) getViewByID(contentView,R.id.ll_sgod_qr);
		qrImageView= (ImageView) getViewByID(contentView,R.id.img_sgod_qr);
		scanUseTextView= (TextView) getViewByID(contentView,R.id.tv_sgod_scan_use);
		usedImageView= (ImageView) getViewByID(contentView,R.id.img_sgod_used);
		return contentView;
	}

	@Override
	public void initListeners() {
		oneTextView.setOnClickListener(this);
		twoTextView.setOnClickListener(this);
		threeTextView.setOnClickListener(this);
	}

	/**
	 * Needs model to be loaded. The local variable below hides the field, which is why the rest of
	 * the method reads through this.model.
	 */
	@Override
	public void initValues() {
		orderSnTextView.setText(model.getOrder_no());
		orderStateTextView.setText(model.getOrder_state_name());
		timeTextView.setText(model.getAdd_time());
		UserAddressListModel model = this.model.getUser_address_info();
		consigneeTextView.setText(model.getConsignee());
		telTextView.setText(model.getTelphone());
		addressTextView.setText(model.getAddress_detail());

		// Only the first goods entry is shown, so the order must contain at least one item.
		ShopsOrderGoodsListModel listModel = this.model.getOrder_goods_list().get(0);
		WorkPageUtils.showRectImageAuto(R.drawable.default_img, listModel.getGoods_img(), goodsImageView);
		goodsTextView.setText(listModel.getGoods_name());
		// The first specification line is hidden when its name is empty. The second check below
		// tests the value name instead of the name.
		if (TextUtils.isEmpty(listModel.getFirst_specification_name())) {
			firstSpecificationTextView.setVisibility(View.GONE);
		} else {
			firstSpecificationTextView.setVisibility(View.VISIBLE);
			firstSpecificationTextView.setText(listModel.getFirst_specification_name() + ":" + listModel.getFirst_specification_value_name());
		}

		if (TextUtils.isEmpty(listModel.getSecond_specification_value_name())) {
			secondSpecificationTextView.setVisibility(View.GONE);
		} else {
			secondSpecificationTextView.setVisibility(View.VISIBLE);
			secondSpecificationTextView
					.setText(listModel.getSecond_specification_name() + ":" + listModel.getSecond_specification_value_name());
		}
		// Joins the rmb string, the goods price, a "+", and the market price. For example, prices
		// "10" and "200" show the rmb string followed by "10+200".
		integralTextView.setText(getString(R.string.rmb) + listModel.getGoods_price() + "+" + listModel.getMarket_price());
		countTextView.setText("×" + listModel.getBuy_num());
		totalTextView.setText(String.format(getString(R.string.goods_count), this.model.getGoods_count()));
		priceTextView.setText(this.model.getOrder_total_fees());

		// Runs last, so for known states the server's state name set above is replaced by the
		// local state string.
		setOrderDelByTypeAndState();
	}

	@Override
	public void onPageLoad() {
		getMyExchangeInfo();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes any loading dialog for every message, before branching on what.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_ORDER_DETAIL:
			int code = msg.arg1;
			// Turns the detail request's code into a load state. 100 gives SUCCESS, -1 gives
			// FAILED, and any other code, such as 0, gives NODATA.
			changeLoadState(code == 100 ? LoadState.SUCCESS : (code == -1 ? LoadState.FAILED : LoadState.NODATA));
			break;
		case PAY:
		case COMMENT:
			break;
		case CANCEL_ORDER:
			// Marks the order as changed and sets the local state to cancelled ("6"). The redraw
			// then shows only the delete button.
			isOperate = 1;
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			model.setOrder_state("6");// 已取消
			setOrderDelByTypeAndState();
			break;
		case CONFIRM_GET_GOODS:
			isOperate = 1;
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// A confirmed receipt becomes "4", which is drawn as awaiting comment with a comment
			// button.
			model.setOrder_state("4");// 待评价
			setOrderDelByTypeAndState();
			break;
		case DELETE:
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// Deletion closes the page at once and sends "delete" true instead of going through
			// exit.
			setResult(Activity.RESULT_OK, new Intent().putExtra("delete", true));
			finish();
			break;
		case REFUND:
			isOperate = 1;
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// A refund request puts the local refund state at "2". The redraw then hides both main
			// buttons.
			model.setRefund_state("2");//退款中
			setOrderDelByTypeAndState();
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pay or comment screen leaves state and isOperate as they were.
		if (resultCode == Activity.RESULT_OK) {
			isOperate = 1;
			switch (requestCode) {
			case PAY:
				// A successful payment moves the order to "2" (paid, awaiting shipment).
				model.setOrder_state("2");// 已付款
				setOrderDelByTypeAndState();
				break;
			case COMMENT:
				// A successful comment moves the order to "5", which then offers delete.
				model.setOrder_state("5");
				setOrderDelByTypeAndState();
				break;
			}
		}
	}

	/**
	 * Uses a two-level mapping. refund_state is read first, and only "1" goes on to read
	 * order_state. For example, refund "1" with order "3" gives orderState 2, which shows "confirm
	 * receive" and "apply refund". An unknown refund value leaves the buttons and state text as
	 * they were.
	 */
	private void setOrderDelByTypeAndState() {
		int orderRefundState = -1, orderState = -1;
		// refund_state must not be null, because a switch on a String dereferences it.
		switch (model.getRefund_state()) {
		case "1":
			orderRefundState = 0;
			break;
		case "2"://退款中（处理中）
			orderRefundState = 1;

			break;
		case "3"://退款成功（退款处理完成）
			orderRefundState = 2;

			break;

		}
		if (orderRefundState == 0) {
			// order_state must also be non-null here. Values outside "1"–"6" leave orderState at
			// -1, and none of the cases below match.
			switch (model.getOrder_state()) {
			case "1"://待付款
				orderState = 0;
				break;
			case "2"://待发货（已付款）
				orderState = 1;

				break;
			case "3"://待收货（已发货）
				orderState = 2;

				break;
			case "4"://待评价（已收货）
				orderState = 3;

				break;
			case "5"://已完成（已评价）
				orderState = 4;

				break;
			case "6"://已取消
				orderState = 5;
			}
			Resources resources = getResources();
			switch (orderState) {
			case 0:// 待付款
				orderStateTextView.setText(resources.getString(R.string.goods_order_state_1));
				setDelViewVisiable(View.VISIBLE, View.VISIBLE);
				setDelViewContent(getString(R.string.cancel_order), getString(R.string.pay));
				break;
			case 1:// 待发货（已付款）
				orderStateTextView.setText(resources.getString(R.string.goods_order_state_2));
				setDelViewVisiable(View.VISIBLE,  View.GONE);
				setDelViewContent(getString(R.string.apply_refund), "");
				break;
			case 2:
				orderStateTextView.setText(resources.getString(R.string.goods_order_state_3));
				setDelViewVisiable(View.VISIBLE,  View.VISIBLE);
				setDelViewContent(getString(R.string.confirm_receive), getString(R.string.apply_refund));
				break;
			case 3:
				orderStateTextView.setText(resources.getString(R.string.goods_order_state_4));
				setDelViewVisiable(View.VISIBLE, View.GONE);
				setDelViewContent(getString(R.string.comment), "");
				break;
			case 4:
				orderStateTextView.setText(resources.getString(R.string.goods_order_state_5));
				setDelViewVisiable(View.VISIBLE,  View.GONE);
				setDelViewContent(getString(R.string.delete), "");
				break;
			case 5:
				orderStateTextView.setText(resources.getString(R.string.goods_order_state_6));
				setDelViewVisiable(View.VISIBLE, View.GONE);
				setDelViewContent(getString(R.string.delete), "");
				break;
			}
		} else if (orderRefundState == 1) {
			orderStateTextView.setText(getString(R.string.goods_order_refund_state_2));
			setDelViewVisiable(View.GONE, View.GONE);
			setDelViewContent("", "");
		} else if (orderRefundState == 2) {
			orderStateTextView.setText(getString(R.string.goods_order_refund_state_3));
			setDelViewVisiable(View.VISIBLE, View.GONE);
			setDelViewContent(getString(R.string.delete), "");
		}

		// The third button appears only for a shipped order with no refund and a logistics number.
		if ("1".equals(model.getRefund_state()) && "3".equals(model.getOrder_state()) && !TextUtils.isEmpty(model.getLogistics_number())) {
			threeTextView.setVisibility(View.VISIBLE);
		} else {
			threeTextView.setVisibility(View.GONE);
		}
		//显示核销二维码
		if(!TextUtils.isEmpty(model.getConsumption_code())) {
			qrLayout.setVisibility(View.VISIBLE);
			WorkPageUtils.showRectImageAuto(R.drawable.default_img,model.getConsumption_code(),qrImageView);

			if(!"2".equals(model.getOrder_state())) {
				qrImageView.setAlpha(0.8f);
				usedImageView.setVisibility(View.VISIBLE);
				scanUseTextView.setText(R.string.ued_used);
			}else{
				qrImageView.setAlpha(1f);
				usedImageView.setVisibility(View.GONE);
				scanUseTextView.setText(R.string.ued_scan_use);
			}

		}else{
			qrLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Sets the labels of the first two buttons. Those labels also decide what onClick does.
	 */
	private void setDelViewContent(String one, String two) {
		oneTextView.setText(one);
		twoTextView.setText(two);
	}

	/**
	 * Sets visibility for the first two buttons only. The third is handled on its own in
	 * setOrderDelByTypeAndState.
	 */
	private void setDelViewVisiable(int one, int two) {
		oneTextView.setVisibility(one);
		twoTextView.setVisibility(two);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_goods_order_detail_btn_1:
		case R.id.tv_goods_order_detail_btn_2:
		case R.id.tv_goods_order_detail_btn_3:
			// All three buttons share one branch, and the action is chosen by comparing the
			// trimmed label with string resources. An empty label matches no action.
			String text = ((TextView) view).getText().toString().trim();
			if (text.equals(getString(R.string.pay))) {// 判断点击了什么按钮
				Intent intent = new Intent(getPageContext(), PayActivity.class);
				intent.putExtra("order_sn", model.getOrder_no());
				intent.putExtra("money", model.getOrder_total_fees());
				intent.putExtra("type", 1);
				intent.putExtra("pay_mark", "4");
				// The pay screen's RESULT_OK comes back to onActivityResult under PAY.
				startActivityForResult(intent, PAY);
			}
			if (text.equals(getString(R.string.cancel_order))) {
				// Asks the server for state "6" with no reason. On success, CANCEL_ORDER updates
				// the local state.
				updateGoodsOrderState("6","", CANCEL_ORDER);
			}
			if (text.equals(getString(R.string.apply_refund))) {//退款申请
				// The first listener only closes the dialog. The second gets the typed reason and
				// sends it with state "7". A success arrives as REFUND.
				DialogHelper.showInputRefundReasonDialog(getPageContext(), new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View clickView) {
						dialog.dismiss();
					}
				}, new StringContentListener() {
					@Override
					public void getStringContent(Dialog dialog, String text) {
						dialog.dismiss();
						updateGoodsOrderState("7",text, REFUND);

					}
				});
			}
			if (text.equals(getString(R.string.confirm_receive))) {
				// Sends state "4". A success comes back as CONFIRM_GET_GOODS.
				updateGoodsOrderState("4", "", CONFIRM_GET_GOODS);
			}
			if (text.equals(getString(R.string.comment))) {
				Intent intent = new Intent(getPageContext(), ShopsCommentAddActivity.class);
				// Passes the order id and the first item's image and name. This again needs a
				// non-empty goods list.
				intent.putExtra("order_id", model.getOrder_id());
				intent.putExtra("goods_img", model.getOrder_goods_list().get(0).getGoods_img());
				intent.putExtra("goods_name", model.getOrder_goods_list().get(0).getGoods_name());
				startActivityForResult(intent, COMMENT);
			}
			if (text.equals(getString(R.string.delete))) {
				// Sends state "8". A success closes the page through the DELETE case.
				updateGoodsOrderState("8", "", DELETE);
			}
			if (text.equals(getString(R.string.look_logistics))) {
				// Opens the logistics list for the order's logistics number. This screen is not
				// expecting a result back.
				Intent intent = new Intent(getPageContext(), UserLogisticsListActivity.class);
				intent.putExtra("logistics_number", model.getLogistics_number());
				startActivity(intent);
			}

			break;
		case R.id.hh_tv_top_back:
			exit();
			break;
		}
	}

	/**
	 * Shows a loading dialog that the user cannot dismiss, then makes the blocking API call off
	 * the UI thread. Code 100 posts the given what with the server message. Other codes go to
	 * MessageUtils.sendNetResult, so the model is not changed locally.
	 */
	private void updateGoodsOrderState(final String order_state,final String refund_reason, final int what) {
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.hh_loading, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = GoodsApi.updateGoodsOrderState(model.getOrder_id(), order_state,refund_reason);
				// The response code and message are read with the api package's JsonUtils, not the
				// imported base JsonUtils.
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(json);
				if (code == 100) {
					Message handlerMessage = getNewHandlerMessage();
					handlerMessage.what = what;
					handlerMessage.obj = msg;
					sendHandlerMessage(handlerMessage);
				} else {
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through exit, so changes are reported the same way as the top
		// bar back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When isOperate is 1, the caller gets RESULT_OK with the current refund and order states.
	 * Otherwise no result is set before finishing.
	 */
	private void exit() {
		if (1 == isOperate) {
			Intent intent = new Intent();
			intent.putExtra("refund_state", model.getRefund_state());
			intent.putExtra("order_state", model.getOrder_state());
			intent.putExtra("isOperate", isOperate);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 获取兑换订单详情
	 */
	private void getMyExchangeInfo() {
		// Both the model and the code are parsed from the same response on the worker thread.
		// model is assigned before the GET_ORDER_DETAIL message is sent, and the code goes in
		// arg1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String order_id = getIntent().getStringExtra("order_id");
				String json = GoodsApi.getGoodsOrderDetail(order_id);
				// Parses the "result" object under the "code" key into the detail model. The final
				// true argument is passed straight to the base JsonUtils.
				model = JsonUtils.parseModel("code", "result", ShopsGoodsOrderDetailModel.class, json, true);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = GET_ORDER_DETAIL;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

}
