/*
 * Checks for a newer app build, asks the user in a window-level dialog whether to update, then
 * downloads the APK on a background thread and shows progress in an ongoing notification.
 * getNewVersion runs the subclass's getNewVersionInfo off the main thread and posts the result to
 * the handler. The handler compares the returned version number with the installed version code
 * and shows the dialog only when the new number is larger. Confirming the dialog calls
 * showNotification, which must run before the download starts, because the handler's progress and
 * completion branches edit the notification it creates. Progress, completion and failure come back
 * to the handler as messages, and uploadState lets the subclass observe start, completion and
 * failure.
 */
package com.albetia.lovebook.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.VersionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新
 */

public abstract class NewVersionUtils {
    public static final String tag = NewVersionUtils.class.getName();

    /**
     * 获取新版本
     */
    public static final int GET_NEW_VERSION = 2000;

    /**
     * One notification id is shared by the progress, completion and failure steps, so each notify
     * replaces the previous notification and cancel removes it.
     */
    public static final int NOTIFY_ID = 10000;

    public static final int APP_DOWNLOAD_COMPLETE = 2001;// 应用APK下载完毕

    public static final int APP_DOWNLOAD_ING = 2002;// 应用下载中

    public static final int APP_DOWNLOAD_FAILED = 2003;// 应用下载失败
    /**
     * Unlike the other codes, this one is passed straight to uploadState from the download thread
     * and is never sent through the handler.
     */
    public static final int APP_DOWNLOAD_START = 2004;// 应用开始下载
    private Context context;
    /**
     * Created by showNotification and replaced on completion; the progress branch relies on it
     * still carrying the custom RemoteViews layout.
     */
    private Notification notification;
    private NotificationManager manager;
    /**
     * Resolved by name in the constructor; they address the text view and progress bar inside the
     * custom notification layout, not the dialog.
     */
    private int processTextID, processBarID;
    /**
     * The read loop and the completion check both require flag to be true; isShow decides whether
     * check results and the checking progress dialog are shown.
     */
    private boolean flag = false, isShow = false;
    /**
     * 安装包存放路径
     */
    private String savePath;
    /**
     * 获取到的新版本信息
     */
    private VersionModel versionModel;
    /**
     * 是否立即安装
     */
    private boolean installDirect = false;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs
     * this object; every UI and notification update happens here, even when the message came from
     * a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_NEW_VERSION:// 获取新版本
                    HHTipUtils.getInstance().dismissProgressDialog();
                    // A null result from getNewVersionInfo is reported as a network error and ends
                    // the check.
                    if (msg.obj == null) {
                        if (isShow) {
                            int id = HHSystemUtils.getResourceID(context, "net_error", "string");
                            HHTipUtils.getInstance().showToast(context, id);
                        }
                        return;
                    }
                    versionModel = (VersionModel) msg.obj;
                    String code = versionModel.getVersion_num();
                    Log.i(tag, "get new vertion.version code is===" + code);
                    // An empty version number means the server gave no version info, which is
                    // reported separately from a network error.
                    if (TextUtils.isEmpty(code)) {
                        if (isShow) {
                            int id = HHSystemUtils.getResourceID(context, "version_null", "string");
                            HHTipUtils.getInstance().showToast(context, id);
                        }
                        return;
                    }
                    // Both values are compared as integers, so the server field must be a plain
                    // integer string. For example, with installed code 12, a server value "13"
                    // opens the dialog, while "12" only shows the up-to-date toast when isShow is
                    // set.
                    int oldCode = HHAppUtils.getVerCode(context, null);
                    int newCode = Integer.valueOf(versionModel.getVersion_num());
                    if (newCode > oldCode) {
                        getVersionUpdateDialog(versionModel);
                    } else {
                        if (isShow) {
                            int id = HHSystemUtils.getResourceID(context, "new_last_version",
                                    "string");
                            HHTipUtils.getInstance().showToast(context, id);
                        }
                    }
                    break;

