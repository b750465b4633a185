/*
 * Shows a full-screen popup listing goods parameters through ShopsGoodsParaAdapter. The
 * constructor builds the window and closes it on a tap on the surrounding area or on the confirm
 * label, while taps on the content panel are absorbed. setData copies the given rows into the list
 * handed to the adapter, creating the adapter on the first call and notifying it on later ones.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.adapter.shops.ShopsGoodsParaAdapter;
import com.albetia.lovebook.second.model.ShopsGoodsParaModel;

import java.util.ArrayList;
import java.util.List;

public class ShowGoodsParaPopupWindow extends PopupWindow{
	private ListView listView;
	/**
	 * The same list instance is given to the adapter once and afterwards only refilled in place,
	 * so later updates need just notifyDataSetChanged.
	 */
	private List<ShopsGoodsParaModel> list = new ArrayList<ShopsGoodsParaModel>();
	private ShopsGoodsParaAdapter adapter;
	private Context context;
	public ShowGoodsParaPopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.second_window_goods_para, null);
		LinearLayout bgLayout = (LinearLayout) HHViewHelper.getViewByID(view, R.id.ll_goods_para_w_bg);
		listView = (ListView) HHViewHelper.getViewByID(view, R.id.lv_goods_para_w);
		TextView sureTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_goods_para_w_sure);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		this.setFocusable(true);
		// 设置动画效果
		this.setAnimationStyle(R.style.hh_window_share_anim);

		ColorDrawable dw = new ColorDrawable(
				ContextCompat.getColor(context, R.color.half_transparent));
		this.setBackgroundDrawable(dw);
		this.setBackgroundDrawable(new BitmapDrawable());
		// Consumes taps on the panel so they do not reach the root view's dismiss listener.
		bgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		sureTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Passing an empty list clears the shown rows. The rows are copied into the field, so later
	 * adds or removes on tempList are not shown.
	 */
	public void setData(List<ShopsGoodsParaModel> tempList) {
		list.clear();
		list.addAll(tempList);
		if (adapter == null) {
			adapter = new ShopsGoodsParaAdapter(context, list);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
