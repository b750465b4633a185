/*
 * Shows a full-width popup listing the strings of an array resource, with a cancel row. Tapping a
 * row passes its position to the current listener and dismisses; cancel and a release above
 * pop_layout also dismiss. refresh reloads the same items list in place and swaps the listener, so
 * the adapter built once in the constructor picks up the change through notifyDataSetChanged.
 */
package com.albetia.lovebook.popup;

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

public class BottomListPopupWindow extends PopupWindow {
    private TextView cancelView;
    private ListView listView;

    /**
     * Shared with the adapter, so it is only cleared and refilled, never replaced.
     */
    private List<String> items = new ArrayList<String>();

    private PopupWindowAdapter adapter;

    private OnItemClickListenerForPop itemClickListener;

    public BottomListPopupWindow(final Context context, int arrRes, OnItemClickListenerForPop itemClickListener) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_bottom_popup_window, null);

        listView = (ListView) view.findViewById(R.id.listView);

        cancelView = (TextView) view.findViewById(R.id.tv_cancel);

        this.itemClickListener = itemClickListener;
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field rather than the constructor argument, so a listener passed to
                // refresh takes effect for later taps.
                BottomListPopupWindow.this.itemClickListener.onItemClicked(position);
                dismiss();
            }
        });

        // 设置弹窗的View
        this.setContentView(view);
        // 设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗可点击
        this.setFocusable(true);
        // 设置弹窗动画效果
        this.setAnimationStyle(R.style.hh_window_share_anim);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.item_bg));
        // 设置弹窗的背景
        this.setBackgroundDrawable(dw);

        String[] strings = context.getResources().getStringArray(arrRes);
        this.items.clear();
        for (int i = 0; i < strings.length; i++) {
            // The list was just cleared, so inserting at index i appends and keeps the resource
            // order.
            this.items.add(i, strings[i]);
        }
        adapter = new PopupWindowAdapter(context, items);
        listView.setAdapter(adapter);

        //点击窗外关闭弹窗
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Dismisses when a finger is lifted above the top of pop_layout: with that top at
                // 600 px, a release at y 400 closes the popup and one at 700 keeps it.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, not only releases.
                return true;
            }
        });
    }

    /**
     * Keeps the existing adapter and only refills its list; arrRes must name a string array, as in
     * the constructor.
     */
    public void refresh(Context context, int arrRes, OnItemClickListenerForPop itemClickListener) {
        this.items.clear();

        String[] strings = context.getResources().getStringArray(arrRes);
        for (int i = 0; i < strings.length; i++) {
            this.items.add(i, strings[i]);
        }

        this.itemClickListener = itemClickListener;

        this.adapter.notifyDataSetChanged();
    }

}
