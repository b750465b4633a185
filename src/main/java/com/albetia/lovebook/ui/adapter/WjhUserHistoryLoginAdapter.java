/*
 * Lists saved login accounts by login name. The row whose user id equals UserInfoUtils.getUserID
 * is styled larger, in black and without a delete icon; other rows are smaller, gray and
 * deletable. Delete taps go, with the row position and the icon view, to the constructing context
 * when that context implements AdapterViewClickListener.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.imp.AdapterViewClickListener;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;
import com.albetia.lovebook.utils.UserInfoUtils;

import java.util.List;

public class WjhUserHistoryLoginAdapter extends HHBaseAdapter<LoginAccountNoteModel> {

	/**
	 * Set in the constructor only when the context implements AdapterViewClickListener; otherwise
	 * it stays null.
	 */
	private AdapterViewClickListener listener;

	public WjhUserHistoryLoginAdapter(Context context, List<LoginAccountNoteModel> list) {
		super(context, list);
		if (context instanceof AdapterViewClickListener) {
			listener = (AdapterViewClickListener) context;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.wjh_item_user_history_login, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_iuhl_name);
			holder.delImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_ihul_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LoginAccountNoteModel model = this.getList().get(position);
		holder.nameTextView.setText(model.getLogin_name());
		// Text size, color and icon visibility are set in both branches because a recycled row may
		// have shown the other kind of account.
		if (UserInfoUtils.getUserID(getContext()).equals(model.getUser_id())) {
			holder.nameTextView.setTextSize(14);
			holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
			holder.delImageView.setVisibility(View.GONE);
		} else {
			holder.nameTextView.setTextSize(12);
			holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
			holder.delImageView.setVisibility(View.VISIBLE);
		}

		// A listener is attached even to the hidden icon of the matching row; a view set to GONE
		// receives no taps, so only visible icons report.
		holder.delImageView.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	private class MyClickListener implements View.OnClickListener {
		int posi;

		public MyClickListener(int posi) {
			super();
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_ihul_delete:
					listener.adapterViewClick(posi, v);
					break;
			}

		}
	}

	private class ViewHolder {
		TextView nameTextView;
		ImageView delImageView;
	}

}
