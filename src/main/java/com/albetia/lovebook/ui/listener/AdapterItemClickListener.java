/*
 * Callback an adapter invokes with an item position and the clicked View.
 */
package com.albetia.lovebook.ui.listener;

import android.view.View;

public interface AdapterItemClickListener {
    void adapterViewClick(int pos, View v);
}
