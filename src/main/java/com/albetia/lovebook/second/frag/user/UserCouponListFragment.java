/*
 * Shows the user's coupons for the state given in the fragment's "state" argument as a paged list
 * of 30 rows that the base class fetches through getListDataInThread. A tap on a state "1" coupon
 * opens a product or goods detail screen by its key id, or switches the current store when only a
 * store id is set. A long press asks for confirmation and then deletes the coupon on a worker
 * thread. Both network actions post their outcome to processHandlerMsg through the fragment's
 * handler, which closes the progress dialog and then updates the list or restarts MainActivity.
 */
package com.albetia.lovebook.second.frag.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.fragment.BaseListDataFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeDetailsActivity;
import com.albetia.lovebook.second.activity.shops.GoodsDetailActivity;
import com.albetia.lovebook.second.adapter.user.UserCouponListAdapter;
import com.albetia.lovebook.second.model.user.UserCouponModel;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

public class UserCouponListFragment extends BaseListDataFragment<UserCouponModel> implements
		AdapterView.OnItemLongClickListener {
	
	private static final int MSG_WHAT_DELETE_COUPON = 0;
	
	private static final int MSG_WHAT_CHANGE_STORE = 1;

	private UserCouponListAdapter adapter;

	@Override
	protected List<UserCouponModel> getListDataInThread(int pageIndex) {
		// The same "state" argument also picks the adapter's display mode and decides in
		// onItemClickListener whether taps do anything.
		String state = getArguments().getString("state");
		String userId = UserPrefs.getUserId(getPageContext());
		String result = StoreApi.getCouponList(state, userId, pageIndex);
		// The raw response is parsed straight into coupon models for the page given by pageIndex.
		List<UserCouponModel> list = JsonUtils.parseList(UserCouponModel.class, result);
		return list;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// super runs first so the base listeners stay, then long presses are routed to
		// onItemLongClick.
		getPageListView().setOnItemLongClickListener(this);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserCouponModel> list) {
		adapter = new UserCouponListAdapter(getPageContext(), list,
				getArguments().getString("state"));
		return adapter;
	}

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
	}

	@Override
	protected void onItemClickListener(int position) {
		String state = getArguments().getString("state");
		UserCouponModel model = getPageDataList().get(position);
		// Only coupons in state "1" react to a tap; for any other state the tap does nothing.
		if ("1".equals(state)) {
			Intent intent = null;
			// Ids are parsed with a default of 0, so an empty or non-numeric key id falls through
			// to the store check; e.g. key id "12" with class "2" opens GoodsDetailActivity with
			// goods_id "12".
			if(NumberUtils.parseInt(model.getKey_id(), 0) > 0) {
				if ("1".equals(model.getCoupon_class())) {
					intent = new Intent(getPageContext(),ProductTypeDetailsActivity.class);
					intent.putExtra("title", model.getCoupon_name());
					intent.putExtra("product_id", model.getKey_id());
				} else if ("2".equals(model.getCoupon_class())) {
					intent = new Intent(getPageContext(),GoodsDetailActivity.class);
					intent.putExtra("goods_id", model.getKey_id());
				} else {
					// An unknown coupon class returns here, so startActivity is never called with
					// a null intent.
					return;
				} 
				startActivity(intent);
			} else if(NumberUtils.parseInt(model.getStore_id(), 0) > 0) {
				changeStore(model.getStore_id());
			}

		}

	}
	
	/**
	 * Shows a progress dialog, then calls the change-store API off the main thread;
	 * processHandlerMsg closes the dialog when any message arrives.
	 */
	private void changeStore(final String storeId) {
		final String userId = UserPrefs.getUserId(getPageContext());
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.mpf_changing_store, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = StoreApi.changeStore(storeId, userId);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(result);
				// Only code 100 counts as success; every other code and message is passed to
				// MessageUtils.sendNetResult instead.
				if(code == 100) {
					Message message = getNewHandlerMessage();
					message.what = MSG_WHAT_CHANGE_STORE;
					message.obj = msg;
					sendHandlerMessage(message);
				} else {
					MessageUtils.sendNetResult(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int posi, long arg3) {
		int headCount = getPageListView().getHeaderViewsCount();
		// List positions include header rows, so they are shifted to data indexes; e.g. with 1
		// header and 5 coupons, positions 1 to 5 map to indexes 0 to 4, and any other position
		// takes the else branch.
		if (posi >= headCount
				&& posi <= getPageDataList().size() - 1 + headCount) {
			final int dataPosition = posi - getPageListView().getHeaderViewsCount();
			DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.ucl_sure_delete), new DialogClickListener() {
				@Override
				public void onClick(Dialog dialog, View v) {
					dialog.dismiss();
					deleteCoupon(dataPosition);
				}
			}, new DialogClickListener() {
				@Override
				public void onClick(Dialog dialog, View v) {
					dialog.dismiss();
				}
			}, true);
			
		} else {
			getPageListView().onRefreshComplete();
		}

		// Returning true consumes the long press on every path, header rows included.
		return true;
	}

	/**
	 * 删除优惠券
	 */
	private void deleteCoupon(final int posi) {
		// The coupon id is read on the calling thread before the worker starts, so the request
		// uses the row that was pressed.
		final String couponId = getPageDataList().get(posi).getCoupon_id();
		final String userId = UserPrefs.getUserId(getPageContext());
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.deling);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = StoreApi.deleteUserCouponInfo(userId, couponId);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				String msg = com.albetia.lovebook.api.JsonUtils.parseMessage(result);
				if (code == 100) {
					Message message = getNewHandlerMessage();
					message.what = MSG_WHAT_DELETE_COUPON;
					// The data index travels in arg2 so the handler can remove the same row once
					// the server confirms.
					message.arg2 = posi;
					message.obj = msg;
					sendHandlerMessage(message);
				} else {
					MessageUtils.sendNetResult(getHandler(), code,msg);
				}

			}
		}).start();

	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// The progress dialog is closed for every message, whether it reports success or failure.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_DELETE_COUPON:
			getPageDataList().remove(msg.arg2);
			adapter.notifyDataSetChanged();
			// Deleting the last coupon switches the page to the no-data state.
			if(getPageDataList().size() == 0) {
				changeLoadState(LoadState.NODATA);
			}
			break;
		case MSG_WHAT_CHANGE_STORE: // 改变当前门店
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			Intent intent = new Intent(getPageContext(), MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity and finishes the activities stacked
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 100:
			// An arg1 of -1 shows the generic network error string; any other value shows the
			// message carried in obj.
			if(msg.arg1 != -1) {
				ToastDialogUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			} else {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
			}
			break;
		default:
		}
	}
}
