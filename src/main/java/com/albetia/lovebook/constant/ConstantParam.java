/*
 * Holds app-wide constants: the server base address that BaseDataManager prefixes to every
 * request, cache folder paths, date patterns, page size, broadcast action names and third-party
 * app ids. getBaseCacheDir computes the folder paths once, at class load, so they reflect whether
 * external storage was present at that moment. One field, callback, is a mutable static shared
 * across the process.
 */
package com.albetia.lovebook.constant;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.albetia.hhbaseutils.HHSystemUtils;

import io.rong.imkit.RongIM;

/**
 * 全局静态资源
 */
public class ConstantParam {
	/** 基本网址 */
	public static final String IP = "http://api.photobook-service.example/";
	/** 基本文件夹名 */
	private static final String CACHR_DIR_NAME = "爱传承";

	/** 基本缓存地址 **/
	public static final String BASE_CACHR_DIR = getBaseCacheDir();
	/** 图片基本缓存地址 **/
	public static final String IMAGE_SAVE_CACHE = getBaseCacheDir() + "saveImage/";
	/** 视频缓存地址 **/
	public static final String VIDEO_SAVE_CACHE = getBaseCacheDir()  + "video/";
	/** 二维码保存路径 **/
	public static final String SAVE_QR = getBaseCacheDir() + "二维码/";
	/** 默认的小数点位数 **/
	public static final int DECIMAL_DIGITS = 2;
	/** 默认时间格式 **/
	public static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 默认时间格式 **/
	public static final String DEFAULT_TIME_H_M = "HH:mm";
	/** 默认时间格式 **/
	public static final String DEFAULT_TIME_FORMAT_S = "yyyy-MM-dd";
	/** 默认时间格式 **/
	public static final String DEFAULT_TIME_FORMAT_Y_M_D_H_M = "yyyy-MM-dd HH:mm";
	/** 默认时间格式 **/
	public static final String DEFAULT_TIME_FORMAT_C = "yyyy年MM月dd日";
	/** 默认单页访问数量 **/
	public static final int PAGE_SIZE = 30;
	/** 定时器跟新间隔 **/
	public static final int TIMER_LONG = 200;

	/** 分享成功 **/
	public static final String ACTION_SHARE_SUCCESS = "action_share_success";
	/** 分享失败 **/
	public static final String ACTION_SHARE_FAILED = "action_share_failed";
	/** 分享取消 **/
	public static final String ACTION_SHARE_CANCEL = "action_share_cancel";
	/**
	 * No separator is needed here because the base directory already ends with "/".
	 */
	public static final String APK_NAME = getBaseCacheDir() + "PhotoBook";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String PACKAGE_NAME = "com.albetia.lovebook";
	// 腾讯APPID
	public static final String QQ_APPID = "YOUR_QQ_APP_ID";

	/* 支付广播状态 */
	public static final String PAY_STATE_SUCCESS = "love_pay_state_success";
	public static final String PAY_STATE_FAILED = "love_pay_state_failed";
	public static final String PAY_STATE_CANCEL = "love_pay_state_cancel";

	/**
	 * This is the only non-final field, so whatever is stored here is shared process-wide until it
	 * is replaced.
	 */
	public static RongIM.LocationProvider.LocationCallback callback;

	/**
	 * Action is an inner, non-static class, but its fields are compile-time constants, so they are
	 * read as ConstantParam.Action.NAME without an instance.
	 */
	public class Action {
		public static final String COMMUNITY_PUBLISH = "COMMUNITY_PUBLISH";// 上传主题
		public static final String COMMUNITY_LIST_PUBLISH = "community_list_publish";// 图跟社刷新列表
		public static final String ACTION_MYFANS_ADDRELATION = "action_myfans_addrelation";// 添加关注成功
		public static final String ACTION_MYATTENTION_ADDRELATION = "action_myattention_addrelation";// 添加关注成功
	}

	/**
	 * 获取存储路径
	 */
	@SuppressLint("SdCardPath")
	private static String getBaseCacheDir() {
		// Picks external storage when HHSystemUtils reports it, else the app's private data
		// folder, for example "/data/data/com.albetia.lovebook/爱传承/". The trailing "/" lets
		// callers append subfolders such as "saveImage/". CACHR_DIR_NAME and PACKAGE_NAME are
		// constant expressions inlined at compile time, so they are usable here even though
		// PACKAGE_NAME is declared after the fields that call this method.
		return HHSystemUtils.isSDExist() ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHR_DIR_NAME + "/"
				: "/data/data/" + PACKAGE_NAME + "/" + CACHR_DIR_NAME + "/";
	}

}
