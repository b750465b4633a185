/*
 * Lists the user's payout accounts and, when built with a mode above zero, lets each row be made
 * the default or be deleted. Clicks go through AccountClickListener, which asks for confirmation
 * before a delete. setDefaultAccount and deleteAccount show a progress dialog, call UserApi on a
 * new thread and post the parsed result code with the row position to handler. handler runs on the
 * thread that built the adapter. It closes the dialog, updates the list or tells the host context
 * through AdapterItemClickListener, and shows a toast for errors.
 */
package com.albetia.lovebook.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.MyAccountListModel;
import com.albetia.lovebook.util.DialogHelper;

import java.util.List;

public class MyAccountListAdapter extends BaseListAdapter<MyAccountListModel> {
	/** 0-不需要操作 大于0-需要操作（设置默认或删除操作） */
	private int mode = 0;
	/**
	 * Set only by the three-argument constructor. With the two-argument constructor mode stays 0,
	 * so the action row is hidden and no click listeners are attached.
	 */
	private AdapterItemClickListener listener;

	public MyAccountListAdapter(Context context,
			List<MyAccountListModel> list, int mode) {
		super(context, list);
		this.mode = mode;
		// The context passed in must implement AdapterItemClickListener, or this cast throws
		// ClassCastException.
		listener = (AdapterItemClickListener) context;
	}

	public MyAccountListAdapter(Context context, List<MyAccountListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new AccountViewHolder();
			view = View.inflate(getContext(), R.layout.item_my_account_list,
					null);
			holder.headImage = (RoundedImageView) ViewUtils.findView(view,
					R.id.img_tixian_head);
			holder.nameText = (TextView) ViewUtils.findView(view,
					R.id.tv_tixian_account_name);
			holder.numberText = (TextView) ViewUtils.findView(view,
					R.id.tv_tixian_account_num);
			holder.defaultLayout = (LinearLayout) ViewUtils.findView(view,
					R.id.ll_def_account);
			holder.setDefaultText = (TextView) ViewUtils.findView(view,
					R.id.tv_set_def_account);
			holder.deleteText = (TextView) ViewUtils.findView(view,
					R.id.tv_del_account);
			view.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
			view = convertView;
		}
		final MyAccountListModel model = getList().get(position);
		// 1-支付宝 其他-微信账号
		if (model.getAccount_type().equals("1")) {
			holder.headImage.setImageResource(R.drawable.alipay);
		} else {
			holder.headImage.setImageResource(R.drawable.weixin);
		}
		holder.nameText.setText(model.getTrue_name());
		holder.numberText.setText(getContext().getString(R.string.account)
				+ model.getAccount_no());
		// Click listeners are attached again on every bind, so a recycled row acts on the position
		// it shows now rather than on the position it held before.
		if (mode > 0) {
			holder.defaultLayout.setVisibility(View.VISIBLE);
			//是否是默认账户，0-否 1-是
			if(model.getIs_default().equals("0")){
				holder.setDefaultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.click_no, 0, 0, 0);
			}else{
				holder.setDefaultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.click_yes, 0, 0, 0);
			}
			holder.setDefaultText.setOnClickListener(new AccountClickListener(position));
			holder.deleteText.setOnClickListener(new AccountClickListener(position));
		} else {
			holder.defaultLayout.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Keeps the position from bind time and looks the model up again when clicked. Both action
	 * buttons share this class and are told apart by view id.
	 */
	private class AccountClickListener implements View.OnClickListener{
		int position;
		
		private AccountClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			final MyAccountListModel model = getList().get(position);
			switch (v.getId()) {
			case R.id.tv_set_def_account://设置默认账号
				setDefaultAccount(position,model.getUser_account_id());
				break;
			case R.id.tv_del_account://删除账号
				// The first listener runs the delete and then closes the dialog. The second
				// listener only closes it.
				DialogHelper.showCaptureTipDialog(getContext(), getContext().getString(R.string.is_sure_del), new DialogClickListener(){
					@Override
					public void onClick(Dialog dialog, View v) {
						deleteAccount(position,model.getUser_account_id());
						dialog.dismiss();
					}},new DialogClickListener(){
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}}, true);
				break;
			}
		}
	}

	/**
	 * Posts what=1 with arg1 set to the result code and arg2 set to the row position. handler uses
	 * arg2 to find the model that it toggles.
	 */
	private void setDefaultAccount(final int position,final String accountId) {
		ToastDialogUtils.getInstance().showDialogRes(getContext(),
				R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs on this background thread. Its result reaches the UI only
				// through handler.
				String json = UserApi.setDefaultAccount(accountId);
				int code = JsonUtils.parseCode(json);
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = code;
				msg.arg2 = position;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Posts what=0, which marks a delete, with the same arg1 and arg2 layout as setDefaultAccount.
	 */
	private void deleteAccount(final int position,final String accountId) {
		ToastDialogUtils.getInstance().showDialogRes(getContext(),
				R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserApi.deleteUserAccount(accountId);
				int code = JsonUtils.parseCode(json);
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = code;
				msg.arg2 = position;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is closed first for every message, whatever the result.
			ToastDialogUtils.getInstance().dismissDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				// Code 100 is success. The row at arg2 is removed. If rows remain, the list is
				// redrawn; if it is now empty, the host is told through adapterViewClick(0, null)
				// instead.
				case 100:
					ToastDialogUtils.getInstance().showToastRes(getContext(),
							R.string.del_su);
					getList().remove(msg.arg2);
					if(getList().size() > 0){
						notifyDataSetChanged();
					}else{
						listener.adapterViewClick(0, null);
					}
					break;
				// -1 shows the network error toast. Any other code shows the generic failure
				// toast.
				case -1:
					ToastDialogUtils.getInstance().showToastRes(getContext(),
							R.string.net_error);
					break;
				default:
					ToastDialogUtils.getInstance().showToastRes(getContext(),
							R.string.deal_fa);
				}
				break;
			case 1:
				switch (msg.arg1) {
				case 100:
					// On success the flag is flipped in place, "0" to "1" and anything else to
					// "0". The host is then told through adapterViewClick(1, null) without a
					// toast.
					MyAccountListModel model = getList().get(msg.arg2);
					if(model.getIs_default().equals("0")){//为否时，设为是
						model.setIs_default("1");
					}else{
						model.setIs_default("0");
					}
					listener.adapterViewClick(1, null);
					break;
				case -1:
					ToastDialogUtils.getInstance().showToastRes(getContext(),
							R.string.net_error);
					break;
				default:
					ToastDialogUtils.getInstance().showToastRes(getContext(),
							R.string.deal_fa);
				}
			}
		}
	};

	/**
	 * Cached view references for one row, stored as that row's tag.
	 */
	private class AccountViewHolder {
		private RoundedImageView headImage;
		private TextView nameText, numberText, setDefaultText, deleteText;
		private LinearLayout defaultLayout;
	}

}
