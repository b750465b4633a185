/*
 * Item click callback carrying a position, the clicked View and an event string.
 */
package com.albetia.lovebook.ui.listener;

import android.view.View;

public interface AdapterStringClickListener {
    void onItemClick(int pos, View view, String event);
}
