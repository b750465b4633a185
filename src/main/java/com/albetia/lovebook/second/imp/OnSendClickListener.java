/*
 * Callback that receives a Bundle when a send is clicked.
 */
package com.albetia.lovebook.second.imp;

import android.os.Bundle;

public interface OnSendClickListener {
	void onSendClick(Bundle bundle);
}
