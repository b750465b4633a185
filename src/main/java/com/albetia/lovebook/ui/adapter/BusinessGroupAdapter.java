/*
 * Adapts a list of business groups to an expandable list: each group row shows the group name, its
 * member count and an arrow for the expanded state, and each child row shows one member's avatar,
 * level icon, name and action buttons. Every child button gets a ChildClickListener holding its
 * group and child positions, and onClick picks the action by the clicked view's id. The call
 * button opens a dialog whose two buttons reuse that listener to dial or text the member's login
 * name, and they dismiss it through the shared dialog field. The context passed in must implement
 * AdapterSecondClickListener, which receives the control button clicks.
 */
package com.albetia.lovebook.ui.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WjhMemberInfoActivity;
import com.albetia.lovebook.ui.listener.AdapterSecondClickListener;
import com.albetia.lovebook.ui.model.WjhBusinessGroupListModel;
import com.albetia.lovebook.ui.model.WjhBusinessGroupMemberListModel;
import com.albetia.lovebook.util.HeadImageTransform;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class BusinessGroupAdapter implements ExpandableListAdapter {

	private List<WjhBusinessGroupListModel> groups;
	private Context context;

	private AdapterSecondClickListener listener;

	/**
	 * Holds the dialog last opened by showSendTypeDialog; the tel and SMS branches of onClick
	 * dismiss it, so they depend on that method having run first.
	 */
	private Dialog dialog;

	public BusinessGroupAdapter(Context context,
			List<WjhBusinessGroupListModel> groups) {
		this.context = context;
		this.groups = groups;
		// The cast throws ClassCastException when the context does not implement
		// AdapterSecondClickListener; the control button in each child row reports through this
		// listener.
		listener = (AdapterSecondClickListener) context;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getGroup_member_list()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is just its position, unique only inside one group; getCombinedChildId joins
		// it with the group id.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a fresh row and every listener and
		// visibility is set from scratch.
		View view = View.inflate(context, R.layout.wjh_item_business_manger_child,
				null);
		// 头像
		ImageView headView = (ImageView) ViewUtils.findView(view, R.id.img_ibmc_head);
		// 等级
		ImageView levelView = (ImageView) ViewUtils.findView(view, R.id.img_ibmc_type);
		// 姓名
		TextView nameView = (TextView) ViewUtils.findView(view, R.id.tv_ibmc_name);
		// 拨打电话
		ImageView callView = (ImageView) ViewUtils.findView(view, R.id.img_ibmc_call);
		// 复制微信
		ImageView copyView = (ImageView) ViewUtils.findView(view, R.id.img_ibmc_wx);
		// 操作按钮
		TextView controlView = (TextView) ViewUtils.findView(view,
				R.id.img_ibmc_control);

		WjhBusinessGroupMemberListModel memberListModel = groups.get(
				groupPosition).getGroup_member_list().get(childPosition);

		Glide.with(context.getApplicationContext())
				.load(memberListModel.getHead_img())
				.placeholder(R.drawable.default_head)
				.transform(new HeadImageTransform(context.getApplicationContext()))
				.error(R.drawable.default_head).crossFade().into(headView);

		WorkPageUtils.setLevelIcon(memberListModel.getRole_type(), levelView);

		nameView.setText(memberListModel.getNick_name());

		// TextUtils.isEmpty covers both null and "", so the copy button, and with it the clipboard
		// branch of onClick, appears only for members with a WeChat value.
		if (TextUtils.isEmpty(memberListModel.getWe_chat())) {
			copyView.setVisibility(View.GONE);
		} else {
			copyView.setVisibility(View.VISIBLE);
		}

		// Four listener instances carry the same positions; onClick tells them apart only by the
		// id of the view that was clicked.
		callView.setOnClickListener(new ChildClickListener(groupPosition,
				childPosition));
		headView.setOnClickListener(new ChildClickListener(groupPosition,
				childPosition));
		copyView.setOnClickListener(new ChildClickListener(groupPosition,
				childPosition));
		controlView.setOnClickListener(new ChildClickListener(groupPosition,
				childPosition));
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getGroup_member_list().size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// The top bit marks a child id, bits 32 to 62 hold the low 31 bits of the group id, and
		// the low 32 bits hold the child id; group 2, child 5 gives 0x8000000200000005, while
		// group 2 alone gives 0x0000000200000000 with the top bit clear.
		return 0x8000000000000000L | ((groupId & 0x7FFFFFFFL) << 32)
				| (childId & 0xFFFFFFFFL);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return (groupId & 0x7FFFFFFFL) << 32;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = View.inflate(context,
				R.layout.wjh_item_business_manger_group, null);
		ImageView expandedView = (ImageView) ViewUtils.findView(view,
				R.id.img_ibmg_expanded);
		TextView nameView = (TextView) ViewUtils.findView(view, R.id.tv_ibmg_name);
		TextView memberView = (TextView) ViewUtils.findView(view, R.id.tv_ibmg_num);
		expandedView.setImageResource(isExpanded ? R.drawable.bm_right_down
				: R.drawable.bm_right);
		nameView.setText(groups.get(groupPosition).getGrouping_name());
		memberView.setText(groups.get(groupPosition).getGroup_member_list()
				.size()
				+ "");
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when groups has no entries.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	/**
	 * Registration does nothing, so changes to the groups list never reach the list view through
	 * an observer.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	/**
	 * 弹出选择拨打电话还是发送短信的对话框
	 */
	private void showSendTypeDialog(int groupPosition, int childPosition) {

		// Each call builds a new Dialog and overwrites the field, so only the newest one is
		// dismissed by its buttons.
		dialog = new Dialog(context, R.style.albetia_dialog);
		View dialogView = View.inflate(context,
				R.layout.wjh_dialog_my_team_choose_send_type, null);
		dialog.setContentView(dialogView);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = ScreenUtils.getScreenWidth(context);
		// The dialog is 30 dp narrower than the screen; on a 1080 px screen where 30 dp comes to
		// 90 px, the width is 990 px.
		params.width = width - DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(params);
		dialog.show();

		// 1. 拨打电话
		TextView callView = (TextView) ViewUtils.findView(dialogView,
				R.id.tv_dmt_tel);
		// 2. 发送短信
		TextView msgView = (TextView) ViewUtils.findView(dialogView,
				R.id.tv_dmt_send_msg);
		// Both dialog buttons go through ChildClickListener and are routed by their ids tv_dmt_tel
		// and tv_dmt_send_msg.
		callView.setOnClickListener(new ChildClickListener(groupPosition, childPosition));
		msgView.setOnClickListener(new ChildClickListener(groupPosition, childPosition));
	}

	private class ChildClickListener implements View.OnClickListener {

		private int groupPosition, childPosition;

		public ChildClickListener(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.img_ibmc_call:
				showSendTypeDialog(groupPosition, childPosition);
				break;
			case R.id.img_ibmc_head:
				WjhBusinessGroupMemberListModel memberListModel = groups.get(
						groupPosition).getGroup_member_list().get(childPosition);
				intent = new Intent(context, WjhMemberInfoActivity.class);
				// The member's fields travel as string-keyed extras; renaming a key changes what
				// the started activity receives under that name.
				intent.putExtra("userId", memberListModel.getUser_id());
				intent.putExtra("nickName", memberListModel.getNick_name());
				intent.putExtra("headImg", memberListModel.getHead_img());
				intent.putExtra("wx", memberListModel.getWe_chat());
				intent.putExtra("loginName", memberListModel.getLogin_name());
				intent.putExtra("is_allow_control",
						memberListModel.getIs_allow_control());
				context.startActivity(intent);
				break;
			case R.id.img_ibmc_wx:
				// The success toast is shown before the clip is written.
				ToastDialogUtils.getInstance().showToastRes(context, R.string.mtf_copy_wx_su);
				
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the member's WeChat value with a null clip label.
				cmb.setPrimaryClip(ClipData.newPlainText(null, groups.get(
						groupPosition).getGroup_member_list().get(childPosition)
						.getWe_chat()));
				break;
			case R.id.tv_dmt_tel:
				// 拨打电话
				dialog.dismiss();
				// The login name is used as the phone number; ACTION_DIAL only opens the dialer
				// with it filled in and places no call by itself.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ groups.get(groupPosition).getGroup_member_list()
								.get(childPosition).getLogin_name()));
				context.startActivity(intent);
				break;
			case R.id.tv_dmt_send_msg:
				// 发送短信
				dialog.dismiss();
				// An smsto: URI addressed to the login name, with an empty sms_body, opens a
				// messaging app on a blank message.
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
						+ groups.get(groupPosition).getGroup_member_list()
								.get(childPosition).getLogin_name()));
				intent.putExtra("sms_body", "");
				context.startActivity(intent);
				break;
			case R.id.img_ibmc_control:
				// Hands both positions and the clicked view to the hosting context.
				listener.adapterViewClickSecond(groupPosition,childPosition, v);
				break;
			default:
				break;
			}
		}
	}

}
