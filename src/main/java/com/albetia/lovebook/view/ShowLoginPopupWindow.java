/*
 * Shows a list of remembered login accounts in a popup that is the screen width minus 32dp wide
 * and 200dp tall. The constructor inflates the list layout, binds an adapter over the given list
 * and registers itself for item clicks. The context passed in must implement
 * LoginNoteAdapterViewClickListener, which receives the chosen account's login name. Choosing an
 * item or tapping the content area closes the window, and delete removes an entry, closing the
 * window once none remain.
 */
package com.albetia.lovebook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.adapter.LoginAccountNoteAdapter;
import com.albetia.lovebook.ui.imp.LoginNoteAdapterViewClickListener;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 对登录账号的弹窗
 */
public class ShowLoginPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private List<LoginAccountNoteModel> list = new ArrayList<LoginAccountNoteModel>();;
	private ListView listview;
	private LoginAccountNoteAdapter adapter;
	private LoginNoteAdapterViewClickListener clickListener;

	@SuppressLint("InflateParams")
	public ShowLoginPopupWindow(final Context context, List<LoginAccountNoteModel> lists) {
		super(context);
		this.list = lists;
		// The cast throws ClassCastException if the context does not implement the listener
		// interface, so the popup can only be built from such a context.
		clickListener = (LoginNoteAdapterViewClickListener) context; // 获取adapter点击事件
		// 获得屏幕的宽度
		int width = HHScreenUtils.getScreenWidth(context);
		// 得到view
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_popuwindow_list, null);
		listview = (ListView) HHViewHelper.getViewByID(view, R.id.lv_popuwindow_list);

		this.setContentView(view);
		// 设置宽度，左右共留出32dp
		this.setWidth(width - HHDensityUtils.dip2px(context, 32));
		// 设置高度
		this.setHeight(HHDensityUtils.dip2px(context, 200));
		// 设置可以获取焦点
		this.setFocusable(true);
		// 设置外部布局可点击
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		this.setBackgroundDrawable(dw);

		// 点击内容区域关闭弹窗
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 初始化适配器
		adapter = new LoginAccountNoteAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setDivider(new ColorDrawable(context.getResources().getColor(R.color.background)));
		listview.setDividerHeight(1);
		listview.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes this window's own list directly, so that list and the adapter's
		// rows must stay in the same order.
		LoginAccountNoteModel model = list.get(position);
		clickListener.adapterViewClick(position, view, model.getLogin_name());
		this.dismiss();
	}

	public void delete(int position, Context context) {
		LoginAccountNoteModel model = list.get(position);
		list.remove(position);
		// While entries remain, the rows are refreshed; an emptied list closes the window instead
		// of leaving an empty box on screen.
		if (list.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			dismiss();
		}
	}
}
