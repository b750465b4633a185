/*
 * Shows one order's details, loaded by UserApi.getOrderInfo from the "orderId" extra. From here
 * the user can pay, cancel the order or confirm receipt, contact service, view logistics,
 * re-upload and share. Network calls run on background threads, and their results reach
 * processHandlerMsg as Messages, with what telling which request finished. The model field is
 * shared: the loading thread replaces it, and setData, onClick, initListeners and initValues read
 * it. The mark field carries the requested state ("4" or "5") from the button click to the update
 * thread and then to the CANCEL result handling.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.model.ShareItem;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity3;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.ShareModel;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.MyOrderListModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单-->详情
 * 
 * 
 */
public class UserOrderDetailsActivity extends BaseActivity3 implements View.OnClickListener {
	/** 获取订单数据 **/
	private static final int GET_DATE = 0;
	/** 取消订单 **/
	private static final int CANCEL = 1;

	/**
	 * Handler message code for a successful share to the circle; failures go through
	 * MessageUtils.sendNetResult instead.
	 */
	private static final int MSG_WHAT_SHARE_TO_CIRCLE = 2;
	/** 订单编号tv **/
	private TextView orderNumTextView;
	/** 订单状态tv **/
	private TextView orderstateTextView;
	/** 订单时间tv **/
	private TextView ordertimeTextView;
	/** 收货人tv **/
	private TextView consigneeTextView;
	/** 电话tv **/
	private TextView telTextView;
	/** 收货人地址tv **/
	private TextView addressTextView;
	/** 订单号tv **/
	private TextView numTextView;
	/** 日期tv **/
	private TextView timeTextView;
	/** 图片图标 **/
	private RoundedImageView image;
	/** 标题tv **/
	private TextView titleTextView;
	/** 作画类型tv **/
	private TextView typeTextView;
	/** 作画页数tv **/
	private TextView pageTextView;
	/** 状态tv **/
	private TextView stateTextView;
	/** 数量tv **/
	private TextView countTextView;
	/** 总价tv **/
	private TextView priceTextView;
	/** 付款 **/
	private TextView payTextView;
	/** 取消按钮tv **/
	private TextView cancelTextView;
	/** 联系客服tv **/
	private TextView serviceTextView;
	/** 作品价格 **/
	private TextView workPriceTextView;
	/** 作品购买数量 **/
	private TextView buyNumTextView;
	/**
	 * Replaced by the loading thread on every load, including the reload after confirming receipt.
	 */
	private MyOrderListModel model;
	private TextView lookLogisticsTextView;
	/**
	 * Set in onClick to "4" for confirm receipt or "5" for cancel. The update request sends it,
	 * and the CANCEL branch of processHandlerMsg reads it.
	 */
	private String mark = "";
	private LinearLayout addLayout,payLayout;
	@Override
	public void initListeners() {	
		payTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);		
		serviceTextView.setOnClickListener(this);
		lookLogisticsTextView.setOnClickListener(this);
		// The state label acts as a re-upload entry only when the upload flag is "0".
		if ("0".equals(model.getIs_upload_complete())) {
			orderstateTextView.setOnClickListener(this);
		}
	}

	@Override
	public boolean initOnCreate() {
		// 设置Activity的标题
		setPageTitle(R.string.order_details);
		return false;
	}

	@Override
	public void initValues() {
		// When the upload flag is "1", the top bar's more area shows a share icon and routes
		// clicks to onClick.
		if ("1".equals(model.getIs_upload_complete())) {
			//已完成
			DefaultTopViewManager v = (DefaultTopViewManager) getTopManager().getTopViewManager();
			v.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.diary_window_share, 0, 0, 0);
			v.getMoreLayout().setOnClickListener(this);
		}
		int type = getIntent().getIntExtra("type", 0);
		// The default label sits with case 0, so any value other than 1 to 3 (for example 7)
		// leaves the pay layout visible.
		switch (type) {
		case 0://我的订单
		default:
			payLayout.setVisibility(View.VISIBLE);
			break;
		case 1://购买情况下进入
		case 2:
		case 3:
			payLayout.setVisibility(View.GONE);
			break;
		}
		
	}

	@Override
	public View initView() {
		View localView = View.inflate(getPageContext(), R.layout.activity_my_order_detail, null);
		orderNumTextView = (TextView) getViewByID(localView, R.id.tv_order_detail_num);
		orderstateTextView = (TextView) getViewByID(localView, R.id.tv_order_detail_state);
		ordertimeTextView = (TextView) getViewByID(localView, R.id.tv_order_detail_time);
		consigneeTextView = (TextView) getViewByID(localView, R.id.tv_order_detail_consignee);
		telTextView = (TextView) getViewByID(localView, R.id.tv_order_detail_tel);
		addressTextView = (TextView) getViewByID(localView, R.id.tv_order_detail_address);
		numTextView = (TextView) getViewByID(localView, R.id.tv_order_num);
		timeTextView = (TextView) getViewByID(localView, R.id.tv_order_time);
		stateTextView = (TextView) getViewByID(localView, R.id.tv_order_state);
		countTextView = (TextView) getViewByID(localView, R.id.tv_order_count);
		priceTextView = (TextView) getViewByID(localView, R.id.tv_order_price);
		payTextView = (TextView) getViewByID(localView, R.id.tv_order_go_pay);
		cancelTextView = (TextView) getViewByID(localView, R.id.tv_order_cancel);
		serviceTextView = (TextView) getViewByID(localView, R.id.tv_order_service);
		addLayout = (LinearLayout) getViewByID(localView, R.id.ll_order_details_add);
		payLayout = (LinearLayout) getViewByID(localView, R.id.ll_order_detail_layout);
		lookLogisticsTextView = (TextView) getViewByID(localView, R.id.tv_mod_look_logistics);
		return localView;
	}

	/**
	 * 加载作品信息
	 */
	private void addWorkData() {
		// Inflates one row per work and appends it to addLayout. The row view fields are
		// reassigned on each pass, so afterwards they point at the last row.
		for (int index = 0; index < model.getWorks_list().size(); index++) {
			View workView = View.inflate(getPageContext(), R.layout.include_order_detail, null);
			image = (RoundedImageView) getViewByID(workView, R.id.tv_order_head_img);
			titleTextView = (TextView) getViewByID(workView, R.id.tv_order_title);
			typeTextView = (TextView) getViewByID(workView, R.id.tv_order_type);
			pageTextView = (TextView) getViewByID(workView, R.id.tv_order_page);
			workPriceTextView = (TextView) getViewByID(workView, R.id.tv_order_work_price);
			buyNumTextView = (TextView) getViewByID(workView, R.id.tv_order_work_buy_num);
			HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img,
					model.getWorks_list().get(index).getThumb_img(), image);
			titleTextView.setText(model.getWorks_list().get(index).getWorks_name());
			typeTextView.setText(String.format(getPageContext().getString(R.string.work_type),
					model.getWorks_list().get(index).getWorks_type()));
			pageTextView.setText(String.format(getPageContext().getString(R.string.work_page),
					model.getWorks_list().get(index).getPage()));
			workPriceTextView.setText(getString(R.string.rmb) + model.getWorks_list().get(index).getWork_price());
			buyNumTextView.setText("x" + model.getWorks_list().get(index).getBuy_num());
			addLayout.addView(workView);
		}
	}

	// 处理线程的结果
	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		// Case 0 is GET_DATE. Only code 100 shows the data; -1 and every other code mark the load
		// as failed.
		case 0: // 获取详情
			switch (msg.arg1) {
			case 100:
				changeLoadState(LoadState.SUCCESS);
				setData();
				break;
			case -1:
				changeLoadState(LoadState.FAILED);						
				break;
			default:
				changeLoadState(LoadState.FAILED);
				break;
			}
			break;
		case CANCEL:
			switch (msg.arg1) {
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
				break;
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_su);
				// Confirm receipt ("4") keeps the page open and reloads the details to show the
				// new state. Cancel ("5") closes the page. Both first broadcast "orderChange" with
				// mark "-1".
				if (mark.equals("4")) {
					sendBroad();
					getOrderDetail();
				} else {
					sendBroad();
					finish();
				}
				break;
			case 103:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.order_state_no_change);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case MSG_WHAT_SHARE_TO_CIRCLE:
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			break;
		// When arg1 is not -1, the toast shows the message text from msg.obj; -1 shows the generic
		// network error instead.
		case 100:
			if (msg.arg1 != -1) {
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			} else {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
			}
			break;
		}
	}

	private void setData() {
		// Clearing first stops a reload from appending a second copy of the work rows.
		addLayout.removeAllViews();
		orderNumTextView.setText(model.getOrder_sn());
		orderstateTextView.setText(model.getOrder_state_name());
		ordertimeTextView.setText(model.getAdd_time());
		consigneeTextView.setText(getString(R.string.consignee) + model.getAddress_info().getConsignee());
		telTextView.setText(model.getAddress_info().getTelphone());
		addressTextView.setText(getString(R.string.address_info) + model.getAddress_info().getAddress_detail());
		numTextView.setText(String.format(getPageContext().getString(R.string.order_num), model.getOrder_sn()));
		timeTextView.setText(model.getAdd_time());
		addWorkData();
		stateTextView.setText("");
		countTextView.setText(String.format(getPageContext().getString(R.string.count_buy), model.getCount_buy()));
		// An empty or "0" freight shows only the total. Otherwise the formatted freight text is
		// appended, so a freight of "8" adds the freight string filled with 8.
		if (TextUtils.isEmpty(model.getFreight()) || model.getFreight().equals("0")) {
			priceTextView.setText(getString(R.string.rmb) + model.getTotal_price());
		} else {
			priceTextView.setText(getString(R.string.rmb) + model.getTotal_price()
					+ String.format(getString(R.string.freight), model.getFreight()));
		}

		// State "1" shows both pay and cancel. State "3" then re-shows the cancel button with the
		// confirm receipt label, and onClick maps that button to mark "4".
		if (model.getOrder_state().equals("1")) {
			payTextView.setVisibility(View.VISIBLE);
			cancelTextView.setVisibility(View.VISIBLE);
		} else {
			payTextView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		if (model.getOrder_state().equals("3")) {
			cancelTextView.setVisibility(View.VISIBLE);
			cancelTextView.setText(getString(R.string.sure_shop));
		}
		int type = getIntent().getIntExtra("type",0);
		// A non-numeric state parses to 0. For example, state "3" with a logistics number opened
		// with type 0 shows the logistics button, while state "2" hides it.
		int orderState = NumberUtils.parseInt(model.getOrder_state(), 0);
		if (type==0 && orderState>2 && !TextUtils.isEmpty(model.getLogistics_number())) {
			//订单已发货并且物流编号不为空则显示
			lookLogisticsTextView.setVisibility(View.VISIBLE);
		}else {
			lookLogisticsTextView.setVisibility(View.GONE);
		}
	}


	/**
	 * 获取订单详情的页面
	 */
	private void getOrderDetail() {
		// Read on the UI thread, before the worker starts.
		final String orderId = getIntent().getStringExtra("orderId");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String orderResult = UserApi.getOrderInfo(orderId);
				// The model is assigned before the message is sent, so setData in the handler sees
				// the new data.
				model = com.albetia.hhbaseutils.JsonUtils.parseModel("code", "result", MyOrderListModel.class, orderResult, true);
				int code = JsonUtils.parseCode(orderResult);
				// 发送Handler
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATE;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 更新订单状态
	 */
	private void updateOrderState() {
		// The dialog cannot be cancelled by the user; processHandlerMsg dismisses it when any
		// result arrives.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserApi.updateOrderState(model.getOrder_id(), mark);
				int code = JsonUtils.parseCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = CANCEL;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// 分享按钮
			ShareModel shareModel=new ShareModel();
			shareModel.setShare_title(model.getShare_title());
			shareModel.setShare_content(model.getShare_content());
			// No image is passed for sharing; only the title, content and URL come from the order.
			shareModel.setShare_img("");
			shareModel.setShare_url(model.getShare_url());
			ShareContent shareContent = WorkPageUtils.createShareContent(getPageContext(), shareModel);
			HashMap<Integer, ShareItem> shareMap = new HashMap<>();
			ShareItem qq=new ShareItem(R.drawable.hh_share_qq, R.string.share_qq,2, 2);
			ShareItem wechat=new ShareItem(R.drawable.hh_share_wx, R.string.share_wx, 0, 0);
			ShareItem wechatFriends=new ShareItem(R.drawable.hh_share_icon_wxfriend, R.string.share_wx_timeline, 1, 1);
			ShareItem sina=new ShareItem(R.drawable.hh_share_icon_xinlang, R.string.share_sina, 3, 3);
			ShareItem circle=new ShareItem(R.drawable.share_circle, R.string.share_circle, 4, 4);
			// Each map key equals the third ShareItem argument of the item stored under it.
			shareMap.put(2, qq);
			shareMap.put(0, wechat);
			shareMap.put(1, wechatFriends);
			shareMap.put(3, sina);
			shareMap.put(4, circle);
			showShareWindow(shareContent, shareMap, new OnShareItemListener() {
				@Override
				public void onShareItemClicked(int position) {
					// Only position 4, the circle item, is handled here.
					if (position == 4) {
						shareToCircle();
					}
				}
			});
			break;
		case R.id.tv_order_go_pay: // 支付金额
			intent = new Intent(getPageContext(), PayActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("pay_mark", "1");
			intent.putExtra("order_sn", model.getOrder_sn());
			intent.putExtra("money", model.getTotal_price());
			break;
		case R.id.tv_order_cancel:// 取消订单
			String tipString = "";
			// A shipped order ("3") turns this button into confirm receipt with mark "4"; any
			// other state cancels the order with mark "5".
			if (model.getOrder_state().equals("3")) { // 确认收货
				mark = "4";
				tipString = getString(R.string.sure_shop_tip);
			} else {
				mark = "5";
				tipString = getString(R.string.cancel_order_sure);
			}
			// The first listener confirms and starts the state update; the second only closes the
			// dialog.
			DialogHelper.showCaptureTipDialog(getPageContext(), tipString, new DialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View v) {
					updateOrderState();
					dialog.dismiss();
				}
			}, new DialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View v) {
					dialog.dismiss();
				}
			}, true);
			break;
		case R.id.tv_order_service:// 联系客服
			intent = new Intent(getPageContext(), UserCustomerServiceActivity.class);
			break;
		case R.id.tv_mod_look_logistics://查看物流信息
			intent = new Intent(getPageContext(),UserLogisticsListActivity.class);
			intent.putExtra("logistics_number", model.getLogistics_number());
			break;
		case R.id.tv_order_detail_state://重新上传
			intent = new Intent(getPageContext(),UserResuambleUploadTaskActivity.class);
			break;
		}
		// The share and cancel branches leave intent null, so only the navigation cases start an
		// activity.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onPageLoad() {
		getOrderDetail();
	}

	/**
	 * 订单和作品状态改变时发送广播
	 */
	private void sendBroad() {
		Intent intent = new Intent();
		intent.setAction("orderChange");
		// Mark "-1" tells the order list screen's receiver to switch every list to "-1".
		intent.putExtra("order_mark", "-1");
		LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(intent);
	}

	@Override
	protected void onShareFinishListener(int shareMedia, int error_Code) {

	}
	@Override
	protected void onImageSelectFinish(ArrayList<String> resultList) {
	}
	/**
	 * 分享到圈子
	 */
	private void shareToCircle() {
		// Both values are taken on the UI thread before the worker starts.
		final String userId = UserPrefs.getUserId(getPageContext());
		final String orderId = model.getOrder_id();
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.waiting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = LoveBookApi.shareToCircle(userId, orderId);
				int responseCode = JsonUtils.parseCode(result);
				String resultString = JsonUtils.parseMessage(result);
				// Code 100 posts MSG_WHAT_SHARE_TO_CIRCLE with the server message. Every other
				// code is passed to sendNetResult with the same message.
				if (responseCode == 100) {
					MessageUtils.sendResult(getHandler(), MSG_WHAT_SHARE_TO_CIRCLE, responseCode, resultString);
				} else {
					MessageUtils.sendNetResult(getHandler(), responseCode, resultString);
				}
			}
		}).start();
	}
}
