/*
 * Binds a two-level list in which each group row shows an expand arrow, the group name and its
 * member count, and each child row shows one member's avatar, nickname and action buttons. Clicks
 * on the child's buttons and on the two options of a small dialog all go through MyClickListener,
 * which branches on the clicked view id. The avatar opens a member-info screen and the management
 * button is reported to the host. The WeChat button copies the member's WeChat id, and the call
 * button opens the dialog whose options dial or text the member's login name.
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
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WjhMemberInfoActivity;
import com.albetia.lovebook.ui.imp.AdapterViewClickSecondListener;
import com.albetia.lovebook.ui.model.WjhBusinessGroupListModel;
import com.albetia.lovebook.ui.model.WjhBusinessGroupMemberListModel;
import com.albetia.lovebook.util.HeadImageTransform;

import java.util.List;

public class WjhBusinessManagerAdapter implements ExpandableListAdapter{

	/**
	 * Groups in display order; each group's getGroup_member_list() supplies its children, so group
	 * and child positions index straight into this list and its nested lists.
	 */
	private List<WjhBusinessGroupListModel> list;
	private Context context;
	/**
	 * Holds the dialog most recently built by showChooseSendTypeDialog; the tel and SMS cases in
	 * MyClickListener dismiss it, so those cases rely on that method having run first.
	 */
	private Dialog dialog;
	private AdapterViewClickSecondListener listener;

	public WjhBusinessManagerAdapter(Context context,
			List<WjhBusinessGroupListModel> list) {
		super();
		this.context = context;
		this.list = list;
		// The context is cast to the listener interface, so the adapter must be built with a
		// context that implements AdapterViewClickSecondListener or construction throws
		// ClassCastException; the management button reports through it.
		listener = (AdapterViewClickSecondListener) context;
	}

	/**
	 * 选择发送的方式
	 *
	 * @param groupPosition
	 */
	private void showChooseSendTypeDialog(int groupPosition, int childPosition) {
		// Each call builds a new dialog and replaces the field, then sets its width to the screen
		// width less 30dp before showing it.
		dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context,
				R.layout.wjh_dialog_my_team_choose_send_type, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		dialog.show();
		TextView telTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_dmt_tel);
		TextView sendMsgTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_dmt_send_msg);
		// Both options get listeners carrying the same positions as the row's call button, so
		// MyClickListener can look up that member's login name to dial or message.
		telTextView.setOnClickListener(new MyClickListener(groupPosition,
				childPosition));
		sendMsgTextView.setOnClickListener(new MyClickListener(groupPosition,
				childPosition));
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getGroup_member_list().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getGroup_member_list().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Each call inflates a new row rather than reusing convertView, then shows the down arrow
		// while the group is expanded and the right arrow while it is collapsed.
		convertView = View.inflate(context, R.layout.wjh_item_business_manger_group, null);
		ImageView imageView = HHViewHelper.getViewByID(convertView, R.id.img_ibmg_expanded);
		TextView nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ibmg_name);
		TextView numTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ibmg_num);
		if (isExpanded){
			imageView.setImageResource(R.drawable.bm_right_down);
		}else {
			imageView.setImageResource(R.drawable.bm_right);
		}
		nameTextView.setText(list.get(groupPosition).getGrouping_name());
		// The count is appended to an empty string so setText receives text; passing the int alone
		// would make TextView treat it as a string resource id.
		numTextView.setText(list.get(groupPosition).getGroup_member_list().size() + "");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The member at these positions supplies the avatar, nickname and WeChat flag; Glide loads
		// the avatar through HeadImageTransform and shows default_head while loading and on error.
		convertView = View.inflate(context, R.layout.wjh_item_business_manger_child, null);
		ImageView headImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_ibmc_head);
		TextView nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_ibmc_name);
		ImageView telImageView = HHViewHelper.getViewByID(convertView, R.id.img_ibmc_call);
		ImageView wxImageView = HHViewHelper.getViewByID(convertView, R.id.img_ibmc_wx);
		TextView controlImageView = HHViewHelper.getViewByID(convertView, R.id.img_ibmc_control);
		WjhBusinessGroupMemberListModel model = list.get(groupPosition).getGroup_member_list().get(childPosition);
		Glide.with(context.getApplicationContext())
				.load(model.getHead_img())
				.placeholder(R.drawable.default_head)
				.transform(new HeadImageTransform(context.getApplicationContext()))
				.error(R.drawable.default_head).crossFade().into(headImageView);
		nameTextView.setText(model.getNick_name());
		// The WeChat button appears only when the member has a non-empty WeChat id, because
		// clicking it copies that id.
		if (TextUtils.isEmpty(model.getWe_chat())){
			wxImageView.setVisibility(View.GONE);
		}else {
			wxImageView.setVisibility(View.VISIBLE);
		}
		// All four buttons use the same listener type, which branches on the clicked view id; each
		// instance captures this row's group and child positions.
		telImageView.setOnClickListener(new MyClickListener(groupPosition, childPosition));//通话
		headImageView.setOnClickListener(new MyClickListener(groupPosition, childPosition));//点击头像
		wxImageView.setOnClickListener(new MyClickListener(groupPosition, childPosition));//微信
		controlImageView.setOnClickListener(new MyClickListener(groupPosition, childPosition));//管理
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	/**
	 * Carries the positions of the row or dialog it was attached to and maps each clicked view id
	 * to an action; ids not listed in the switch do nothing.
	 */
	private class MyClickListener implements View.OnClickListener {

		/**
		 * 点击的分组
		 */
		private int groupPosition;
		/**
		 * 点击的孩子
		 */
		private int childPosition;

		public MyClickListener(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.tv_dmt_tel:// 打电话
					dialog.dismiss();
					// ACTION_DIAL with the login name as the number opens the dialer with it
					// filled in rather than placing the call.
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ list.get(groupPosition).getGroup_member_list().get(childPosition)
							.getLogin_name()));
					context.startActivity(intent);
					break;
				case R.id.tv_dmt_send_msg:// 发短信
					dialog.dismiss();
					// smsto: with an empty sms_body opens a messaging app addressed to the login
					// name with a blank draft.
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
							+ list.get(groupPosition).getGroup_member_list().get(childPosition).getLogin_name()));
					intent.putExtra("sms_body", "");
					context.startActivity(intent);
					break;
				case R.id.img_ibmc_head://点击头像
					WjhBusinessGroupMemberListModel model = list.get(groupPosition).getGroup_member_list().get(childPosition);
					// The member-info screen receives the member's fields as extras under these
					// keys, so it has to read them with the same names.
					intent = new Intent(context, WjhMemberInfoActivity.class);
					intent.putExtra("userId", model.getUser_id());
					intent.putExtra("nickName", model.getNick_name());
					intent.putExtra("headImg", model.getHead_img());
					intent.putExtra("wx", model.getWe_chat());
					intent.putExtra("loginName", model.getLogin_name());
					intent.putExtra("is_allow_control", model.getIs_allow_control());
					context.startActivity(intent);
				break;
				case R.id.img_ibmc_control://管理
					// Management is handled by the host, which gets both positions and the clicked
					// view.
					listener.adapterViewClickSecond(groupPosition, childPosition, v);
				break;
				case R.id.img_ibmc_wx://微信号
					// The toast is shown before the clipboard write; the clip has no label and
					// carries only the member's WeChat id.
					HHTipUtils.getInstance().showToast(context, R.string.mtf_copy_wx_su);
					ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setPrimaryClip(ClipData.newPlainText(null, list.get(groupPosition).getGroup_member_list().get(childPosition).getWe_chat()));
				break;
				case R.id.img_ibmc_call://拨打电话
					// The call button does not dial directly; it opens the dialog, whose tel and
					// SMS options come back to this switch.
					showChooseSendTypeDialog(groupPosition, childPosition);
				break;
			}
		}
	}
}
