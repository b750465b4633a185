/*
 * Fetches temporary OSS credentials over HTTP on a background thread and hands them to a weakly
 * held Handler. The JSON body's accessKeyId, accessKeySecret and securityToken fields are copied
 * into an StsCredentials, which the receiver reads from message.obj; a missing field becomes an
 * empty string.
 */
package com.albetia.lovebook.utils.oss;

import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.albetia.lovebook.oss.StsCredentials;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class StsTokenSamples {

	private WeakReference<Handler> handler;

	public StsTokenSamples(Handler handler) {

		this.handler = new WeakReference<Handler>(handler);

	}

	/**
	 * Runs on a new thread. On HTTP 200 it sends an StsCredentials as message what 13. A non-200
	 * response or any exception sends what 9999 instead.
	 */
	public void getStsTokenAndSet() {
		new Thread() {
			public void run() {

				HttpURLConnection conn = null;
				try {

					// 新建一个URL对象
					URL u = new URL("https://api.app.example/alitoken");
					// 打开一个HttpURLConnection连接
					conn = (HttpURLConnection) u
							.openConnection();
					// 设置连接超时时间
					conn.setConnectTimeout(3000);
					// 开始连接
					conn.connect();
					// 判断请求是否成功
					if (conn.getResponseCode() == 200) {
						// 获取返回的数据
						String result = IOUtils
								.readStreamAsString(conn.getInputStream(),
										"utf-8");
						StsCredentials stsModel = new StsCredentials();
						// A body that is not valid JSON throws here and is caught below, so the
						// handler gets 9999 rather than empty credentials.
						JSONObject jsonObject = new JSONObject(result);
						String accessKeyId = jsonObject.optString("accessKeyId", "");
						String accessKeySecret = jsonObject.optString("accessKeySecret", "");
						String securityToken = jsonObject.optString("securityToken", "");
						stsModel.setAccessKeyId(accessKeyId);
						stsModel.setAccessKeySecret(accessKeySecret);
						stsModel.setSecurityToken(securityToken);
						Message message = Message.obtain();
						message.what = 13;
						message.obj = stsModel;
						Handler h = handler.get();
						if (h != null) {
							h.sendMessage(message);
						}
					} else {
						Handler h = handler.get();
						if (h != null) {
							h.sendEmptyMessage(9999);
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
					Handler h = handler.get();
					if (h != null) {
						h.sendEmptyMessage(9999);
					}
				} finally {
					// Runs on every path, including errors, so the connection is released whether
					// or not credentials were sent; conn stays null if opening it threw.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

		}.start();
	}
}
