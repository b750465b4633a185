/*
 * Displays team members with avatar, nickname, member count, role icon and contact buttons, and
 * one ItemClickListener type handles every tap by switching on the clicked view's id. Avatar taps
 * open WjhMemberInfoActivity with the member's details. The WeChat icon, shown only when the
 * member has a WeChat id, copies that id to the clipboard. The phone icon opens a dialog whose two
 * options dial or text the member's login name, so an option tap always follows
 * showSendTypeDialog.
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
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WjhMemberInfoActivity;
import com.albetia.lovebook.ui.model.WjhMyTeamModel;
import com.albetia.lovebook.util.HeadImageTransform;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class MyTeamAdapter extends BaseListAdapter<WjhMyTeamModel> {

    /**
     * Holds the latest contact-type dialog; each showSendTypeDialog call replaces it, and the dial
     * and message branches dismiss whatever it holds.
     */
    private Dialog dialog;

    public MyTeamAdapter(Context context, List<WjhMyTeamModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.wjh_item_my_team, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) ViewUtils.findView(convertView, R.id.img_imt_head);
            holder.typeView = (ImageView) ViewUtils.findView(convertView, R.id.img_imt_type);
            holder.wxView = (ImageView) ViewUtils.findView(convertView, R.id.img_imt_wx);
            holder.nameView = (TextView) ViewUtils.findView(convertView, R.id.tv_imt_name);
            holder.numView = (TextView) ViewUtils.findView(convertView, R.id.tv_imt_num);
            holder.telView = (ImageView) ViewUtils.findView(convertView, R.id.img_imt_tel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WjhMyTeamModel model = getList().get(position);

        // Glide is tied to the application context, and default_head serves as both the
        // placeholder and the error image, with HeadImageTransform applied to the loaded picture.
        Glide.with(getContext().getApplicationContext())
                .load(model.getHead_img())
                .placeholder(R.drawable.default_head)
                .transform(new HeadImageTransform(getContext()))//自定义转换
                .error(R.drawable.default_head)
                .crossFade()
                .into(holder.avatarView);
        holder.nameView.setText(model.getNick_name());
        holder.numView.setText(model.getTotal_member());

        //微信
        if (TextUtils.isEmpty(model.getWe_chat())) {
            holder.wxView.setVisibility(View.GONE);
            // Clearing the listener matters because rows are recycled: a view last bound to a
            // member with WeChat would otherwise keep a listener for that member's position.
            holder.wxView.setOnClickListener(null);
        } else {
            holder.wxView.setVisibility(View.VISIBLE);
            holder.wxView.setOnClickListener(new ItemClickListener(position));
        }

        WorkPageUtils.setLevelIcon(model.getRole_type(), holder.typeView);

        // Listeners are recreated on each bind so their captured position matches the member now
        // shown in this row.
        holder.telView.setOnClickListener(new ItemClickListener(position));
        holder.avatarView.setOnClickListener(new ItemClickListener(position));
        return convertView;
    }

    private void showSendTypeDialog(int pos) {
        dialog = new Dialog(getContext(), R.style.albetia_dialog);
        View view = View.inflate(getContext(), R.layout.wjh_dialog_my_team_choose_send_type, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //宽度设置为屏幕宽度减去30dp
        layoutParams.width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 30.0f);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();

        TextView telText = (TextView) ViewUtils.findView(view, R.id.tv_dmt_tel);
        TextView sendMsgText = (TextView) ViewUtils.findView(view, R.id.tv_dmt_send_msg);

        // Each option captures pos, so the member chosen from the row is still known when the
        // dialog's own views are tapped.
        telText.setOnClickListener(new ItemClickListener(pos));
        sendMsgText.setOnClickListener(new ItemClickListener(pos));
    }


    private class ViewHolder {
        ImageView avatarView;
        ImageView typeView;
        ImageView wxView;
        TextView nameView;
        TextView numView;
        ImageView telView;
    }

    /**
     * Shared by row views and dialog views. position is the index captured at bind or dialog time,
     * and it is re-read from getList only when the tap happens.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int o) {
            this.position = o;
        }

        @Override
        public void onClick(View v) {
            WjhMyTeamModel model;
            switch (v.getId()) {
                case R.id.img_imt_wx://复制微信
                    ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.mtf_copy_wx_su);
                    ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip has a null label and carries only the member's WeChat id as plain
                    // text.
                    ClipData data = ClipData.newPlainText(null, getList().get(position).getWe_chat());
                    manager.setPrimaryClip(data);
                    break;
                case R.id.img_imt_tel:
                    showSendTypeDialog(position);
                    break;
                case R.id.tv_dmt_tel:
                    dialog.dismiss();
                    // The login name is used as the number for both the dial and SMS intents;
                    // ACTION_DIAL only opens the dialer pre-filled and does not place the call.
                    Intent i1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getList().get(position).getLogin_name()));
                    getContext().startActivity(i1);
                    break;
                case R.id.tv_dmt_send_msg:
                    dialog.dismiss();
                    Intent i2 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getList().get(position).getLogin_name()));
                    // sms_body is set to an empty string, so the messaging app opens with no draft
                    // text.
                    i2.putExtra("sms_body", "");
                    getContext().startActivity(i2);
                    break;
                case R.id.img_imt_head:
                    model = getList().get(position);
                    Intent i = new Intent(getContext(), WjhMemberInfoActivity.class);
                    i.putExtra("userId", model.getUser_id());
                    i.putExtra("nickName", model.getNick_name());
                    i.putExtra("headImg", model.getHead_img());
                    i.putExtra("wx", model.getWe_chat());
                    i.putExtra("loginName", model.getLogin_name());
                    i.putExtra("is_allow_control", model.getIs_allow_control());
                    getContext().startActivity(i);
                    break;

            }
        }
    }
}
