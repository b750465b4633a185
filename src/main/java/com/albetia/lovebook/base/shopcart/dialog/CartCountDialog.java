/*
 * A modal dialog lets the user edit a cart quantity. It opens with the current count in a text
 * field and hands the trimmed text to a callback when confirmed. The dialog is built, sized,
 * filled and shown inside one static call, and its two buttons are the only ways to close it.
 */
package com.albetia.lovebook.base.shopcart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.base.shopcart.datasource2.ResultCallback;

/**
 * 购物车：编辑商品数量弹窗
 */
public class CartCountDialog {

    public static void showEditCountDialog(Context context, String currentCount, final ResultCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.hh_dialog);
        View view = View.inflate(context, R.layout.sc_dialog_edit_shops_cart_count, null);
        final EditText et_shops_cart_count = ViewUtils.findView(view, R.id.et_shops_cart_count);
        TextView tv_shops_cart_count_cancel = ViewUtils.findView(view, R.id.tv_shops_cart_count_cancel);
        TextView tv_shops_cart_count_sure = ViewUtils.findView(view, R.id.tv_shops_cart_count_sure);
        dialog.setContentView(view);
        // The width is the screen width minus 30 dp; on a 1080 px screen at density 3 that gives
        // 1080 − 90 = 990 px.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
        dialog.getWindow().setAttributes(params);
        // Touches outside are ignored, so only the cancel and confirm buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        et_shops_cart_count.setText(currentCount);
        if (!TextUtils.isEmpty(currentCount)) {
            // Moves the cursor to the end of the prefilled text; the guard skips this for a null
            // or empty count.
            et_shops_cart_count.setSelection(currentCount.length());
        }
        tv_shops_cart_count_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the confirm button does nothing and the dialog stays open.
                if (callback != null) {
                    String count = et_shops_cart_count.getText().toString().trim();
                    // Trimming makes whitespace-only input count as empty, which shows a toast and
                    // keeps the dialog open; no numeric check is made.
                    if (TextUtils.isEmpty(count)) {
                        ToastDialogUtils.getInstance().showToast(context, context.getString(R.string.input_shops_cart_count));
                    } else {
                        callback.onResult(count);
                        // The dialog is dismissed only after the callback returns.
                        dialog.dismiss();
                    }
                }
            }
        });
        tv_shops_cart_count_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
