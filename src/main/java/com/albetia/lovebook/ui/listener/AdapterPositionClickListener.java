/*
 * Callback that passes two int positions and no View for an adapter click.
 */
package com.albetia.lovebook.ui.listener;

public interface AdapterPositionClickListener {
    void adapterViewClick(int pos, int pos2);
}
