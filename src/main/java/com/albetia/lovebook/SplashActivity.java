/*
 * Startup screen that asks for storage and camera permissions, shows a one-time agreement panel
 * with two clickable links, then runs a three-second skippable countdown before fetching version
 * info on a worker thread. Worker threads report back by posting message codes to the base
 * activity's handler, and processHandlerMsg acts on them. If the server's version number is higher
 * than the installed one, an update dialog can download the APK with six ranged-request threads.
 * These threads write into one preallocated file, share a lock-guarded byte counter and thread
 * counter, and resume from per-thread offset files. The finished APK is offered for install only
 * when its package name and signatures match this app; otherwise the user is routed to the
 * welcome, login, store or main screen from stored preferences.
 */
package com.albetia.lovebook;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.AppVersionUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.MyStoreActivity;
import com.albetia.lovebook.ui.WelcomeActivity;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.VersionModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements OnClickListener {
    private AlphaAnimation alphaAnimation;
    private ImageView splashImage;
    private Timer timer;
    /**
     * Each timer tick shows the current value, then decrements it, so the label reads 3, 2, 1 and
     * the version check starts on the third tick, about three seconds after scheduling.
     */
    private int countdown = 3;
    private TextView jumpText;
    private TextView agreeText, disagreeText, serviceAgreementText;
    private LinearLayout agreementLayout;
    private VersionModel versionModel;
    private Dialog progressDialog;
    /**
     * Set by startVersionCheck so that a skip tap and the last countdown tick together fetch
     * version info only once.
     */
    private boolean versionCheckStarted;

    /**
     * One shared task instance that runs on the Timer's own thread, so it only posts message 1 and
     * the label update happens in processHandlerMsg. A Timer rejects a task that was already
     * scheduled, which is why it must not be scheduled twice.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            getHandler().sendMessage(message);
        }
    };
    //总线程数
    private static final int threadNum = 6;
    //下载进度条
    private ProgressBar progressBar;
    private TextView progressText;
    //尚未结束的下载线程数
    public static int completeThreadNum = threadNum;
    //默认已下载大小
    private int hasBeenDownloadLen = 0;

    /**
     * 隐私协议和服务协议界面
     */
    private void showAgreement() {
        // Only onAgreeClicked stores "0", so an absent or any other value shows the agreement
        // panel.
        String is_first = UserPrefs.getString(getPageContext(), "IS_FIRST");
        if (!"0".equals(is_first)) {
            agreementLayout.setVisibility(View.VISIBLE);
            // The panel text is the string resource, a newline, then the two bracketed link titles
            // joined by plain text, each link being a LinkSpan over its whole title.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.splash_service_agreement_1));
            spannableStringBuilder.append("\n").append("你可阅读");
            SpannableString spannableString = new SpannableString("《服务协议》");
            // Opens WebViewActivity with a title and url extra for the service agreement page.
            spannableString.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getPageContext(), WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.service_agreement));
                    intent.putExtra("url", "http://api.app.example/userhelper/102/0.html");
                    startActivity(intent);
                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
            spannableStringBuilder.append("和");
            SpannableString spannableString1 = new SpannableString("《隐私政策》");
            // Same pattern as the first link, pointing at the privacy policy page.
            spannableString1.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getPageContext(), WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.privacy_protect));
                    intent.putExtra("url", "http://api.app.example/userhelper/101/0.html");
                    startActivity(intent);
                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString1);
            spannableStringBuilder.append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务");
            // LinkMovementMethod is needed for ClickableSpan clicks to fire, and the transparent
            // highlight hides the press background on the links.
            serviceAgreementText.setText(spannableStringBuilder);
            serviceAgreementText.setHighlightColor(Color.TRANSPARENT);
            serviceAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            agreementLayout.setVisibility(View.GONE);
            // onStart can call this on every return to the foreground, so the null check keeps a
            // second Timer from starting or the shared task from being scheduled again.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 1000, 1000);
            }
            //创建相关文件夹
            File file = new File(StoragePaths.videoPath);
            // Folders are created only after consent, and an existing folder is left as is.
            if (!file.exists()) {
                file.mkdirs();
            }
            // The skip label gets its listener only after consent, so the countdown cannot be
            // bypassed while the panel is up.
            jumpText.setOnClickListener(this);
        }
    }

    /**
     * Stores consent so later launches skip the panel, then runs the same startup steps as the
     * consented branch of showAgreement.
     */
    private void onAgreeClicked(View view) {
        UserPrefs.putString(getPageContext(), "IS_FIRST", "0");
        agreementLayout.setVisibility(View.GONE);
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
        //创建相关文件夹
        File file = new File(StoragePaths.videoPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        jumpText.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog and resets both shared counters before the coordinator thread
     * starts, so a retry from the failure dialog counts from zero; any saved per-thread offsets
     * still let threads resume.
     */
    private void downloadApk(String url) {
        showDownloadProgress();
        completeThreadNum = threadNum;
        hasBeenDownloadLen = 0;
        //开启一个子线程来请求服务器
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    // Only a 200 reply continues; any other code, or any exception below, posts
                    // message 10087, which shows the retry dialog.
                    if (conn.getResponseCode() == 200) {
                        //拿到文件的大小
                        int length = conn.getContentLength();
                        //设置进度条的最大刻度
                        progressBar.setMax(length);
                        // The file name includes the server version number, and the per-thread
                        // offset files use the same prefix, so offsets always belong to this
                        // version's APK.
                        File file = new File(StoragePaths.photoBookPath + "_" + versionModel.getVersion_num() + "_" + ".apk");
                        //像本地保存数据的类
                        RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                        //设置文件大小
                        raf.setLength(length);
                        // The file is sized to the full content length before it is closed, so
                        // each download thread can seek to its own offset in the same file and
                        // write independently.
                        raf.close();
                        //每个线程理论上的平均下载的大小
                        int threadDownloadSize = length / threadNum;
                        // Example with length 1000: threadDownloadSize is 166, so thread 1 gets
                        // 0-165, thread 2 gets 166-331 and so on up to thread 5 at 664-829. Thread
                        // 6 starts at 830 and its end is set to length, which picks up the
                        // remainder of 1000 - 6*166 = 4 bytes.
                        for (int i = 1; i <= threadNum; i++) {
                            //每个线程开始的位置
                            long startPos = (i - 1) * threadDownloadSize;
                            //每个线程结束的位置
                            long endPos = i * threadDownloadSize - 1;
                            if (i == threadNum) {
                                endPos = length;
                            }
                            Log.i("wu", "线程:" + i + "==下载范围:" + startPos + "-" + endPos);
                            // The threads run at the same time, and this method does not wait for
                            // them; completion is detected by the last thread to decrement
                            // completeThreadNum.
                            new DownloadThread(url, i, startPos, endPos).start();
                        }

                    } else {
                        //访问不成功
                        getHandler().sendEmptyMessage(10087);
                    }
                } catch (Exception e) {
                    Log.i("wu", "e==" + e.getClass());
                    getHandler().sendEmptyMessage(10087);
                }
            }
        }).start();
    }

    /**
     * Reads the locally stored splash image path. Both branches use the bundled splash drawable as
     * placeholder and on error, so an empty or unloadable path still shows it.
     */
    private void loadSplashImage() {
        String pathString = UserPrefs.getString(getPageContext(), "preference_splash_drawable_local_path");
        Log.i("wu", "pathString==" + pathString);
        DrawableTypeRequest<String> drawableTypeRequest = null;
        if (TextUtils.isEmpty(pathString)) {
            drawableTypeRequest = Glide.with(getApplicationContext()).load("");
        } else {
            drawableTypeRequest = Glide.with(getApplicationContext()).load(pathString);
        }
        drawableTypeRequest.placeholder(R.drawable.splash).
                error(R.drawable.splash).
                crossFade().
                into(splashImage);
    }

    /**
     * Declining closes the screen without storing consent, so the panel appears again on the next
     * launch.
     */
    private void onDisagreeClicked(View view) {
        finish();
    }

    /**
     * Only the two agreement buttons are wired here; the skip label is wired after consent.
     */
    @Override
    public void initListeners() {
        disagreeText.setOnClickListener(this::onDisagreeClicked);
        agreeText.setOnClickListener(this::onAgreeClicked);
    }

    /**
     * Removes the base layout's top bar, then fades the splash image from 0.2 to full opacity over
     * three seconds; setFillAfter keeps it opaque once the animation ends.
     */
    @Override
    public void initValues() {
        getBaseTopLayout().removeAllViews();
        loadSplashImage();
        //开启一个动画
        alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(3 * 1000);
        alphaAnimation.setFillAfter(true);
        //执行动画
        splashImage.startAnimation(alphaAnimation);
    }

    /**
     * Finds every view this screen uses; the other methods rely on these fields being set here
     * first.
     */
    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_splash, null);
        splashImage = (ImageView) getViewByID(view, R.id.img_splash);
        jumpText = (TextView) getViewByID(view, R.id.tv_splash_jump);
        agreementLayout = (LinearLayout) view.findViewById(R.id.ll_splash_agreement);
        serviceAgreementText = (TextView) view.findViewById(R.id.tv_splash_service_agreement);
        disagreeText = (TextView) view.findViewById(R.id.tv_splash_disagree);
        agreeText = (TextView) view.findViewById(R.id.tv_splash_agree);
        return view;
    }

    /**
     * Only the skip label is handled. Cancelling the timer stops further ticks, and
     * startVersionCheck ignores a repeat call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_splash_jump:
                timer.cancel();
                startVersionCheck();
                break;
        }
    }


    /**
     * requestWindowFeature must run before any content is added, so both window calls come ahead
     * of super.onCreate and anything the base class installs there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置当前手机全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The timer stays null when consent was never given, hence the check.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Permissions are rechecked on every start. Missing ones are requested with an explanation,
     * and the result arrives through permissionsGranted or permissionsDenied; if all are held, the
     * agreement step runs directly.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String[] versions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (!checkPermission(versions)) {
            requestPermission(getString(R.string.permission_apply_tip_read_write_camera), versions);
        } else {
            showAgreement();
        }
    }

    /**
     * Link style for the agreement text: the theme's link color, with no underline and no shadow.
     */
    public abstract class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //设置文字颜色
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

    /**
     * Any denial shows a dialog whose button closes the screen, so startup never continues without
     * these permissions.
     */
    @Override
    protected void permissionsDenied(List<String> deniedList) {
        super.permissionsDenied(deniedList);
        showPermissionsDeniedDialog(getString(R.string.permission_apply_tip_read_write_camera), new HHDialogListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * All three permissions are checked again, so showAgreement runs only when each of them is
     * held.
     */
    @Override
    protected void permissionsGranted() {
        super.permissionsGranted();
        if (checkPermission(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
            showAgreement();
        }
    }

    /**
     * Handles every message posted by the worker threads and the timer: 0 is the version reply, 1
     * a countdown tick, 10086 download complete, 10087 download failed, and 10088 a progress
     * refresh.
     */
    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 0:
                // arg1 carries the parsed server code; only 100 goes on, and any other code shows
                // the network error toast and closes the screen.
                if (msg.arg1 == 100) {
                    enterNextScreen();
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                    finish();
                }
                break;
            case 1:
                // Trace: the label shows 3 and the count becomes 2, then 2 and 1, then 1 and 0,
                // which stops the timer and starts the version check.
                jumpText.setText("跳过(" + countdown + "s)");
                countdown--;
                if (countdown == 0) {
                    timer.cancel();
                    startVersionCheck();
                }
                break;
            // Posted by the last download thread. The APK is checked before install, and a
            // mismatch is handled like a failed download, so the user is offered a retry.
            case 10086:
                progressDialog.dismiss();
                //下载完成,关闭进度条
                File file = new File(StoragePaths.photoBookPath + "_" + versionModel.getVersion_num() + "_" + ".apk");
                if (!isSignedLikeThisApp(file)) {
                    getHandler().sendEmptyMessage(10087);
                    break;
                }
                //开启安装apk程序的意图
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri url;
                // On Android N and above the file goes out as a FileProvider content URI with a
                // read grant, because file URIs may not be shared with other apps there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    url = FileProvider.getUriForFile(getPageContext(), getApplicationContext().getPackageName() + ".FileProvider", file);
                } else {
                    url = Uri.fromFile(file);
                }
                // This MIME type makes the intent open the system package installer; the splash
                // screen closes right after.
                intent.setDataAndType(url, "application/vnd.android.package-archive");
                startActivity(intent);
                finish();
                break;
            // Dismisses the progress dialog and asks whether to retry. Retry calls downloadApk
            // again with the same URL; declining only closes the dialog and leaves the splash
            // screen open.
            case 10087:
                progressDialog.dismiss();
                DialogHelper.showCaptureTipDialog(getPageContext(), "下载失败,是否重新下载", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        downloadApk(versionModel.getItunes_url());
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }, true);
                break;
            case 10088:
                // Converts progress to a percentage of the max: 250 of 1000 gives 0.25 * 100 =
                // 25%.
                int per = (int) (progressBar.getProgress() * 1.0f / progressBar.getMax() * 100);
                progressText.setText(per + "%");
                break;
        }
    }

    /**
     * Called both from the skip tap and from the last countdown tick; the flag lets only the first
     * call through.
     */
    private void startVersionCheck() {
        if (versionCheckStarted) {
            return;
        }
        versionCheckStarted = true;
        fetchVersionInfo();
    }

    /**
     * Parses the downloaded archive with its signatures. Returns false if the archive cannot be
     * read, has no signatures, or declares a different package name. Otherwise it returns true
     * only when its signature array equals the installed app's, element by element in order.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 版本更新的方法
     */
    private void fetchVersionInfo() {
        // The network call runs off the main thread. versionModel is written here and read on the
        // main thread only after message 0 arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonString = UserApi.checkSoftVersion();
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(jsonString);
                // Only code 100 stores the model. Every code is passed to the UI, which shows the
                // network error for anything other than 100.
                if (code == 100) {
                    versionModel = JsonUtils.getModel(VersionModel.class, jsonString);
                }
                // Message 0 with the code in arg1 goes to processHandlerMsg, which calls
                // enterNextScreen only for 100.
                Message message = getNewHandlerMessage();
                message.what = 0;
                message.arg1 = code;
                sendHandlerMessage(message);
            }
        }).start();
    }

    //展示版本更新提示dialog
    private void showUpdateDialog() {
        // The dialog is sized relative to the screen: on 1080x1920 it is 720 wide (2/3) and 768
        // high (2/5).
        final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View dialogView = View.inflate(getPageContext(), R.layout.dialog_version_update, null);
        dialog.setContentView(dialogView);
        int width = ScreenUtils.getScreenWidth(getPageContext()) * 2 / 3;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = ScreenUtils.getScreenHeight(getPageContext()) * 2 / 5;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();


        TextView contentText = (TextView) getViewByID(dialogView, R.id.tv_update_content);
        TextView cancleText = (TextView) getViewByID(dialogView, R.id.tv_update_cancel);
        TextView sureText = (TextView) getViewByID(dialogView, R.id.tv_update_sure);
        contentText.setText(versionModel.getUpdate_content());
        sureText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //开始下载安装包
                downloadApk(versionModel.getItunes_url());
            }
        });
        // Cancelling the update closes the splash screen, so the user cannot continue past an
        // available update.
        cancleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * 检查版本,无需更新时根据本地存储信息进入下一个页面
     */
    private void enterNextScreen() {
        // The server version string is parsed with 0 as the fallback for values NumberUtils cannot
        // parse, then compared with the installed version code.
        int localVersionCode = AppVersionUtils.getVersionCode(getPageContext());
        int netVersionCode = NumberUtils.parseInt(versionModel.getVersion_num(), 0);
        if (netVersionCode > localVersionCode) {
            showUpdateDialog();
        } else {
            //取消全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Intent intent;
            // The "first" key is separate from the consent key "IS_FIRST"; while it is empty, the
            // welcome screen is shown.
            String isfirst = UserPrefs.getString(getPageContext(), "first");
            if (TextUtils.isEmpty(isfirst)) {
                intent = new Intent(getPageContext(), WelcomeActivity.class);
            } else {
                if (UserPrefs.isLoggedIn(getPageContext())) {
                    //role_type 为 1 且 is_bind 为 0 时进入我的店铺界面,否则去主页
                    if ("1".equals(UserPrefs.getString(getPageContext(), "role_type")) && "0".equals(UserPrefs.getString(getPageContext(), "is_bind"))) {
                        intent = new Intent(getPageContext(), MyStoreActivity.class);
                        intent.putExtra("isSplash", true);
                    } else {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                    }
                } else {
                    // A user who is not logged in goes to login, with extras marking that the
                    // request came from the splash screen and should lead to the main screen.
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.putExtra("isSplash", true);
                    intent.putExtra("isToMain", true);
                }
            }
            startActivity(intent);
            // The splash screen closes after starting the next screen, so Back does not return to
            // it.
            finish();
        }
    }


    /**
     * 弹出进度条
     */
    private void showDownloadProgress() {

        // One dialog is reused across retries. It is built only on first use, and progressBar and
        // progressText are assigned only here, so this must run before any download thread or
        // message 10088 touches them.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            progressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
            progressText = (TextView) getViewByID(view, R.id.tv_dp_progress);
            TextView orderText = (TextView) getViewByID(view, R.id.tv_dp_order);
            TextView hintText = (TextView) getViewByID(view, R.id.tv_dp_hint);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
            // Width is the screen width minus 30dp, converted to pixels.
            layoutParams.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30);
            progressDialog.getWindow().setAttributes(layoutParams);
            orderText.setVisibility(View.GONE);
            hintText.setText(R.string.downing_apk);
        }
        progressBar.setProgress(0);
        progressText.setText("0%");
        progressDialog.show();
        // Made non-cancelable so Back cannot dismiss it while threads are still writing.
        progressDialog.setCancelable(false);
    }


    /**
     * Downloads one byte range of the APK into the shared file and records its progress in its own
     * offset file so a later run can resume.
     */
    public class DownloadThread extends Thread {
        //每个线程理应下载的开始位置
        private long startPos;
        //每个线程理应下载的结束位置
        private long endPos;
        //每个线程自己的ID
        private int threadId;
        private String url;

        public DownloadThread(String url, int threadId, long startPos, long endPos) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.url = url;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            RandomAccessFile raf = null;
            try {
                //读取上次保存的下载位置,从该位置继续下载
                File tempFile = new File(StoragePaths.photoBookPath + "_" + versionModel.getVersion_num() + "_" + threadId + ".txt");
                if (tempFile.exists() && tempFile.length() > 0) {
                    FileInputStream fis = new FileInputStream(tempFile);
                    byte[] temp = new byte[1024];
                    int len = fis.read(temp);
                    // The offset file holds a single decimal absolute position, read as at most
                    // 1024 bytes.
                    int lastPos = Integer.parseInt(new String(temp, 0, len));
                    // Locks on the activity, the same lock used for progress updates and the
                    // thread counter, because six threads change these values.
                    synchronized (SplashActivity.this) {
                        hasBeenDownloadLen += (lastPos - startPos);
                    }
                    startPos = lastPos;
                    fis.close();
                }
                URL url1 = new URL(url);
                conn = (HttpURLConnection) url1.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                //设置当前HttpURLConnection分段请求的范围
                conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                //206正好是从服务器那里获取部分的数据值
                if (conn.getResponseCode() == 206) {
                    //拿到服务器返回的数据
                    is = conn.getInputStream();
                    // Seeking to startPos puts this thread's bytes at their own place in the
                    // preallocated file.
                    File file = new File(StoragePaths.photoBookPath + "_" + versionModel.getVersion_num() + "_" + ".apk");
                    //像本地保存数据的类
                    raf = new RandomAccessFile(file, "rwd");
                    //设置数据从哪儿开始
                    raf.seek(startPos);
                    int len = 0;
                    byte[] temp = new byte[1024];
                    int total = 0;
                    while ((len = is.read(temp)) != -1) {
                        raf.write(temp, 0, len);
                        //将当前线程下载的大小以及文件开始的大小一并写入各自的txt文件中
                        RandomAccessFile itemRaf = new RandomAccessFile(StoragePaths.photoBookPath + "_" + versionModel.getVersion_num() + "_" + threadId + ".txt", "rwd");
                        total += len;
                        itemRaf.write(((total + startPos) + "").getBytes());
                        itemRaf.close();
                        // The shared total drives the progress bar, and message 10088 makes the
                        // handler refresh the percent text on the main thread.
                        synchronized (SplashActivity.this) {
                            hasBeenDownloadLen += len;
                            progressBar.setProgress(hasBeenDownloadLen);
                            getHandler().sendEmptyMessage(10088);
                        }
                    }
                    // A reply other than 206 writes nothing, but the finally block still counts
                    // this thread down, so the later signature check decides whether the file can
                    // be installed.
                    is.close();
                    raf.close();
                    Log.i("wu", "线程==" + threadId + "==下载完成");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(is);
                StreamUtils.closeQuietly(raf);
                if (conn != null) {
                    conn.disconnect();
                }
                // Runs whether the thread succeeded or failed, so the count always reaches zero.
                // The last thread deletes every offset file and posts message 10086.
                synchronized (SplashActivity.this) {
                    SplashActivity.completeThreadNum--;
                    if (SplashActivity.completeThreadNum == 0) {
                        //表示所有下载的线程都已经下载完成,可以安装apk
                        for (int threadId = 1; threadId <= threadNum; threadId++) {
                            //删除临时的缓存文件
                            File file = new File(StoragePaths.photoBookPath + "_" + versionModel.getVersion_num() + "_" + threadId + ".txt");
                            // Once the offset files are deleted, a later download of the same
                            // version starts every range from its beginning.
                            file.delete();
                        }
                        getHandler().sendEmptyMessage(10086);
                    }
                }
            }

        }
    }
}
