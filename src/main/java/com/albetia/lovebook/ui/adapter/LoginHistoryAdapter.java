/*
 * Renders remembered login accounts, one name per row. The row whose user id matches the one
 * stored in UserPrefs is highlighted, and every other row gets a delete icon. Rows reuse a
 * ViewHolder kept in the view tag. A delete tap is forwarded with the row position to the hosting
 * context's adapterViewClick, provided that context implements AdapterItemClickListener.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

public class LoginHistoryAdapter extends BaseListAdapter<LoginAccountNoteModel> {

    private AdapterItemClickListener listener;

    public LoginHistoryAdapter(Context context, List<LoginAccountNoteModel> list) {
        super(context, list);
        // listener is set only by this check, so it stays null when the context does not implement
        // AdapterItemClickListener.
        if (context instanceof AdapterItemClickListener) {
            this.listener = (AdapterItemClickListener) context;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.wjh_item_user_history_login, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) ViewUtils.findView(convertView, R.id.tv_iuhl_name);
            holder.deleteView = (ImageView) ViewUtils.findView(convertView, R.id.img_ihul_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LoginAccountNoteModel model = getList().get(position);

        holder.nameView.setText(model.getLogin_name());

        // The stored user id is the receiver of equals, so a null user id on the model simply
        // falls into the else branch; both branches set size, colour and visibility so recycled
        // rows never keep the previous row's styling.
        if (UserPrefs.getUserId(getContext()).equals(model.getUser_id())) {
            holder.nameView.setTextSize(14);
            holder.nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.nameView.setTextSize(12);
            holder.nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
            holder.deleteView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, because a recycled row would otherwise report the
        // position it was first bound to.
        holder.deleteView.setOnClickListener(new DeleteClickListener(position));
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView deleteView;
    }

    private class DeleteClickListener implements View.OnClickListener {
        int position;

        public DeleteClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Only the delete icon is given this listener, so the id check passes every tap it
            // actually receives.
            switch (v.getId()) {
                case R.id.img_ihul_delete:
                    listener.adapterViewClick(position, v);
                    break;
            }
        }
    }
}
