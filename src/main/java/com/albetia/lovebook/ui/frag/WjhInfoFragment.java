/*
 * Shows a paged list of info posts for the current user, 30 per page, with per-row actions to show
 * on the home page, push and delete. Row buttons reach adapterViewClick, and push and delete first
 * ask for confirmation. Each action then runs on a worker thread that posts a message: what is the
 * action, arg1 the response code and arg2 the row position. processHandlerMsg turns the code into
 * a toast and updates or removes the row. A publish button is set up only for role type "2", and a
 * local push_Su broadcast, heard between onStart and onStop, repeats that check.
 */
package com.albetia.lovebook.ui.frag;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.topbar.FragmentTopViewManager;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.lovebook.R;
import com.albetia.lovebook.data.JsonParse;
import com.albetia.lovebook.data.WjhDataManager;
import com.albetia.lovebook.ui.WjhInfoDetailsActivity;
import com.albetia.lovebook.ui.WjhInfoPublishActivity;
import com.albetia.lovebook.ui.adapter.WjhInfoAdapter;
import com.albetia.lovebook.ui.imp.AdapterViewClickListener;
import com.albetia.lovebook.ui.imp.OnOptionDialogClickListener;
import com.albetia.lovebook.ui.model.WjhInfoModel;
import com.albetia.lovebook.utils.DialogUtils;
import com.albetia.lovebook.utils.UserInfoUtils;

import java.util.List;

/**
 * 
 * 
 * 描述：圈子列表
 */

public class WjhInfoFragment extends HHBaseListViewFragement<WjhInfoModel> implements View.OnClickListener, AdapterViewClickListener {
	/**
	 * Kept so that row changes made in processHandlerMsg can refresh the list. It is replaced each
	 * time the base class asks for an adapter.
	 */
	private WjhInfoAdapter adapter;
	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;
	/**
	 * Values 0 to 2 are the handler message kinds for the three row actions. PUBISH_INFO is the
	 * request code for the publish screen.
	 */
	private static final int DEL_INFO = 0;
	private static final int SHOW_MAIN = 1;
	private static final int PUSH_INFO = 2;
	private static final int PUBISH_INFO = 3;

	@Override
	public void onStart() {
		super.onStart();
		// 注册内部广播
		registerLocalBroadcastReceiver();
	}

	@Override
	protected void loadActivityInfo() {
		// Besides setting the title, decides whether the top-right add button is set up for this
		// user.
		setPageTitle(R.string.main_shop_circle);
		showAddByState();
	}

	@Override
	protected List<WjhInfoModel> getListDataInThread(int pageIndex) {
		Class<WjhInfoModel> modelClass = WjhInfoModel.class;
		String userID = UserInfoUtils.getUserID(getPageContext());
		String json = WjhDataManager.getInfoList(userID,pageIndex);
		List<WjhInfoModel> list = HHModelUtils.getModelList("code", "result", modelClass, json, true);
		return list;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<WjhInfoModel> list) {
		adapter = new WjhInfoAdapter(getPageContext(), list);
		adapter.setAdapterViewClickListener(this);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void onStop() {
		// Unregistered here to match the registration in onStart, so the receiver only runs while
		// the page is started.
		unRegisterLocalBroadcastReceiver();
		super.onStop();
	}

	/**
	 * 角色类型为2时才显示添加按钮
	 */
	private void showAddByState() {
		// The constant goes first, so a missing role_type compares as false instead of throwing.
		if ("2".equals(UserInfoUtils.getUserInfo(getPageContext(), "role_type"))) {
			HHTopViewManagerImp avalibleManager = getAvalibleTopManager();
			// Only a FragmentTopViewManager exposes the more view and layout. With any other
			// manager the button stays unset.
			if (avalibleManager instanceof FragmentTopViewManager) {
				FragmentTopViewManager manager = (FragmentTopViewManager) avalibleManager;
				manager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_account, 0, 0, 0);
				manager.getMoreLayout().setOnClickListener(this);
			}
		}
	}

