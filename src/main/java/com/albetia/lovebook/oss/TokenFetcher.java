/*
 * Fetches STS credentials over HTTP on a newly started thread and reports the outcome to a weakly
 * held handler. On a 200 reply the JSON body is parsed into StsCredentials and sent as message 13
 * with the object attached; any other status or any exception yields message 9999. fetchToken
 * returns at once, so results only arrive later through the handler.
 */
package com.albetia.lovebook.oss;

import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.albetia.hhbaseutils.HttpUtils;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/*
 * 从网络获取token的工具类
 */
public class TokenFetcher {


    private WeakReference<Handler> handlerRef;

    public TokenFetcher(Handler handler) {
        this.handlerRef = new WeakReference<Handler>(handler);
    }

    public void fetchToken(){
        new Thread(){
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try{
                    URL realUrl = new URL(HttpUtils.resolveUrl("https://api.sample-app.example/alitoken"));
                    connection = (HttpURLConnection) realUrl.openConnection();
                    // Only the connect timeout is set, at 3 seconds; the read timeout stays at the
                    // connection's default.
                    connection.setConnectTimeout(3000);
                    connection.connect();
                    if (connection.getResponseCode() == 200){
                        String oss_result = IOUtils.readStreamAsString(connection.getInputStream(),"utf-8");

                        StsCredentials creds = new StsCredentials();

                        JSONObject object = new JSONObject(oss_result);
                        // optString with an empty default means a missing key gives an empty
                        // string rather than an error, while a body that is not valid JSON throws
                        // and ends in the catch below.
                        String accessKeyId = object.optString("accessKeyId","");
                        String accessKeySecret = object.optString("accessKeySecret","");
                        String securityToken = object.optString("securityToken","");
                        creds.setAccessKeyId(accessKeyId);
                        creds.setAccessKeySecret(accessKeySecret);
                        creds.setSecurityToken(securityToken);

                        Message msg = Message.obtain();
                        msg.what = 13;
                        msg.obj = creds;
                        handlerRef.get().sendMessage(msg);

                    }else {
                        handlerRef.get().sendEmptyMessage(9999);
                    }
                }catch (Exception e){
                    // Catches URL, IO and JSON failures alike and turns them into message 9999
                    // when the handler still exists.
                    e.printStackTrace();
                    Handler handler = handlerRef.get();
                    if (handler != null) {
                        handler.sendEmptyMessage(9999);
                    }
                }finally {
                    // Runs on every path, so the connection is closed whether the fetch succeeded
                    // or failed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();


    }
}
