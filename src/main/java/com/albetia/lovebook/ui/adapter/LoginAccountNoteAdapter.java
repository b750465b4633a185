/*
 * Lists remembered login accounts. Each LoginAccountNoteModel row shows an avatar, a nickname and
 * a login name, plus a delete link. The adapter gets its click listener from the Context it is
 * built with, and the delete link reports the row position back through that listener.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterStringClickListener;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;
import com.albetia.lovebook.util.HeadImageTransform;

import java.util.List;

/**
 * 账号记录适配器
 */
public class LoginAccountNoteAdapter extends BaseListAdapter<LoginAccountNoteModel> {

    /**
     * Taken from the constructor's context and kept for the adapter's whole life.
     */
    private AdapterStringClickListener listener;

    public LoginAccountNoteAdapter(Context context, List<LoginAccountNoteModel> list) {
        super(context, list);
        // The context passed in must implement AdapterStringClickListener; otherwise this cast
        // throws ClassCastException during construction.
        listener = (AdapterStringClickListener) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //.1 给item对象赋值
        final LoginAccountNoteHolder holder;

        //.2 判断是否能复用convertView
        if (convertView == null) {
            //.3 如果不能复用 创建item对象
            holder = new LoginAccountNoteHolder();
            //.4 得到item的子view的布局对象 并初始化子view
            convertView = View.inflate(getContext(), R.layout.item_login_account_note, null);
            holder.head = (ImageView) ViewUtils.findView(convertView, R.id.img_login_note_head);

            holder.name = (TextView) ViewUtils.findView(convertView, R.id.tv_login_note_name);
            holder.number = (TextView) ViewUtils.findView(convertView, R.id.tv_login_note_number);

            holder.deleteButton = (TextView) ViewUtils.findView(convertView, R.id.tv_login_note_del);

            //.5 把item对象存到convertView中
            convertView.setTag(holder);
        } else {
            //.6 如果是复用item 则从converView中获取item对象
            holder = (LoginAccountNoteHolder) convertView.getTag();
        }

        //.7 普通业务方法
        LoginAccountNoteModel model = this.getList().get(position);

        // The launcher icon serves as both placeholder and error image for avatars.
        Glide.with(this.getContext()).load(model.getHead_image())
                .placeholder(R.drawable.ic_launcher)
                .transform(new HeadImageTransform(this.getContext()))
                .error(R.drawable.ic_launcher)
                .crossFade()
                .into(holder.head);

        holder.name.setText(model.getNick_name());
        // The number field shows the login name.
        holder.number.setText(model.getLogin_name());
        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the position and the clicked view; the third argument is null, so
                // the receiver has to find the account from the position.
                listener.onItemClick(position, v, null);
            }
        });

        return convertView;
    }

    /**
     * item子view的填充器
     */
    private class LoginAccountNoteHolder {
        ImageView head;
        TextView name, number, deleteButton;
    }
}