	/**
	 * 注册广播
	 * 
	 */
	private void registerLocalBroadcastReceiver() {
		// A new filter and receiver are built on every onStart. unRegisterLocalBroadcastReceiver
		// removes the latest one.
		intentFilter = new IntentFilter();
		intentFilter.addAction("push_Su");
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager
				.getInstance(getPageContext());
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	private void unRegisterLocalBroadcastReceiver() {
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}

	/**
	 * 广播
	 * 
	 */
	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-runs the role check, so the add button can appear while the page stays open. This
			// path only ever sets the button up and never hides it.
			showAddByState();
		}
	}

	/**
	 * 删除
	 * 
	 * @param posi
	 */
	private void delInfo(final int posi) {
		// The id is read on the main thread before the worker starts. The position travels in
		// arg2, so the handler knows which row to remove.
		final String id = getPageDataList().get(posi).getInformation_id();
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String json = WjhDataManager.delInfo(id);
				int code = JsonParse.getResponceCode(json);
				// arg1 carries the parsed response code. For deletes, processHandlerMsg shows a
				// network error for -1, success for 100 and failure for anything else.
				Message msg = getHandler().obtainMessage();
				msg.what = DEL_INFO;
				msg.arg1 = code;
				msg.arg2 = posi;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 显示到首页
	 * 
	 * @param posi
	 */
	private void showInfoMain(final int posi) {
		// Unlike push and delete, this action has no confirmation dialog. The reply code decides
		// whether the row becomes shown (100) or not shown (103).
		final String id = getPageDataList().get(posi).getInformation_id();
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = WjhDataManager.showInfoMain(id);
				int code = JsonParse.getResponceCode(json);
				Message msg = getHandler().obtainMessage();
				msg.what = SHOW_MAIN;
				msg.arg1 = code;
				msg.arg2 = posi;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 推送
	 * 
	 * @param posi
	 */
	private void pushInfo(final int posi) {
		// Same request shape as delInfo, with PUSH_INFO as the message kind.
		final String id = getPageDataList().get(posi).getInformation_id();
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String json = WjhDataManager.pushInfo(id);
				int code = JsonParse.getResponceCode(json);
				Message msg = getHandler().obtainMessage();
				msg.what = PUSH_INFO;
				msg.arg1 = code;
				msg.arg2 = posi;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 显示对话框
	 * 
	 * @param type
	 *            对话框的类型（推荐，删除）
	 * @param posi
	 *            针对哪条数据
	 * @param msg
	 *            用于提示的消息
	 */
	private void showHintDialog(final int type, final int posi, String msg) {
		// The first listener confirms: it closes the dialog, then sends the request chosen by type
		// (0 push, 1 delete). The second listener only closes the dialog.
		DialogUtils.showOptionDialog(getPageContext(), msg,
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
						switch (type) {
						// 推荐
						case 0:
							pushInfo(posi);
							break;
						// 删除
						case 1:
							delInfo(posi);
							break;

						default:
							break;
						}
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
					}
				}, true);
	}

	@Override
	public void onItemClickListener(int posi) {
		// Only types "2" and "3" open the detail page, and taps on any other type do nothing.
		String type = getPageDataList().get(posi).getInformation_type();
		if ("2".equals(type) || "3".equals(type)) {
			Intent intent = new Intent(getPageContext(), WjhInfoDetailsActivity.class);
			// 标题
			intent.putExtra("title", getPageDataList().get(posi).getInformation_name());
			// 链接地址
			intent.putExtra("url", getPageDataList().get(posi).getLink_url());
			// 类型为3时传入id
			if ("3".equals(type)) {
				// Only type "3" carries the id extra. Type "2" detail pages get the title, url,
				// thumbnail and brief only.
				intent.putExtra("id", getPageDataList().get(posi).getInformation_id());
			}
			// 缩略图
			intent.putExtra("img", getPageDataList().get(posi).getThumb_img());
			intent.putExtra("content", getPageDataList().get(posi).getInformation_brief());
			startActivity(intent);
		}
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// Dispatch goes by the id of the clicked child view inside the row, and unknown ids are
		// ignored.
		switch (view.getId()) {
		// 显示到首页
		case R.id.tv_info_show_main:
			showInfoMain(position);
			break;
		// 推荐
		case R.id.tv_info_push:
			showHintDialog(0, position, getString(R.string.push_info));
			break;
		// 删除
		case R.id.tv_info_delete:
			showHintDialog(1, position, getString(R.string.deal_info));
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK return from the publish screen resets to page 1 and puts the page back into
		// its loading state.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PUBISH_INFO:
				setPageIndex(1);
				changeLoadState(LoadState.LOADING);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发布
		case R.id.hh_ll_top_more:
			Intent intent = new Intent(getPageContext(), WjhInfoPublishActivity.class);
			startActivityForResult(intent, PUBISH_INFO);
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed before super handles the message, so the progress dialog closes whatever the
		// message kind.
		HHTipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		// 删除
		case DEL_INFO:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				// arg2 is the position captured when the request was sent. If removal empties the
				// list, the page switches to its no-data state before the adapter refresh.
				getPageDataList().remove(msg.arg2);
				if (getPageDataList().size() == 0) {
					changeLoadState(LoadState.NODATA);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		// 显示到首页
		case SHOW_MAIN:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				// 100 marks the row as shown on the home page and 103 as not shown, so the flag
				// follows the server's answer each time.
				getPageDataList().get(msg.arg2).setIs_show_top("1");
				adapter.notifyDataSetChanged();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				getPageDataList().get(msg.arg2).setIs_show_top("0");
				adapter.notifyDataSetChanged();
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		// 推荐
		case PUSH_INFO:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				// Only 100 changes the row's push flag. 103 leaves the flag as it is and tells the
				// user the post was already pushed.
				getPageDataList().get(msg.arg2).setIs_push("1");
				adapter.notifyDataSetChanged();
				break;
			// 已经推荐了
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.info_already_push);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		default:
			break;

		}
	}
}
