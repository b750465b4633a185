package com.albetia.lovebook.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;

/**
 * Helpers that fill and send Messages. what holds the type, arg1 holds the response code and obj
 * holds the text or bundle.
 */
public final class HandlerUtils {
	/**
	 * Handlers check message.what against this value, so other message types sent through the same
	 * handler need different values.
	 */
	public static final int	ERROR_MESSAGE		= 100;

	/******
	 * 发送错误提示消息
	 * 
	 * @param handler Handler
	 * @param responseCode 使用动态网络返回的响应码
	 * @param msg 提示信息
	 */
	public static void sendHandlerErrorMsg(Handler handler, int responseCode, String msg) {
		sendHandlerMessage(handler, ERROR_MESSAGE, responseCode, msg);
	}

	/******
	 * 发送消息
	 * 
	 * @param handler Handler
	 * @param at_ok_msg 消息类型
	 * @param responseCode 使用动态网络返回的响应码
	 * @param msg 提示信息
	 */
	public static void sendHandlerMessage(Handler handler, int at_ok_msg, int responseCode, String msg) {
		// obtainMessage reuses a pooled Message already targeted at this handler, so handler must
		// not be null.
		Message message = handler.obtainMessage();
		message.what = at_ok_msg;
		message.arg1 = responseCode;
		// A response code of -1 replaces the caller's text with the app's network-error string, so
		// callers can pass any msg (even null) for that case. Other codes pass msg through
		// unchanged.
		if (responseCode == -1) {
			message.obj = LoveBookApplication.getMyApplicationContext().getString(R.string.net_error);
		} else {
			message.obj = msg;
		}
		handler.sendMessage(message);
	}

	/******
	 * 发送错误提示消息
	 * 
	 * @param handler Handler
	 * @param responseCode 使用动态网络返回的响应码
	 * @param bundle 通过bundle传送的数据
	 */
	public static void sendHandlerErrorMsgWithBundle(Handler handler, int responseCode, Bundle bundle) {
		Message message = handler.obtainMessage();
		message.what = ERROR_MESSAGE;
		message.arg1 = responseCode;
		// Unlike the String variant, obj here is a Bundle and -1 gets no substitution, so a
		// handler sharing ERROR_MESSAGE must check the type of obj before casting.
		message.obj = bundle;
		handler.sendMessage(message);
	}

}
