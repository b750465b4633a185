/*
 * Pop-up list of saved login accounts, built over the caller's list through
 * LoginAccountNoteAdapter. Row taps go out through the context cast to AdapterStringClickListener.
 * handleEmptyItem removes an entry from both the shared list and local storage, then refreshes the
 * adapter or closes the window when none remain.
 */
package com.albetia.lovebook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.ui.adapter.LoginAccountNoteAdapter;
import com.albetia.lovebook.ui.listener.AdapterStringClickListener;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;

import java.util.List;

/**
 * 登录页的历史账号弹窗。context必须实现AdapterStringClickListener：
 * 点一个账号时回调它的登录名；点删除时回调的值为null，由handleEmptyItem删掉这个账号。
 */
public class AccountPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private List<LoginAccountNoteModel> list;
	private LoginAccountNoteAdapter adapter;
	private AdapterStringClickListener clickListener;

	@SuppressLint("InflateParams")
	public AccountPopupWindow(Context context, List<LoginAccountNoteModel> list) {
		super(context);
		// 直接使用调用者的集合，删除时调用者的集合也跟着变化
		this.list = list;
		// The cast throws ClassCastException if the context does not implement the listener.
		clickListener = (AdapterStringClickListener) context;
		View view = View.inflate(context, R.layout.activity_popuwindow_list, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_popuwindow_list);
		setContentView(view);
		// 宽度为屏幕宽度减去左右各16dp，高度200dp
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Example: a 1080px screen at density 3 gives 1080 - 96 = 984px.
		setWidth(width - dp(context, 32));
		setHeight(dp(context, 200));
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
		// Taps on the content view outside the list rows close the window.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adapter = new LoginAccountNoteAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.background)));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Converts dp to pixels, rounding to the nearest whole pixel.
	 */
	private static int dp(Context context, float value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener runs before dismiss, with the login name of the tapped row.
		clickListener.onItemClick(position, view, list.get(position).getLogin_name());
		dismiss();
	}

	/**
	 * 删除第position个历史账号（本地记录和列表中都删掉）；删完最后一个时关闭弹窗
	 */
	public void handleEmptyItem(int position, Context context) {
		// Removes by index, so later positions shift down by one; an out-of-range position throws
		// IndexOutOfBoundsException before anything is deleted locally.
		LoginAccountNoteModel model = list.remove(position);
		LocalDataManager.getInstance(context).deleteLoginHistory(model.getUser_id());
		if (list.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			// When the list becomes empty the adapter is not notified; the window just closes.
			dismiss();
		}
	}
}
