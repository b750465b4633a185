/*
 * Click callback that receives both the owning Dialog and the clicked View.
 */
package com.albetia.lovebook.ui.listener;

import android.app.Dialog;
import android.view.View;

public interface DialogClickListener {
    void onClick(Dialog dialog, View v);
}
