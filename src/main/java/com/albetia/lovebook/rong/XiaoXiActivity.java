package com.albetia.lovebook.rong;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.DialogUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 消息中心界面
 * 
 */
public class XiaoXiActivity extends HHBaseActivity implements RongIM.ConversationListBehaviorListener {

	/**
	 * Set in initValues; the long-press handler calls through it, so no long press may be handled
	 * before initValues.
	 */
	private RongIM rong;
	/**
	 * Pin state of the conversation last long-pressed; one field serves every conversation and is
	 * overwritten on each long press.
	 */
	private boolean isTop;
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_rong_xiao_xi, null);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.uc_chat);
		//填充fragment ,会话列表界面
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = initConversationListFragment();
		// The fragment goes into the fl_xiao_xi container; commit schedules the transaction rather
		// than running it at once.
		transaction.add(R.id.fl_xiao_xi, fragment);
		transaction.commit();

		rong = RongIM.getInstance();
		
	}

	@Override
	public void initListeners() {
		//会话列表监听
		RongIM.setConversationListBehaviorListener(this);
	}

	/**
	 * 会话列表
	 *
	 */
	private Fragment initConversationListFragment(){
		ConversationListFragment listFragment = new ConversationListFragment();
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
				.build();
		listFragment.setUri(uri);
		return listFragment;
	}

	@Override
	public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
		// Returning false leaves the click to the library's default handling.
		return false;
	}

	/**
	 * 长按会话弹出置顶/取消置顶和删除会话的选项
	 */
	@Override
	public boolean onConversationLongClick(final Context context, View view, final UIConversation conversation) {
		Log.i("zhang","tid="+conversation.getConversationTargetId());
		// The pin state is read fresh from RongIM rather than from the list row. The dialog
		// appears only in onSuccess, so an error leaves the long press with no visible result, and
		// a null conversation counts as not pinned.
		rong.getConversation(conversation.getConversationType(),conversation.getConversationTargetId(), new RongIMClient.ResultCallback<Conversation>() {
			@Override
			public void onSuccess(Conversation conversations) {
				if (conversations==null){
					isTop= false;
				}else {
					isTop =conversations.isTop();
				}
				String ding;
				if (isTop){
					ding=getString(R.string.qu_xiao_zhi_ding);
				}else {
					ding = getString(R.string.zhi_ding_hui_hua);
				}
				rongDialog(ding,conversation);

			}
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

			}
		});

		// True is returned at once, before the lookup finishes, so the library skips its own
		// long-press action.
		return true;
	}

	@Override
	public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
		return false;
	}

	@Override
	public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
		return false;
	}

	private void rongDialog(String ding, final UIConversation conversation) {
		//长按弹出的dialog 选择
		DialogUtils.showRongDialog(getPageContext(),
				conversation.getUIConversationTitle(),
				ding,
				new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View view) {   //切换会话的置顶状态
						// isTop is read when the option is clicked, so the request asks for the
						// opposite of the state loaded for this dialog: a pinned conversation is
						// sent false. On error isTop stays unchanged.
						rong.setConversationToTop(conversation.getConversationType(), conversation.getConversationTargetId(),
								(isTop ? false : true), new RongIMClient.ResultCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean bool) {
								if (isTop) {
									isTop = false;
								}else {
									isTop = true;
								}
							}
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
							}
						});
					}
				}, new HHDialogListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						// A failed removal shows the del_fa toast; success shows nothing here.
						RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getConversationTargetId(), new RongIMClient.ResultCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean arg0) {
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.del_fa);
							}
						});
					}
				});
	}

	/**
	 * This screen sends no handler messages, so nothing is handled here.
	 */
	@Override
	public void processHandlerMsg(Message msg) {

	}
}
