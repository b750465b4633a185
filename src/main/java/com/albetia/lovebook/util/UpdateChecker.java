/*
 * Checks for a newer version, then downloads and installs it. checkUpdate runs the subclass's
 * fetchVersionModel on a new thread and posts the result to a Handler as message 2000. The handler
 * compares the remote version_num with the installed version code and, when the remote one is
 * higher, adds an overlay dialog through WindowManager. Confirming posts an ongoing notification
 * with id 10000 and starts downloadFile on another thread, which posts 2002 for progress, 2001 for
 * success and 2003 for failure. The handler updates the notification and forwards 2001 and 2003 to
 * onDownloadEvent; the worker thread itself reports 2004 when reading starts.
 */
package com.albetia.lovebook.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.albetia.hhbaseutils.AppVersionUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.VersionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 软件更新器
 */
public abstract class UpdateChecker {

	/**
	 * 日志前缀
	 */
	public static final String TAG = "com.albetia.lovebook.f.m";
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 通知管理
	 */
	private NotificationManager notificationManager;
	/**
	 * 通知对象
	 */
	private Notification notification;
	/**
	 * 进度文本id
	 */
	private int progressViewId;
	/**
	 * 进度条id
	 */
	private int progressBarId;
	/**
	 * 保存路径
	 */
	private String savePath;
	/**
	 * 软件实体
	 */
	private VersionModel versionModel;
	/**
	 * 是否正在下载
	 */
	private boolean downloading = false;
	/**
	 * 是否强制更新
	 */
	private boolean forceUpdate = false;

