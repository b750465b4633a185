/*
 * A process-wide singleton that keeps one custom Toast and one custom Dialog, each inflated from a
 * layout with a single TextView whose text is replaced on every call. The toast is built once on
 * the application context and then reused. The dialog is rebuilt whenever a different context is
 * passed, and its dismiss listener clears the cached fields so the next show builds it again.
 * Resource-id overloads resolve the string and forward to showToast or showDialog, and the alias
 * methods at the end forward to those.
 */
package com.albetia.hhbaseutils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastDialogUtils {
    private Toast toast;
    private Dialog dialog;
    private TextView toastContent;
    private TextView dialogContent;
    private static ToastDialogUtils instance;

    private ToastDialogUtils() {

    }
    /**
     * Locking on the class ensures that concurrent first calls create only one instance.
     */
    public static ToastDialogUtils getInstance(){
        synchronized (ToastDialogUtils.class) {
            if (instance == null){
                instance = new ToastDialogUtils();
            }
            return instance;
        }
    }
    public void showToastRes(Context context ,int message){
        showToast(context, context.getString(message));
    }
    public void showDialogRes(Context context ,int message, boolean cancel){
        showDialog(context, context.getString(message),cancel);
    }
    public void showToast(Context context, String message) {
        if (toast == null) {
            // Using the application context means the cached toast does not hold on to the
            // Activity that first showed it.
            context = context.getApplicationContext();
            toast = new Toast(context);
            View toastView = View.inflate(context, R.layout.hh_toast_albetia_custom, null);
            toastContent = ViewUtils.findView(toastView, R.id.hh_tv_toast_content);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
        }
        toastContent.setText(message);
        toast.show();
    }
    public void showDialog(Context context, String message, boolean cancel) {
        // A dialog that is already visible is dismissed first, so only one message is on screen at
        // a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Contexts are compared by identity, so a call from another Activity builds a fresh dialog
        // attached to that Activity's window.
        if(dialog==null||dialog.getContext()!=context){
            dialog = new Dialog(context, R.style.hh_dialog_style);
            View dialogView = View.inflate(context, R.layout.hh_dialog_albetia_custom, null);
            dialogContent = ViewUtils.findView(dialogView, R.id.hh_tv_dialog_content);
            dialog.setContentView(dialogView);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The fields are cleared only when d is still the cached dialog and is not
                    // showing. This way a dialog that was replaced, or shown again by a later
                    // call, is not lost.
                    if (d == dialog && !dialog.isShowing()) {
                        dialog = null;
                        dialogContent = null;
                    }
                }
            });
        }
        dialogContent.setText(message);
        dialog.show();
        // The flag is applied on every call, so a reused dialog takes the latest setting. It only
        // controls whether touches outside the dialog cancel it.
        dialog.setCanceledOnTouchOutside(cancel);
    }
    public void dismissDialog(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
    /**
     * Outside touches do not close this dialog; it stays until dismissDialog is called or the
     * dialog is cancelled another way.
     */
    public void showPersistentDialog(Context context, int message){
        showDialog(context, context.getString(message),false);
    }
    // The members below serve callers that use the other names of this utility (HHTipUtils).
    public void showToast(Context context, int message){
        showToastRes(context, message);
    }
    public void showDialog(Context context, int message, boolean cancel){
        showDialogRes(context, message, cancel);
    }
    /**
     * Without a cancel flag this maps to the persistent dialog. It uses the same text layout as
     * the other dialogs, with no separate progress view.
     */
    public void showProgressDialog(Context context, int message){
        showPersistentDialog(context, message);
    }
    public void showProgressDialog(Context context, int message, boolean cancel){
        showDialogRes(context, message, cancel);
    }
    public void dismissProgressDialog(){
        dismissDialog();
    }
}
