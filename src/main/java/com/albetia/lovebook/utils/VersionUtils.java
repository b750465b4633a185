/*
 * A lazily created singleton that starts an update check through an anonymous NewVersionUtils. It
 * supplies the version fetch and a state callback, which tracks whether a download is running so a
 * new check is skipped during one. It always asks for direct install.
 */
package com.albetia.lovebook.utils;

import android.content.Context;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.data.UserDataManager;
import com.albetia.lovebook.ui.model.VersionModel;

public class VersionUtils {
    public static final String tag = VersionUtils.class.getName();
    /**
     * Set true when a download starts and false on completion or failure; while true,
     * updateNewVersion does nothing.
     */
    private boolean isDownloading = false;

    private static VersionUtils mVersionUtils;

    public static VersionUtils getInstence() {
        if (mVersionUtils == null) {
            mVersionUtils = new VersionUtils();
        }
        return mVersionUtils;
    }

    public void updateNewVersion(final Context context, boolean isShow) {

        if (!isDownloading) {
            // The APK is saved under ConstantParam.APK_NAME with ".apk" appended.
            NewVersionUtils versionUtils = new NewVersionUtils(context, ConstantParam.APK_NAME + ".apk", isShow) {
                @Override
                public VersionModel getNewVersionInfo() {
                    Class<VersionModel> c = VersionModel.class;
                    String result = UserDataManager.versionUpdate();
                    VersionModel versionModel = HHModelUtils.getModel("code", "result", c, result, true);
                    // An unparsed response becomes an empty model, so the handler reports "no
                    // version info" instead of a network error.
                    if (versionModel == null) {
                        versionModel = new VersionModel();
                    }
                    return versionModel;
                }

                @Override
                public void uploadState(int finishType) {
                    switch (finishType) {
                        case APP_DOWNLOAD_COMPLETE:// 下载完成
                            isDownloading = false;
                            break;
                        case APP_DOWNLOAD_FAILED:// 下载失败
                            isDownloading = false;
                            HHTipUtils.getInstance().showToast(context, R.string.version_download_failed);
                            break;
                        case APP_DOWNLOAD_START: //下载开始
                            isDownloading = true;
                            break;
                    }
                }
            };
            // With direct install, a finished download opens the installer and declining the
            // dialog finishes the Activity.
            versionUtils.installDirect(true);
            versionUtils.getNewVersion();

        }
    }
}
