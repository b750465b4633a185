/*
 * Keeps the running application in a static field set in onCreate, so code without an activity can
 * reach the application context.
 */
package com.albetia.lovebook;

import android.content.Context;

import com.albetia.hhbaseutils.ui.BaseApplication;

/**
 * 应用类：保存应用实例，供没有页面上下文的地方（数据接口、上传、图片加载）取得应用上下文。
 */
public class LoveBookApplication extends BaseApplication {
	private static LoveBookApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static LoveBookApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		// Throws NullPointerException if called before onCreate has run.
		return instance.getApplicationContext();
	}

	public static Context getMyApplicationContext() {
		return getAppContext();
	}
}
