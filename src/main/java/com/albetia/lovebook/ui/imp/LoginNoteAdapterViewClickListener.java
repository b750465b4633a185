/*
 * Click callback from a login guide adapter, passing an integer, the view and a URL.
 */
package com.albetia.lovebook.ui.imp;

import android.view.View;

/**
 * Description： 登录引导页adapter ViewClickListener
 */
public interface LoginNoteAdapterViewClickListener {
    void adapterViewClick(int integer, View view, String url);
}
