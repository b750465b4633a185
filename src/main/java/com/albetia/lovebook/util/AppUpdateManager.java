/*
 * Hands out one shared instance that runs a version check through an anonymous UpdateChecker,
 * which saves the apk to StoragePaths.photoBookPath plus ".apk" and treats the update as forced.
 * The checker's download events set and clear the downloading flag, and checkUpdate returns early
 * while that flag is set. fetchVersionModel parses the server reply and never returns null,
 * because a missing result is replaced by a new VersionModel.
 */
package com.albetia.lovebook.util;

import android.content.Context;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.model.VersionModel;

/**
 * 应用更新管理器
 * 负责软件版本检查和更新操作。
 */
public class AppUpdateManager {

    /**
     * 日志标签
     */
    public static final String TAG = "com.albetia.lovebook.f.s";

    /**
     * 单例实例
     */
    private static AppUpdateManager instance;

    /**
     * 获取单例实例
     *
     * @return 单例实例
     */
    public static AppUpdateManager getInstance() {
        // Created on the first call and reused afterwards, so every caller shares the downloading
        // flag below.
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * 正在下载标识
     */
    private boolean downloading = false;

    /**
     * 检查软件更新
     * 从服务器获取最新版本信息，如果有新版本则提示用户更新。
     *
     * @param context  应用上下文
     * @param isNotify 是否显示通知
     */
    public void checkUpdate(final Context context, boolean isNotify) {
        // The flag is set by event 2004 and cleared by 2001 or 2003, so checks are skipped from
        // the start of a download until it finishes or fails.
        if (downloading) {
            return;
        }

        // isNotify becomes the checker's notifyUser, which decides whether the progress dialog and
        // the "no update" or error toasts are shown.
        UpdateChecker updateChecker = new UpdateChecker(context, StoragePaths.photoBookPath+ ".apk", isNotify) {
            /**
             * 下载事件回调
             * 处理下载过程中的各种状态变化。
             * @param type 事件类型
             */
            @Override
            public void onDownloadEvent(int type) {
                switch (type) {
                    case 2001:
                        // 下载完成
                        downloading = false;
                        break;
                    case 2003:
                        // 下载错误
                        downloading = false;
                        // context is the caller's context, captured by the anonymous class.
                        ToastDialogUtils.getInstance().showToastRes(context
                                , R.string.version_download_failed);
                        break;
                    case 2004:
                        // 开始下载
                        downloading = true;
                        break;
                }
            }

            /**
             * 获取版本信息
             * 请求服务器获取最新版本信息，并解析为 VersionModel 对象。
             * @return 版本信息模型对象
             */
            @Override
            public VersionModel fetchVersionModel() {
                // Called on the checker's worker thread, so the network request here does not run
                // on the main thread.
                VersionModel versionModel = JsonUtils.parseModel("code",
                        "result", VersionModel.class
                        , UserApi.checkSoftVersion(), true);
                if (versionModel == null) {
                    // Because of this substitution msg.obj is never null, so the checker's
                    // net_error branch is never reached from this class.
                    versionModel = new VersionModel();
                }
                return versionModel;
            }
        };
        // 设置为强制更新
        updateChecker.setForceUpdate(true);
        // 执行检查更新
        updateChecker.checkUpdate();
    }
}
