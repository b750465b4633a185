/*
 * A full-width bottom popup lists the strings of a string-array resource, reports the tapped row's
 * index to an OnItemClickListenerForPop, then closes. The constructor inflates the layout and
 * wires the cancel text and list rows to dismiss. It copies the array into the list the adapter
 * shares. It also installs a touch listener that closes the popup when a touch is released above
 * the pop_layout panel. notifyDataCahnage refills that same list and swaps the listener, so one
 * window can be reused with another array.
 */
package com.albetia.lovebook.utils.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.adapter.PopupWindowAdapter;
import com.albetia.lovebook.second.imp.OnItemClickListenerForPop;

import java.util.ArrayList;
import java.util.List;

public class ShowReplyBottomPopupWindow extends PopupWindow{
	
	private ListView listView;
	
	private TextView textView;
	
	private PopupWindowAdapter adapter;
	
	private List<String> list = new ArrayList<String>();
	
	private OnItemClickListenerForPop onItemClickListener;

	@SuppressWarnings("deprecation")
	public ShowReplyBottomPopupWindow(final Context context, int arrayid,OnItemClickListenerForPop onItemClickListener) {
		super(context);
		
		final View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.item_bottom_popup_window, null);
		
		listView = (ListView) view.findViewById(R.id.listView);
		
		textView = (TextView) view.findViewById(R.id.tv_cancel);
		
		this. onItemClickListener = onItemClickListener;
		
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			 // The listener is read from the field at click time, so a listener swapped in by
			 // notifyDataCahnage applies to later taps.
			 ShowReplyBottomPopupWindow.this.onItemClickListener.onItemClicked(position);
			 dismiss();
			}
		});
		// 设置View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.hh_window_share_anim);
		// 实例化一个ColorDrawable
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.item_bg));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		// The list is filled after the adapter's owner view is set up but before the adapter is
		// made, so the first draw already shows every array entry in order.
		String[] arraylist = context.getResources().getStringArray(arrayid);
		list.clear();
		for (int i = 0; i < arraylist.length; i++) {
			list.add(i, arraylist[i]);
		}
		
		adapter = new PopupWindowAdapter(context, list);
		listView.setAdapter(adapter);
		// view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// getTop gives the panel's offset inside the inflated root and getY is relative to
				// that same root, so with top 400 a release at y 120 dismisses while one at y 500
				// does not.
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root, so only the release position
				// decides whether the popup closes.
				return true;
			}
		});
	}
	
	public void notifyDataCahnage(Context context, int arrayid,OnItemClickListenerForPop onItemClickListener){
		// Clears and refills the list object the adapter already holds instead of building a new
		// adapter, so notifyDataSetChanged is enough to redraw.
		list.clear();
		String[] arraylist = context.getResources().getStringArray(arrayid);
		for (int i = 0; i < arraylist.length; i++) {
			list.add(i, arraylist[i]);
		}
		this. onItemClickListener = onItemClickListener;
		adapter.notifyDataSetChanged();
	}
}
