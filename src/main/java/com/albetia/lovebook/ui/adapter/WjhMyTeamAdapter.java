/*
 * Lists team members with head image, nick name, member count, role icon and an optional WeChat
 * icon, and turns taps into actions. One MyClickListener class, built with the row position,
 * dispatches on the clicked view's id. The head opens the member info screen, the WeChat icon
 * copies the WeChat id, and the phone icon opens a dialog whose two entries dial or text the
 * member's login name. The dialog field is shared between showChooseSendTypeDialog, which creates
 * it, and the dialog's click cases, which dismiss it.
 */
package com.albetia.lovebook.ui.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WjhMemberInfoActivity;
import com.albetia.lovebook.ui.model.WjhMyTeamModel;
import com.albetia.lovebook.utils.CommonUtils;
import com.albetia.lovebook.util.HeadImageTransform;

import java.util.List;

public class WjhMyTeamAdapter extends HHBaseAdapter<WjhMyTeamModel> {
	/**
	 * Holds the dialog last opened by showChooseSendTypeDialog. The tel and send-message click
	 * cases dismiss it, and those cases fire only from views inside that dialog, so the field is
	 * set by then.
	 */
	private Dialog dialog;

	public WjhMyTeamAdapter(Context context, List<WjhMyTeamModel> list) {
		super(context, list);
	}

	/**
	 * Builds a new dialog on each tap and sets its width to the screen width minus 30 dp after
	 * setContentView. It then shows the dialog and wires both text entries to a listener carrying
	 * the same position, so the chosen action targets the member whose phone icon was tapped.
	 */
	private void showChooseSendTypeDialog(int position) {
		dialog = new Dialog(this.getContext(), R.style.albetia_dialog);
		View view = View.inflate(this.getContext(), R.layout.wjh_dialog_my_team_choose_send_type, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = HHScreenUtils.getScreenWidth(this.getContext()) -
				HHDensityUtils.dip2px(this.getContext(), 30);
		dialog.getWindow().setAttributes(params);
		dialog.show();
		TextView tvTel = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dmt_tel);
		TextView tvMsg = (TextView) HHViewHelper.getViewByID(view, R.id.tv_dmt_send_msg);
		tvTel.setOnClickListener(new MyClickListener(position));
		tvMsg.setOnClickListener(new MyClickListener(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.wjh_item_my_team, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_imt_head);
			holder.typeImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_imt_type);
			holder.wxImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_imt_wx);
			holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_imt_name);
			holder.numTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_imt_num);
			holder.telImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_imt_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The head image loads through Glide on the application context, using default_head while
		// loading and on error, and is reshaped by HeadImageTransform.
		WjhMyTeamModel model = this.getList().get(position);

		//头像
		Glide.with(this.getContext().getApplicationContext())
				.load(model.getHead_img())
				.placeholder(R.drawable.default_head)
				.transform(new HeadImageTransform(getContext()))
				.error(R.drawable.default_head)
				.crossFade()
				.into(holder.headImageView);

		//昵称
		holder.nameTextView.setText(model.getNick_name());
		//人数
		holder.numTextView.setText(model.getTotal_member());
		// A row without a WeChat id hides the icon and clears its listener. Clearing matters
		// because a recycled row may still carry a listener from a member who had an id.
		if (TextUtils.isEmpty(model.getWe_chat())) {
			holder.wxImageView.setVisibility(View.GONE);
			holder.wxImageView.setOnClickListener(null);
		} else {
			holder.wxImageView.setVisibility(View.VISIBLE);
			holder.wxImageView.setOnClickListener(new MyClickListener(position));
		}

		CommonUtils.setUserTypeIcon(model.getRole_type(),holder.typeImageView);
		// Listeners are replaced on every bind so that their stored position always matches the
		// row currently shown.
		holder.telImageView.setOnClickListener(new MyClickListener(position));
		holder.headImageView.setOnClickListener(new MyClickListener(position));

		return convertView;
	}

	private class ViewHolder {
		ImageView headImageView;
		ImageView wxImageView;
		ImageView typeImageView;
		TextView nameTextView;
		TextView numTextView;
		ImageView telImageView;
	}
	private class MyClickListener implements View.OnClickListener {
		private int position = 0;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_dmt_tel://打电话
					// The login name is used as the number in the tel: URI. ACTION_DIAL only opens
					// the dialer with the number filled in, and the sms case likewise opens a
					// composer with an empty body.
					dialog.dismiss();
					Intent intentDail = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
							getList().get
									(position)
							.getLogin_name()));
					getContext().startActivity(intentDail);
					break;
				case R.id.tv_dmt_send_msg://发短信
					dialog.dismiss();
					Intent msg = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getList().get
							(position).getLogin_name()));
					msg.putExtra("sms_body", "");
					getContext().startActivity(msg);
					break;
				case R.id.img_imt_head://成员信息
					// Passes the member's fields as extras under the keys userId, nickName,
					// headImg, wx, loginName and is_allow_control.
					WjhMyTeamModel model = getList().get(position);
					Intent intent = new Intent(getContext(), WjhMemberInfoActivity.class);
					intent.putExtra("userId",model.getUser_id());
					intent.putExtra("nickName", model.getNick_name());
					intent.putExtra("headImg", model.getHead_img());
					intent.putExtra("wx", model.getWe_chat());
					intent.putExtra("loginName", model.getLogin_name());
					intent.putExtra("is_allow_control", model.getIs_allow_control());
					getContext().startActivity(intent);
					break;

				case R.id.img_imt_wx://复制微信号
					// The toast is shown before the copy; the clip has no label and holds the
					// member's WeChat id as plain text.
					HHTipUtils.getInstance().showToast(getContext(), com.albetia.lovebook.R.string
							.mtf_copy_wx_su);
					ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context
							.CLIPBOARD_SERVICE);
					ClipData mClipData = ClipData.newPlainText(null, getList().get
							(position).getWe_chat());
					cm.setPrimaryClip(mClipData);
					break;

				case R.id.img_imt_tel://电话或消息
					showChooseSendTypeDialog(position);
					break;
			}
		}
	}
}