	/**
	 * 通知用户开关
	 */
	private boolean notifyUser;

	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs the
	 * checker, so the checker must be created on a thread with a Looper, normally the main thread,
	 * for these UI calls to run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// msg.obj is whatever fetchVersionModel returned, and null takes the first branch.
			case 2000:// 检测完成
				ToastDialogUtils.getInstance().dismissDialog();
				// A quiet check (notifyUser false) returns without a toast; the dialog dismissal
				// above still happens.
				if (msg.obj == null) {
					if (!notifyUser) {
						return;
					}
					ToastDialogUtils.getInstance().showToastRes(context, DeviceUtils.getResourceId(context, "net_error", "string"));
				} else {
					versionModel = (VersionModel) msg.obj;
					String versioncode = versionModel.getVersion_num();
					Log.i(TAG, "get new vertion.version code is===" + versioncode);
					// 验证网络端版本code是否为为空
					if (TextUtils.isEmpty(versioncode)) {
						if (!notifyUser) {
							return;
						}
						ToastDialogUtils.getInstance().showToastRes(context, DeviceUtils.getResourceId(context, "version_null", "string"));
						return;
					}
					// 获取本地版本号
					int localCode = AppVersionUtils.getVersionCode(context, null);
					// 本地版本号小于网络版本号，弹出更新提示
					if (Integer.valueOf(versionModel.getVersion_num()) > localCode) {
						// The remote string is parsed as an int. Example: remote "35" with local
						// code 34 shows the dialog, while remote "34" shows new_last_version when
						// notifying.
						showUpdateDialog(versionModel);
					} else {
						if (!notifyUser) {
							return;
						}
						ToastDialogUtils.getInstance().showToastRes(context, DeviceUtils.getResourceId(context, "new_last_version", "string"));
					}
				}
				return;
			case 2001:// 下载完成
				onDownloadEvent(2001);
				// 强制更新时直接安装
				if (forceUpdate) {
					// A forced update launches the installer directly and returns, so the final
					// notify is skipped and the notification is left as last posted.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// A file URI of savePath, the same path downloadFile wrote to.
					intent.setDataAndType(Uri.parse("file://" + savePath), "application/vnd.android.package-archive");
					context.startActivity(intent);
					return;
				} else {
					String downloadFinish = context.getString(DeviceUtils.getResourceId(context, "down_finish", "string"));
					String clickInstall = context.getString(DeviceUtils.getResourceId(context, "click_install", "string"));
					// The ongoing notification's progress view is marked finished before the
					// notification is replaced below.
					RemoteViews view = notification.contentView;
					view.setTextViewText(progressViewId, downloadFinish);
					view.setProgressBar(progressBarId, 100, 100, false);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + savePath), "application/vnd.android.package-archive");
					PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification.Builder notiBuilder = new Notification.Builder(context.getApplicationContext());
					notiBuilder.setContentTitle(downloadFinish);
					notiBuilder.setContentText(clickInstall);
					notiBuilder.setSmallIcon( R.drawable.logo);
					notiBuilder.setContentIntent(contentIntent);
					// This replaces the ongoing, non-clearable notification with one that clears
					// on tap and plays sound and vibration. It is posted after the break under the
					// same id 10000, so it takes the place of the progress notification.
					notification = notiBuilder.getNotification();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				}
				break;
			case 2002:// 下载中
				RemoteViews progressView = notification.contentView;
				// msg.obj holds the Integer percentage posted by downloadFile.
				progressView.setTextViewText(progressViewId, formatProgress((Integer) msg.obj));
				progressView.setProgressBar(progressBarId, 100, (Integer) msg.obj, false);
				break;
			case 2003: // 下载出错
				onDownloadEvent(2003);
				// An error removes the notification and returns, so the notify below is skipped.
				notificationManager.cancel(10000);
				return;
			default:
				return;
			}
			// Reached only from 2001 when not forced and from 2002; both reuse id 10000, so they
			// update one notification.
			notificationManager.notify(10000, notification);
		};
	};

	/**
	 * Resource ids are looked up by name once here; savePath is where the apk is both written and
	 * later installed from.
	 */
	public UpdateChecker(Context context, String savePath, boolean notifyUser) {
		super();
		this.context = context;
		this.notifyUser = notifyUser;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		progressViewId = DeviceUtils.getResourceId(context, "tv_progress", "id");
		progressBarId = DeviceUtils.getResourceId(context, "pb_version_count", "id");
		this.savePath = savePath;
	}

	/**
	 * 是否强制更新
	 */
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * The dialog is a view added directly to WindowManager, and each button removes it before
	 * acting.
	 */
	private void showUpdateDialog(VersionModel versionModel) {
		int cancelId = DeviceUtils.getResourceId(context, "tv_update_cancel", "id");
		int contentId = DeviceUtils.getResourceId(context, "tv_update_content", "id");
		int sureId = DeviceUtils.getResourceId(context, "tv_update_sure", "id");
		int layout = DeviceUtils.getResourceId(context, "dialog_version_update", "layout");
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final View dialogView = View.inflate(context, layout, null);
		TextView cancelTextView = (TextView) dialogView.findViewById(cancelId);
		TextView sureTextView = (TextView) dialogView.findViewById(sureId);
		TextView contentTextView = (TextView) dialogView.findViewById(contentId);
		contentTextView.setText(versionModel.getUpdate_content());
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wm.removeView(dialogView);
				// On a forced update, cancelling finishes the host, which requires context to be
				// an Activity.
				if (forceUpdate) {
					((Activity) context).finish();
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wm.removeView(dialogView);
				// Posts the progress notification and then starts the download.
				showDownloadNotification();
			}
		});

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Example: a 1080 px wide screen at density 3 gives 1080 - 120 = 960 px; the height is
		// half the screen.
		params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 40.0F);
		params.height = ScreenUtils.getScreenHeight(context) / 2;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = (float) 0.5;
		wm.addView(dialogView, params);
	}

	/**
	 * 将下载进度格式化为文本
	 * 
	 * @param rec
	 *            下载进度百分比
	 * @return 进度文本
	 */
	private String formatProgress(int rec) {
		int task = DeviceUtils.getResourceId(context, "version_down_count", "string");
		// The formatted resource string is followed by a percent sign, for example for 42.
		return String.format(context.getString(task), rec) + "%";
	}

	/**
	 * 启动下载任务
	 */
	private void startDownload() {
		// 下载链接为空
		if (TextUtils.isEmpty(versionModel.getItunes_url())) {
			// Without a URL no download starts, and the notification that showDownloadNotification
			// just posted is removed.
			notificationManager.cancel(10000);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				downloadFile();
			}
		}).start();
	}

	/**
	 * Runs on a worker thread. It posts 2002 for progress, 2001 for a verified file, and 2003 for
	 * an exception, an incomplete download or a signature mismatch.
	 */
	private void downloadFile() {
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			// The read loop continues only while this flag stays true.
			downloading = true;
			URL url = new URL(versionModel.getItunes_url());
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(6000);
			conn.setRequestMethod("GET");
			Log.i(TAG, "启动下载111----------");
			// The value is -1 when the length is unknown; progress then stays 0 and the length
			// check at the end is skipped.
			int fileLength = conn.getContentLength();
			Log.i(TAG, "启动下载----------file：" + fileLength);
			inputStream = conn.getInputStream();
			File saveFile = new File(savePath);
			fileOutputStream = new FileOutputStream(saveFile);
			int length = 0;
			byte[] bytes = new byte[1024];
			int totalReaded = 0;
			// 2004 is delivered on this worker thread, not through the handler, so overrides run
			// off the main thread.
			onDownloadEvent(2004);
			while ((length = inputStream.read(bytes)) != -1 && downloading) {
				// 100L keeps the product in long range; in int, totalReaded*100 overflows past
				// about 21 MB. Example: with fileLength 1000, reads that go from 180 to 210 bytes
				// move 18% to 21%, which is odd and not sent; a later read to 220 bytes gives 22%
				// and is sent. A percentage that is skipped over is never sent.
				int progress = fileLength > 0 ? (int) (totalReaded * 100L / fileLength) : 0; // 本次读取前的进度
				totalReaded += length;
				int readProgress = fileLength > 0 ? (int) (totalReaded * 100L / fileLength) : 0;
				Log.i(TAG, "下载进度==" + readProgress);
				// 进度每变化2%发送一次通知
				if (readProgress % 2 == 0 && progress != readProgress) {
					Message message = handler.obtainMessage();
					message.what = 2002;
					message.obj = readProgress;
					handler.sendMessage(message);
				}
				fileOutputStream.write(bytes, 0, length);
			}
			// 下载完毕
			boolean finished = downloading && (fileLength < 0 || totalReaded == fileLength);
			// Success requires that downloading stayed true and that the byte count equals the
			// reported content length, when the server reported one.
			inputStream.close();
			// The file is closed before the signature check so the complete apk is on disk;
			// finally closes everything again quietly.
			fileOutputStream.close();
			conn.disconnect();
			if (finished) {
				// 安装包须与当前应用包名及签名一致
				if (hasSameSignature(saveFile)) {
					// 2001 is sent only after the package name and signature match.
					handler.sendEmptyMessage(2001);// 下载成功
				} else {
					// Rejected or incomplete files are deleted so they do not stay at savePath.
					saveFile.delete();
					handler.sendEmptyMessage(2003);
				}
			} else {
				saveFile.delete();
				handler.sendEmptyMessage(2003);
			}
		} catch (Exception e) {
			Log.i(TAG, "下载文件异常===" + e.getMessage() + "==" + e.getClass() + "");
			// Any exception during connect, read, write or close ends up as 2003.
			handler.sendEmptyMessage(2003); // 出错，通知用户
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(inputStream);
			StreamUtils.closeQuietly(fileOutputStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 判断安装包是否与当前应用的包名和签名一致
	 */
	@SuppressWarnings("deprecation")
	private boolean hasSameSignature(File apkFile) {
		// Any exception while reading package info counts as a mismatch.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects an archive that cannot be parsed, carries no signatures, or has a different
			// package name.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so both signature lists must
			// match in count and order.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 显示下载通知 在状态条显示通知
	 */
	@SuppressWarnings("deprecation")
	protected void showDownloadNotification() {

		int downMsgId = DeviceUtils.getResourceId(context, "downloading", "string");
		int view = DeviceUtils.getResourceId(context, "dialog_version_notify", "layout");
		int imageView = DeviceUtils.getResourceId(context, "img_app_icon", "id");
		ApplicationInfo info = context.getApplicationInfo();
		String downloading = context.getString(downMsgId);
		notification = new Notification(info.icon,
				downloading, // 在状态条显示
				System.currentTimeMillis());
		// Ongoing and no-clear, so the user cannot swipe the notification away while the download
		// runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		// 在Notification上显示内容
		RemoteViews contentView = new RemoteViews(context.getPackageName(), view);
		contentView.setTextViewText(progressViewId, formatProgress(0));
		contentView.setProgressBar(progressBarId, 100, 0, false);
		contentView.setImageViewResource(imageView, info.icon);
		Intent intent = new Intent("xxx");
		// Tapping the progress notification sends a broadcast with a fixed action rather than
		// opening an activity.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 给notification的contView属性赋值
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;

		// 显示通知，通知ID为10000
		notificationManager.notify(10000, notification);
		// The download starts only after the notification exists, because the 2002 and 2001 cases
		// read notification.contentView.
		startDownload();

	}

	/**
	 * 获取最新版本信息
	 * 
	 * @return 版本信息
	 */
	public abstract VersionModel fetchVersionModel();

	/**
	 * 下载事件回调
	 * 
	 * @param type
	 *            事件类型 2001--下载成功
	 *            2003--下载过程出错
	 *            2004--开始下载
	 * 
	 */
	public abstract void onDownloadEvent(int type);

	/**
	 * 检测升级任务
	 */
	public void checkUpdate() {
		// The persistent dialog shown here is dismissed by the handler's 2000 case.
		if (notifyUser) {
			ToastDialogUtils.getInstance().showPersistentDialog(context, DeviceUtils.getResourceId(context, "check_version_update", "string"));
		}
		new Thread(new Runnable() {
			public void run() {
				Message message = handler.obtainMessage();
				message.what = 2000;
				// 请求服务器数据
				VersionModel requestModel = fetchVersionModel();
				message.obj = requestModel;
				handler.sendMessage(message);
			}
		}).start();
	}
}
