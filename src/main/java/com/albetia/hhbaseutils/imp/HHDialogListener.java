/*
 * Gives the handler the dialog itself so it can decide when to dismiss it.
 */
package com.albetia.hhbaseutils.imp;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框按钮点击监听
 */
public interface HHDialogListener {
    void onClick(Dialog dialog, View view);
}
