/*
 * Click callback passing size, start, an isChoose string and the clicked View.
 */
package com.albetia.lovebook.ui.listener;

import android.view.View;

public interface AdapterThirdClickListener {
    void adapterViewClickThird(int size, int start, String isChoose, View v);
}
