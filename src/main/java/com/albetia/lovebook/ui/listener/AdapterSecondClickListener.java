/*
 * Click callback passing two int positions plus the clicked View.
 */
package com.albetia.lovebook.ui.listener;

import android.view.View;

public interface AdapterSecondClickListener {
    void adapterViewClickSecond(int pos, int pos2, View v);
}
