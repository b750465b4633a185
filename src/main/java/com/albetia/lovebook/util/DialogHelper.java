/*
 * Builds three custom dialogs on the app's dialog style, each sized from the screen width. The
 * refund-reason dialog collects a required text, returns it through a content listener and
 * dismisses itself. The two tip dialogs show a message with sure and cancel buttons that only
 * forward clicks to the given listeners, leaving dismissal to them. They differ only in width, and
 * either can hide its cancel button.
 */
package com.albetia.lovebook.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.imp.StringContentListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;

public class DialogHelper {

    public static void showInputRefundReasonDialog(final Context context, final HHDialogListener dialogListener, final StringContentListener contentListener) {

        final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
        View view = View.inflate(context, R.layout.second_dialog_input_refund_reason, null);


        final EditText et = ViewUtils.findView(view, R.id.et_input_pay_pwd);
        final TextView tvCancel = ViewUtils.findView(view, R.id.tv_input_pay_pwd_cancel);
        TextView tvSure = ViewUtils.findView(view, R.id.tv_input_pay_pwd_sure);


        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Width is the screen minus 50 dp in total; on a 1080 px screen at density 3 that is 1080
        // − 150 = 930 px. Height wraps the content.
        params.width = screenWidth - DensityUtils.dp2px(context, 50.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel listener is told first, and the dialog is then dismissed whether or
                // not a listener was given.
                if (dialogListener != null) {
                    dialogListener.onClick(dialog, tvCancel);
                }

                dialog.dismiss();


            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With a listener, an empty or blank reason shows a toast and returns early,
                // keeping the dialog open; otherwise the trimmed text is passed on and the dialog
                // closes. With no listener, the text is not checked and the dialog just closes.
                if (contentListener != null) {

                    String s = et.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        ToastDialogUtils.getInstance().showToast(context, context.getString(R.string.input_refund_reason));
                        return;
                    }
                    contentListener.getStringContent(dialog, s);

                }


                dialog.dismiss();

            }
        });


        dialog.show();


    }


    public static void showCaptureTipDialog(Context context, String msg,
                                            final DialogClickListener sureListener, final DialogClickListener cancelListener, boolean isShowCancel) {
        final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
        View view = View.inflate(context, R.layout.dialog_capture_tip, null);

        TextView tvMsg = ViewUtils.findView(view, R.id.tv_dialog_msg);
        final TextView tvCancel = ViewUtils.findView(view, R.id.tv_dialog_cancel);
        final TextView tvSure = ViewUtils.findView(view, R.id.tv_dialog_sure);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Dialog width is the screen minus 30 dp in total, leaving a margin at the sides.
        params.width = screenWidth - DensityUtils.dp2px(context, 30.0F);
        dialog.getWindow().setAttributes(params);

        tvMsg.setText(msg);
        // Neither button dismisses this dialog: the listener receives the dialog and must close it
        // itself. A null listener leaves the button doing nothing.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, tvCancel);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureListener != null) {
                    sureListener.onClick(dialog, tvSure);
                }
            }
        });

        // When the cancel button is hidden, the view with id view is hidden too, so only the sure
        // button remains.
        View viewHen = ViewUtils.findView(view, R.id.view);
        if (!isShowCancel) {
            viewHen.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Same as showCaptureTipDialog, except the width is three fifths of the screen.
     */
    public static void showWideCaptureTipDialog(Context context, String msg,
                                                final DialogClickListener sureListener, final DialogClickListener cancelListener, boolean isShowCancel) {
        final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
        View view = View.inflate(context, R.layout.dialog_capture_tip, null);

        TextView tvMsg = ViewUtils.findView(view, R.id.tv_dialog_msg);
        final TextView tvCancel = ViewUtils.findView(view, R.id.tv_dialog_cancel);
        final TextView tvSure = ViewUtils.findView(view, R.id.tv_dialog_sure);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Multiplies before dividing, so integer precision is kept: 1080 px gives 3240 / 5 = 648
        // px.
        params.width = screenWidth *3/ 5 ;
        dialog.getWindow().setAttributes(params);

        tvMsg.setText(msg);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, tvCancel);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureListener != null) {
                    sureListener.onClick(dialog, tvSure);
                }
            }
        });

        View viewHen = ViewUtils.findView(view, R.id.view);
        if (!isShowCancel) {
            viewHen.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }

        dialog.show();
    }


}
