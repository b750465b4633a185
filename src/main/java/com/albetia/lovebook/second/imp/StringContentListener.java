/*
 * Callback passing a Dialog together with a string content.
 */
package com.albetia.lovebook.second.imp;

import android.app.Dialog;

public interface StringContentListener {
	public void getStringContent(Dialog dialog, String content);

}