                case APP_DOWNLOAD_COMPLETE:// 下载成功
                    uploadState(APP_DOWNLOAD_COMPLETE);
                    // In direct mode the installer opens at once and the notification is left as
                    // the download left it.
                    if (installDirect) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The save path is turned into a file URI with the APK MIME type, so the
                        // system package installer handles the intent.
                        intent.setDataAndType(Uri.parse("file://" + savePath),
                                "application/vnd.android.package-archive");
                        context.startActivity(intent);
                        return;
                    }
                    int id = HHSystemUtils.getResourceID(context, "down_finish", "string");
                    int idDown = HHSystemUtils.getResourceID(context, "click_install", "string");
                    RemoteViews views = notification.contentView;
                    views.setTextViewText(processTextID, context.getString(id));
                    views.setProgressBar(processBarID, 100, 100, false);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + savePath),
                            "application/vnd.android.package-archive");
                    // Request code 0 with FLAG_UPDATE_CURRENT updates any matching pending intent
                    // that already exists, rather than creating a second one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            context.getApplicationContext(), 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification.Builder builder = new Notification.Builder(
                            context.getApplicationContext());
                    builder.setContentTitle(context.getString(id));
                    builder.setContentText(context.getString(idDown));
                    builder.setSmallIcon(R.drawable.logo);
                    builder.setContentIntent(pendingIntent);
                    notification = builder.getNotification();
                    // Assigning the field instead of OR-ing it leaves only auto-cancel, so the
                    // finished notification can be dismissed and disappears when tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.defaults = Notification.DEFAULT_VIBRATE
                            | Notification.DEFAULT_SOUND;// 振动和声音提醒
                    // Reusing NOTIFY_ID replaces the ongoing progress notification with this
                    // tappable one.
                    manager.notify(NOTIFY_ID, notification);
                    break;

                case APP_DOWNLOAD_ING:// 下载中
                    // msg.obj is the boxed integer percentage computed in getNewApk, from 0 to
                    // 100.
                    RemoteViews viewIng = notification.contentView;
                    viewIng.setTextViewText(processTextID, getProgressString((Integer) (msg.obj)));
                    viewIng.setProgressBar(processBarID, 100, (Integer) (msg.obj), false);
                    manager.notify(NOTIFY_ID, notification);
                    break;

                case APP_DOWNLOAD_FAILED:// 下载失败
                    uploadState(APP_DOWNLOAD_FAILED);
                    // On failure the progress notification is removed; any message to the user is
                    // left to uploadState.
                    manager.cancel(NOTIFY_ID);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * 获取新版本
     *
     * @param context       应用程序上下文
     * @param savePath      APK保存路径
     * @param isShow        是否显示检查过程中的提示
     */

    public NewVersionUtils(Context context, String savePath, boolean isShow) {
        // Resource ids are looked up by name at runtime. savePath is both where getNewApk writes
        // the file and where the install intent points.
        super();
        this.context = context;
        this.isShow = isShow;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        processTextID = HHSystemUtils.getResourceID(context, "tv_progress", "id");
        processBarID = HHSystemUtils.getResourceID(context, "pb_version_count", "id");
        this.savePath = savePath;
    }

    /**
     * Adds the inflated layout directly to the WindowManager instead of showing a Dialog, so each
     * button has to remove the view itself. The window is the screen width minus 40dp wide and
     * half the screen tall, and the content behind it is dimmed by half.
     */
    private void getVersionUpdateDialog(VersionModel model) {
        int layoutID = HHSystemUtils.getResourceID(context, "dialog_version_update", "layout");
        int cancleTextViewID = HHSystemUtils.getResourceID(context, "tv_update_cancel", "id");
        int contentTextViewID = HHSystemUtils.getResourceID(context, "tv_update_content", "id");
        int sureTextViewID = HHSystemUtils.getResourceID(context, "tv_update_sure", "id");
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final View view = View.inflate(context, layoutID, null);
        final TextView cancleTextView = (TextView) view.findViewById(cancleTextViewID);
        TextView sureTextView = (TextView) view.findViewById(sureTextViewID);
        TextView contentTextView = (TextView) view.findViewById(contentTextViewID);
        contentTextView.setText(model.getUpdate_content());
        cancleTextView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // When installDirect is set, declining also finishes the host, which requires
                // context to be an Activity.
                windowManager.removeView(view);
                if (installDirect) {
                    ((Activity)context).finish();
                }
            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the dialog first, then posts the notification and starts the download.
                windowManager.removeView(view);
                showNotification();
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 40);
        params.height = HHScreenUtils.getScreenHeight(context) / 2;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        windowManager.addView(view, params);
    }

    /**
     * 显示通知
     */
    protected void showNotification() {
        // Posts a custom, non-clearable ongoing notification that starts at 0%.
        int id = HHSystemUtils.getResourceID(context, "downloading", "string");
        int idNoti = HHSystemUtils
                .getResourceID(context, "dialog_version_notify", "layout");
        int idImg = HHSystemUtils.getResourceID(context, "img_app_icon", "id");
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // 更换通知进度
        notification = new Notification(applicationInfo.icon, context.getString(id),
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;//常驻通知，不可清除
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), idNoti);
        remoteViews.setTextViewText(processTextID, getProgressString(0));
        remoteViews.setProgressBar(processBarID, 100, 0, false);
        remoteViews.setImageViewResource(idImg, applicationInfo.icon);
        // A broadcast PendingIntent is attached as the tap action, so tapping during download
        // opens no activity.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                0, new Intent("xxx"), PendingIntent.FLAG_UPDATE_CURRENT);// 创建延期执行的意图
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        manager.notify(NOTIFY_ID, notification);
        // Runs only after notify, because the handler's progress branch writes into
        // notification.contentView.
        downLoadApk();
    }

    /**
     * 下载应用
     */
    private void downLoadApk() {
        // Without a download URL the notification is removed and uploadState is not called.
        if (TextUtils.isEmpty(versionModel.getItunes_url())) {
            manager.cancel(NOTIFY_ID);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getNewApk();
                }
            }).start();
        }
    }

    /**
     * 下载新版本应用
     */
    private void getNewApk() {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            flag = true;
            int downloadCount = 0, afterCount = 0;// 用于记录下载的数据量和用于记录之前的进度，防止添加太多值
            URL url = new URL(versionModel.getItunes_url());
            conn = (HttpURLConnection) url.openConnection();
            // A read stall longer than 6000 ms throws and goes to the failure branch.
            conn.setReadTimeout(6000);
            conn.setRequestMethod("GET");
            Log.i(tag, "启动下载111----------");
            // Content length is -1 when the server does not send it; every percentage is then 0,
            // and completion depends only on the stream ending.
            int file = conn.getContentLength();
            Log.i(tag, "启动下载----------file：" + file);
            inputStream = conn.getInputStream();
            File apkFile = new File(savePath);
            fileOutputStream = new FileOutputStream(apkFile);
            byte[] b = new byte[1024];
            int len, count;
            uploadState(APP_DOWNLOAD_START);
            while ((len = inputStream.read(b)) != -1 && flag) {
                // afterCount is the percentage before this chunk and count the percentage after
                // it; 100L keeps the multiplication in long so files over about 21 MB do not
                // overflow. For example, with file 200000 and 3000 bytes read, afterCount is 1;
                // after 1024 more bytes count is 2, which is even and changed, so a message is
                // sent.
                afterCount = file > 0 ? (int) (downloadCount * 100L / file) : 0;
                downloadCount += len;
                count = file > 0 ? (int) (downloadCount * 100L / file) : 0;
                Log.i(tag, "下载进度==" + count);
                // Odd percentages are skipped, so a chunk that jumps from 1 to 3 sends no update.
                if (count % 2 == 0 && afterCount != count) {// 进度为偶数且有变化时，更新Notification界面显示
                    android.os.Message message = handler.obtainMessage();
                    message.what = APP_DOWNLOAD_ING;
                    message.obj = count;
                    handler.sendMessage(message);
                }
                fileOutputStream.write(b, 0, len);
            }
            // Completion is reported only when the byte count equals the known length, or when the
            // length is unknown. If the stream ends short of a known length, no message is sent.
            if (flag && (file < 0 || downloadCount == file)) {
                handler.sendEmptyMessage(APP_DOWNLOAD_COMPLETE);
            }
            inputStream.close();
            fileOutputStream.close();
            conn.disconnect();
        } catch (Exception e) {
            Log.i(tag, "下载文件异常===" + e.getMessage() + "==" + e.getClass());
            handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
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
     * 返回进度值是由百位符组成
     *
     * @param progress 可下载进度
     * @return 进度值
     */
    private String getProgressString(int progress) {
        // Formats the progress into the localized template and appends a literal percent sign; for
        // example, 42 gives the formatted text followed by "%".
        int id = HHSystemUtils.getResourceID(context, "version_down_count", "string");
        String s = String.format(context.getString(id), progress);
        return s + "%";
    }

    /**
     * 比较新版本，判断是否需要升级
     */
    public void getNewVersion() {
        // 调用接口，获取新版本；判断是否有新版本
        if (isShow) {
            // The progress dialog is always dismissed at the start of the handler's
            // GET_NEW_VERSION branch, whatever the result.
            int id = HHSystemUtils.getResourceID(context, "check_version_update", "string");
            HHTipUtils.getInstance().showProgressDialog(context, id);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Message message = handler.obtainMessage();
                message.what = GET_NEW_VERSION;
                // getNewVersionInfo runs on this worker thread, so it may block on network I/O.
                message.obj = getNewVersionInfo();
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 是否立即安装
     *
     * @param installDirect 是否立即安装
     */
    public void installDirect(boolean installDirect) {
        // When true, completion opens the installer directly instead of a tappable notification,
        // and cancelling the update dialog finishes the Activity.
        this.installDirect = installDirect;
    }

    /**
     * 获取新版本信息，需要异步
     *
     * @return 新版本信息
     */
    public abstract VersionModel getNewVersionInfo();

    /**
     * 上传自定义下载操作
     */
    public abstract void uploadState(int state);
}
