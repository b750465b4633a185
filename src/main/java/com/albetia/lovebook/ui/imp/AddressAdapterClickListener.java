/*
 * Callback for an adapter row click, reported as two integers without the view.
 */
package com.albetia.lovebook.ui.imp;

/**
 * Adapter里条目点击事件
 */
public interface AddressAdapterClickListener {
    void adapterViewClick(int integer1, int integer2);
}
