/*
 * Clears the saved user at once, then shows a dialog that cannot be cancelled, so its button is
 * the only way on. That button opens LoginActivity in a fresh task and finishes this screen.
 */
package com.albetia.lovebook;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.albetia.lovebook.util.UserPrefs;

/**
 * 账号在其他设备登录（推送返回 103）时打开：清除本机登录信息，提示后回到登录页
 */
public class OnlyOneLoginActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserPrefs.clearUser(this);
		new AlertDialog.Builder(this)
				.setMessage(R.string.screens_login_elsewhere)
				.setCancelable(false)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(OnlyOneLoginActivity.this, LoginActivity.class);
						// 与启动页相同：登录后进入主界面；其余页面随任务一起关闭
						intent.putExtra("isSplash", true);
						intent.putExtra("isToMain", true);
						// CLEAR_TASK takes effect only together with NEW_TASK; combined, they
						// close every activity of the old task.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				})
				.show();
	}
}
