/*
 * Builds and shows modal dialogs from inflated layouts: several variants of a two-button message
 * dialog, one text-input dialog and one two-action message dialog. Each method creates a Dialog
 * with the albetia_dialog style, inflates a layout and looks up its views. It then sizes the
 * window from the screen width, wires the click handlers, and calls show() last. No state is
 * shared between calls. Callers reach the Dialog only through their listener callbacks. The
 * message-dialog variants never dismiss themselves, while the input and two-action dialogs close
 * after a click unless the input is rejected.
 */
package com.albetia.lovebook.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.imp.StringContentListener;
import com.albetia.lovebook.ui.imp.OnOptionDialogClickListener;

/**
 * All members are static, and every call builds a fresh Dialog and view tree, so nothing from an
 * earlier dialog is reused.
 */
public class DialogUtils {
	/**
	 * 显示自定义确定/取消提示框
	 * @param context
	 * @param msg
	 * @param sureListener
	 * @param canClick
	 */
	public static void showOptionDialog(Context context, String msg, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListener, boolean canClick){
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View dialogView = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView msg_text = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_msg);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_sure);
		dialog.setContentView(dialogView);
		// Width is changed by reading the window attributes, editing them and writing them back;
		// height is left as the style and layout give it. Example: if getScreenWidth returns 1080
		// and dip2px(context, 30) returns 90, the dialog is 990 pixels wide.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(layoutParams);
		msg_text.setText(msg);
		// Neither button dismisses the dialog here; the Dialog is handed to the listener, which
		// must call dismiss() itself. With a null listener the button does nothing, and since this
		// variant keeps the default cancelable setting, only the back key closes it.
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});

		// When canClick is false the divider view and the cancel button are hidden, leaving a
		// single confirm button; cancelListener is still attached but cannot be reached.
		View line = (View) HHViewHelper.getViewByID(dialogView, R.id.view);
		if (!canClick) {
			line.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		// show() comes after every view and listener is set, so the dialog appears fully
		// configured.
		dialog.show();
	}
	/**
	 * 显示自定义确定/取消提示框
	 * @param context
	 * @param msg
	 * @param sureListener
	 * @param canClick
	 */
	public static void showOptionDialog(Context context,String title, String msg, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListener, boolean canClick){
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View dialogView = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView title_text = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_title);
		TextView msg_text = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_msg);
		TextView title_msg_text = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_msg_height);

		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_sure);
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(layoutParams);
		// A non-empty title puts msg into tv_dialog_msg_height and hides tv_dialog_msg. A null or
		// empty title shows msg in tv_dialog_msg instead. The title view is not touched in that
		// case, so it keeps whatever text the layout gives it.
		if(!TextUtils.isEmpty(title)){
			title_text.setText(title);
			title_msg_text.setText(msg);
			title_msg_text.setVisibility(View.VISIBLE);
			msg_text.setVisibility(View.GONE);
		}else {
			title_msg_text.setVisibility(View.GONE);
			msg_text.setVisibility(View.VISIBLE);
			msg_text.setText(msg);
		}
		// As in the first overload, clicks only forward to the listener; closing the dialog is
		// left to the caller.
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});

		View line = (View) HHViewHelper.getViewByID(dialogView, R.id.view);
		if (!canClick) {
			line.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		dialog.show();
	}
	/**
	 * 显示自定义确定/取消提示框
	 * @param context
	 * @param msg
	 * @param sureListener
	 * @param canClick
	 */
	public static void showOptionDialog(Context context, String msg,String hint, String hint_sure, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListener, boolean canClick){
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View dialogView = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView msg_text = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_msg);
        // The view with id tv_dialog_title receives the hint text in this variant.
        TextView hint_text = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_title);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_sure);
		dialog.setContentView(dialogView);
		// This variant cannot be closed with the back key. If both listeners are null, or neither
		// calls dismiss(), the dialog stays on screen.
		dialog.setCancelable(false);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(layoutParams);
		msg_text.setText(msg);
		hint_text.setText(hint);
		// Only the confirm button's label is replaced by hint_sure; the cancel button keeps its
		// label from the layout.
		sureTextView.setText(hint_sure);
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});

		View line = (View) HHViewHelper.getViewByID(dialogView, R.id.view);
		if (!canClick) {
			line.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		dialog.show();
	}
	/**
	 * 显示自定义确定/取消提示框
	 * @param context
	 * @param msg
	 * @param sureListener
	 * @param canClick
	 */
	public static void showOptionDialog(Context context, String msg, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListener, boolean canClick, boolean canCancel, String sure, String cancel, @ColorRes int sureColor, @ColorRes int cancelColor){
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View dialogView = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView msg_text = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_msg);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_sure);
		final TextView huntTextView=(TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_title);
		dialog.setContentView(dialogView);
		// canCancel only hides the title view. It does not call setCancelable, so the back key
		// still closes this dialog either way.
		if(!canCancel){
			huntTextView.setVisibility(View.GONE);
		}
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(layoutParams);
		msg_text.setText(msg);
		// The single-argument setTextSize interprets 25 as scaled pixels (sp), so the size follows
		// the user's font-scale setting.
		msg_text.setTextSize(25);
		// Left, top and right padding are dip2px(context, 20), and the bottom is half of that by
		// integer division. Example: if dip2px returns 60, the padding is 60, 60, 60 and 30
		// pixels.
		msg_text.setPadding(HHDensityUtils.dip2px(context,20),HHDensityUtils.dip2px(context,20),HHDensityUtils.dip2px(context,20),HHDensityUtils.dip2px(context,20) / 2);
		// sureColor and cancelColor are color resource ids resolved through Resources; an id that
		// is not a color resource makes getColor throw instead of showing the dialog.
		sureTextView.setTextColor(context.getResources().getColor(sureColor));
		sureTextView.setText(sure);
		cancelTextView.setTextColor(context.getResources().getColor(cancelColor));
		cancelTextView.setText(cancel);
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});

		View line = (View) HHViewHelper.getViewByID(dialogView, R.id.view);
		if (!canClick) {
			line.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		dialog.show();
	}
	/**
	 * 显示自定义确定/取消提示框
	 * @param context
	 * @param msg
	 * @param sureListener
	 * @param canClick
	 */
	public static void showLandscapeOptionDialog(Context context, String msg, final OnOptionDialogClickListener sureListener, final OnOptionDialogClickListener cancelListener, boolean canClick){
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View dialogView = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView msg_text = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_msg);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_dialog_sure);
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// Width is 3/5 of the screen width, computed left to right with integer math. Example:
		// 1920 * 3 = 5760, and 5760 / 5 gives 1152; for a width of 1921, 5763 / 5 truncates to
		// 1152.
		layoutParams.width = HHScreenUtils.getScreenWidth(context) * 3/5;
		dialog.getWindow().setAttributes(layoutParams);
		msg_text.setText(msg);
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});

		View line = (View) HHViewHelper.getViewByID(dialogView, R.id.view);
		if (!canClick) {
			line.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		dialog.show();
	}

	/*****
	 * 显示输入密码提示框
	 * @param context
	 * @param cancelListener
	 * @param sureListener
	 */
	public static void showPwdInputDialog(final Context context,
			final HHDialogListener cancelListener,
			final StringContentListener sureListener){
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// The input field and both buttons are looked up by id in this layout; the cancel and
		// confirm ids must exist there or the later setOnClickListener calls fail with a null
		// view.
		View dialogView = View.inflate(context, R.layout.second_dialog_input_refund_reason, null);
		final EditText pwdEditText = (EditText) HHViewHelper.getViewByID(dialogView, R.id.et_input_pay_pwd);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_input_pay_pwd_cancel);
		final TextView sureTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_input_pay_pwd_sure);
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 50);
		// Height is set to WRAP_CONTENT explicitly, so the window grows with the layout rather
		// than taking a height from the style.
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		// Cancel always dismisses after notifying the listener, so a null cancelListener still
		// closes the dialog.
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed and checked only when sureListener is set. Empty or
				// whitespace-only input shows a toast and returns before dismiss(), so the dialog
				// stays open for another try. A null sureListener skips the check and just closes
				// the dialog.
				if (sureListener != null) {
					String pwdString = pwdEditText.getText().toString().trim();
					if (TextUtils.isEmpty(pwdString)) {
						HHTipUtils.getInstance().showToast(context, context.getString(R.string.input_refund_reason));
						return;
					}
					// The listener gets the dialog while it is still showing. dismiss() runs right
					// after, so the dialog closes even if the listener expected it to stay open.
					sureListener.getStringContent(dialog, pwdString);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/*****
	 * 显示融云提示框
	 * @param context
	 * @param zhiDingListener
	 * @param yiListener
	 */
	public static void showRongDialog(final Context context,String msg,String left,
			final HHDialogListener zhiDingListener,
			final HHDialogListener yiListener){
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// Unlike the other methods, this layout has no cancel/confirm ids; its message view and
		// two buttons use their own ids.
		View dialogView = View.inflate(context, R.layout.diaolog_rong_yun , null);
		final TextView contentEditText = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_ti_shi_rong);
		final TextView zhiDingTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_ti_shi_rong_ding);
		final TextView cancelTextView = (TextView) HHViewHelper.getViewByID(dialogView, R.id.tv_ti_shi_rong_yi);
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 50);
		dialog.getWindow().setAttributes(layoutParams);
		// msg fills the message view and left replaces the first button's label; the second button
		// keeps its label from the layout.
		contentEditText.setText(msg);
		zhiDingTextView.setText(left);
		// Each button calls its listener first and then dismisses. The callback therefore runs
		// while the dialog is still visible, and a null listener still closes the dialog.
		zhiDingTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zhiDingListener != null) {
					zhiDingListener.onClick(dialog, zhiDingTextView);
				}
				dialog.dismiss();
			}
		});
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yiListener != null) {
					yiListener.onClick(dialog, cancelTextView);
				}
				dialog.dismiss();
			}
		});
		// No width or height besides the adjusted width is set here, so the window height comes
		// from the style and layout.
		dialog.show();
	}
}
