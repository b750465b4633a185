/*
 * Callback for a click inside an adapter row, with two integers and the view.
 */
package com.albetia.lovebook.ui.imp;

import android.view.View;

/**
 * Adapter内部条目点击事件
 */
public interface AdapterViewClickSecondListener {
    void adapterViewClickSecond(int integer1, int integer2, View view);
}
