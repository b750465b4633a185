/*
 * Callback for a click on a view inside an adapter row, identified by an integer key.
 */
package com.albetia.lovebook.ui.imp;

import android.view.View;

/**
 * 适配器中控件点击事件
 */
public interface AdapterViewClickListener {
    void adapterViewClick(int key, View view);
}
