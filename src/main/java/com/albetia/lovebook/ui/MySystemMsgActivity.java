/*
 * Shows the logged-in user's system messages as a paged list built on BaseListActivity. The page
 * has three list actions: a top-bar action that removes all messages, a bottom bar that marks all
 * as read, and a swipe menu that deletes one row. Each server call runs on a plain background
 * thread and posts a handler message whose what code names the action: 2 for mark-all-read, 13 for
 * a single delete and 14 for clear-all. processHandlerMsg then updates the list and toasts on the
 * handler thread. Tapping a row opens a screen chosen by the message type, then marks the row read
 * locally and on the server. The page closes itself on resume once the user is logged out.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.hhbaseutils.view.swipe.SwipeMenu;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuCreator;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuItem;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.adapter.SystemMsgAdapter;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.second.activity.community.UserCommunityMyActivity;
import com.albetia.lovebook.second.activity.user.UserOrderActivity;
import com.albetia.lovebook.ui.model.MySystemMsgModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 我的系统消息的页面
 * 
 */
public class MySystemMsgActivity extends BaseListActivity<MySystemMsgModel> implements View.OnClickListener {

	/**
	 * The top bar's existing "more" view, relabelled as the remove-all action; clicks are taken on
	 * its parent layout, not on this view.
	 */
	private TextView removeAllButton;
	/**
	 * Kept so later state changes can call notifyDataSetChanged; it stays null until the base
	 * class calls instanceAdapter.
	 */
	private SystemMsgAdapter adapter;

