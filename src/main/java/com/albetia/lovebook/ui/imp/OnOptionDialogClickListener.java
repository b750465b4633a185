/*
 * Click callback for a custom dialog, receiving both the dialog and the clicked view.
 */
package com.albetia.lovebook.ui.imp;

import android.app.Dialog;
import android.view.View;

/**
 * Description：  自定义Dialog的点击事件接口
 */
public interface OnOptionDialogClickListener {

    void onClick(Dialog dialog, View view);
}
