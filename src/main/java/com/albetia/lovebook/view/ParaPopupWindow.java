/*
 * A second name for the goods parameter popup. setParaList only hands the list to setData.
 */
package com.albetia.lovebook.view;

import android.content.Context;

import com.albetia.lovebook.second.model.ShopsGoodsParaModel;

import java.util.List;

/**
 * 商品参数弹窗，即ShowGoodsParaPopupWindow
 */
public class ParaPopupWindow extends ShowGoodsParaPopupWindow {

	public ParaPopupWindow(Context context) {
		super(context);
	}

	public void setParaList(List<ShopsGoodsParaModel> paraList) {
		setData(paraList);
	}
}