	@Override
	protected int getPageSize() {
		// Each page request asks the server for 30 messages.
		return 30;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<MySystemMsgModel> list) {
		adapter = new SystemMsgAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.my_system_msg);
	}

	@Override
	public void initValues() {
		super.initValues();
		// The cast only works when the top bar is managed by a DefaultTopViewManager; any other
		// manager throws ClassCastException here.
		Object obj = getTopManager().getTopViewManager();
		DefaultTopViewManager manager = ((DefaultTopViewManager) obj);
		int padding = DensityUtils.dip2px(getPageContext(), 10);
		removeAllButton = manager.getMoreView();
		removeAllButton.setText(R.string.remove_all);
		removeAllButton.setTextSize(14);
		removeAllButton.setPadding(padding, padding, padding, padding);
		removeAllButton.setTextColor(getResources().getColor(R.color.main_base_color));
		View moreLayout = manager.getMoreLayout();
		// The listener sits on the more layout, which is why onClick tests for R.id.hh_ll_top_more
		// rather than the text view's id.
		moreLayout.setOnClickListener(this);

		// Empties the base bottom area so the 42dp "all read" bar built below is its only child.
		getBaseBottomLayout().removeAllViews();

		TextView textView = new TextView(getPageContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getPageContext(), 42));
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(16);
		textView.setText(R.string.all_read);
		textView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
		textView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		getBaseBottomLayout().addView(textView);

		//设置左滑删除
		getPageListView().setMenuCreator(new SwipeMenuCreator() {
			@Override
			public boolean create(SwipeMenu menu, int position) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getPageContext());
				deleteItem.setBackground(R.color.red);
				deleteItem.setWidth(DensityUtils.dip2px(getPageContext(), 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				return true;
			}
		});

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button starts markAllRead; the other button just closes the
				// dialog.
				DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.all_read_hint), new
						DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View contentView) {
						dialog.dismiss();
						//请求接口改变状态
						markAllRead();
					}
				}, new DialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
			}
		});


	}


	@Override
	public void initListeners() {
		super.initListeners();
		getPageListView().setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The swipe menu has one item, so any item click deletes the row at position.
				deleteMessage(position);
				return false;
			}
		});
	}

	@Override
	protected List<MySystemMsgModel> getListDataInThread(int page) {
		// The user id comes from the "user_id" preference key, while the other calls use
		// UserPrefs.getUserId.
		String userId = UserPrefs.getString(getPageContext(), "user_id");
		String json = UserApi.getSystemList(userId, page);
		return JsonUtils.parseResponseList("code", "result", MySystemMsgModel.class, json, true);
	}

	@Override
	public void onClick(View v) {
		// The top-bar more layout is the only view that registers this listener.
		if (v.getId() == R.id.hh_ll_top_more) {
			DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.empty_sure), new DialogClickListener() {
				@Override
				public void onClick(Dialog dialog, View contentView) {
					dialog.dismiss();
					clearAll();
				}
			}, new DialogClickListener() {
				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
				}
			}, true);
		}
	}

	//清空所有
	private void clearAll() {
		// Shows a non-cancelable progress dialog; processHandlerMsg dismisses it on the next
		// handled message.
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The parsed result code is posted as arg1 with what 14; processHandlerMsg treats
				// 100 as success and -1 as a network error.
				int nerResultCode = com.albetia.lovebook.api.JsonUtils.
						parseCode(UserApi.emptySystemUserInfo(UserPrefs.getUserId(getPageContext())));
				Message message = getNewHandlerMessage();
				message.what = 14;
				message.arg1 = nerResultCode;
				sendHandlerMessage(message);
			}
		}).start();
	}


	//全部已读
	private void markAllRead() {
		// The user id is read on the calling thread before the worker starts.
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = LoveBookApi.updateSystemAllState(userId);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
				String message = com.albetia.lovebook.api.JsonUtils.parseMessage(json);
				// On code 100 the server's message text travels in obj with what 2, so the UI can
				// flip every row to read. Any other code goes to MessageUtils.sendNetResult with
				// this handler.
				if (code == 100) {
					Message message1 = getNewHandlerMessage();
					message1.what = 2;
					message1.obj = message;
					sendHandlerMessage(message1);
				} else {
					MessageUtils.sendNetResult(getHandler(), code, message);
				}
			}
		}).start();
	}

	//删除一条信息
	private void deleteMessage(final int position) {
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		// The system id is read now, on the UI thread. The position is carried in arg2 so the
		// handler removes that same index when the server answers.
		final String systemId = getPageDataList().get(position).getSystem_id();
		final String userId = UserPrefs.getString(getPageContext(), "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				int nerResultCode = com.albetia.lovebook.api.JsonUtils.
						parseCode(UserApi.deleteSingleSystemUser(systemId, userId));
				Message message = getNewHandlerMessage();
				message.what = 13;
				message.arg1 = nerResultCode;
				message.arg2 = position;
				sendHandlerMessage(message);
			}
		}).start();
	}


	@Override
	public void onItemClickListener(final int position) {
		Intent intent = null;
		MySystemMsgModel model = getPageDataList().get(position);
		final String userId = UserPrefs.getUserId(getPageContext());
		String type = model.getType();
		// Switching on a String throws NullPointerException when the type is null.
		switch (type) {
			// Types 0, 4, 6, 7 and 8 open the web detail page, passing the system id, the logo id
			// under "id", and the link URL.
			case "0":
			case "4":
			case "6":
			case "7":
			case "8":
				intent = new Intent(getPageContext(), MySystemMsgDetailActivity.class);
				intent.putExtra("system_id", model.getSystem_id());
				intent.putExtra("id", model.getLogo_id());
				intent.putExtra("url", model.getLink_url());
				break;
			case "1":
				// Type 1 clears the stored user and opens login with NEW_TASK and CLEAR_TOP. When
				// the user comes back, onResume finds them logged out and finishes this page.
				UserPrefs.clearUser(getPageContext());
				intent = new Intent(getPageContext(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case "2":
				intent = new Intent(getPageContext(), UserOrderActivity.class);
				// The logo id is sent under the "system_id" key.
				intent.putExtra("system_id", model.getLogo_id());
				intent.putExtra("is_push", true);
				break;
			case "3":
			case "5":
				intent = new Intent(getPageContext(), WjhInfoDetailsActivity.class);
				intent.putExtra("title", model.getTitle());
				intent.putExtra("url", model.getLink_url());
				intent.putExtra("content", model.getContent());
				intent.putExtra("img", "");
				intent.putExtra("type", model.getType());
				intent.putExtra("is_push", true);
				// Both types open the same screen; type 5 sends an empty id and type 3 sends the
				// logo id.
				if (model.getType().equals("5")) {
					intent.putExtra("id", "");
				} else if (model.getType().equals("3")) {
					intent.putExtra("id", model.getLogo_id());
				}
				break;
			case "15":
			case "16":
				// Types 15 and 16 open the user's community page with no extras.
				intent = new Intent(getPageContext(), UserCommunityMyActivity.class);
				break;
		}

		// Any type not listed leaves intent null, so the tap does nothing and the row stays
		// unread.
		if (intent != null) {
			startActivity(intent);
			// State "2" means read. Only unread rows trigger the server update, and the row is
			// flipped locally at once without waiting for the server's result.
			if (!"2".equals(model.getState())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						UserApi.updateSystemState(model.getSystem_id(), userId);
					}
				}).start();
				//更改该消息的状态
				model.setState("2");
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses the progress dialog on every message, including those the base class handles.
		ToastDialogUtils.getInstance().dismissDialog();
		// The base class handles its own list-loading messages first.
		super.processHandlerMsg(msg);
		switch (msg.what) {
			// Sent only after the server returned 100, so every loaded row is marked read.
			case 2:
				ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				List<MySystemMsgModel> pageDataList = getPageDataList();
				for (MySystemMsgModel model : pageDataList) {
					model.setState("2");
				}
				adapter.notifyDataSetChanged();
				break;
			case 13:
				switch (msg.arg1) {
					case 100:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.del_su);
						// arg2 is an int, so List.remove(int) removes by index, not by object.
						getPageDataList().remove(msg.arg2);
						// Deleting the last row switches the page to the NODATA state instead of
						// redrawing an empty list.
						if (getPageDataList().size() <= 0) {
							changeLoadState(LoadState.NODATA);
						} else {
							adapter.notifyDataSetChanged();
						}
						break;
					case -1:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
						break;
					default:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
						break;
				}
				break;
			case 14:
				switch (msg.arg1) {
					case 100:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_su);
						// After a successful clear the list is reloaded through onRefresh.
						onRefresh();
						break;
					case -1:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
						break;
					default:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
						break;
				}
				break;
			case 100:
				// Codes -1 and 100001 show a generic network error; any other code shows the
				// server's message from obj.
				if (msg.arg1 != -1 && msg.arg1 != 100001) {
					ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				} else {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Finishes the page whenever it resumes while the user is logged out.
		if (!UserPrefs.isLoggedIn(getPageContext())) {
			finish();
		}
	}
}
