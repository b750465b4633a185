/*
 * Shared base for activities. It lays out the top bar, content area and bottom area, drives the
 * loading state through a lazily created PageStateView, and funnels worker-thread results to the
 * main thread. Subclasses add content with setBaseView or addViewToContainer, which both target
 * one FrameLayout, so the content sits at the bottom and overlays sit above it. It also wraps
 * runtime permission requests into permissionsGranted or permissionsDenied, and opens the photo
 * picker, passing a non-empty path list to onImageSelectFinish. The destroyed flag and the handler
 * together keep messages from reaching processHandlerMsg after onDestroy.
 */
package com.albetia.hhbaseutils.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.PermissionUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.imp.HHLoadViewImp;
import com.albetia.hhbaseutils.imp.HHPageBaseOper;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.topbar.PageStateView;
import com.albetia.hhbaseutils.topbar.TopBarHelper;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类。onCreate 搭好基础布局（顶部导航栏、内容区、底部区域）后调用 initOnCreate()：
 * 返回 false 时进入加载中状态并调用 onPageLoad()，页面内容在第一次加载成功时创建；
 * 默认实现直接置为加载成功，即马上依次调用 initView()、initValues()、initListeners()。
 * 子线程里的结果通过 sendHandlerMessage 交给主线程的 processHandlerMsg。
 */
public abstract class BaseActivity extends AppCompatActivity implements HHPageBaseOper, HHLoadViewImp {
    /**
     * Each result callback checks its own code, so only this class's requests are translated and
     * other request codes pass through untouched.
     */
    private static final int REQUEST_CODE_PERMISSION = 9901;
    private static final int REQUEST_CODE_SELECT_IMAGE = 9902;

    private LinearLayout topLayout;
    private FrameLayout containerLayout;
    private LinearLayout bottomLayout;
    private View baseView;
    private TopBarHelper topBarHelper;
    private PageStateView pageStateView;
    /**
     * Set in onDestroy. handleMessage checks it because a worker thread can still post after the
     * queue has been cleared.
     */
    private boolean destroyed;
    /**
     * Main-looper binding means processHandlerMsg runs on the UI thread whichever thread sent the
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages posted by worker threads after the page closed are dropped.
            if (!destroyed) {
                processHandlerMsg(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before the lookups below, or they would return null.
        setContentView(R.layout.hh_activity_base);
        topLayout = (LinearLayout) findViewById(R.id.hh_ll_base_top);
        containerLayout = (FrameLayout) findViewById(R.id.hh_fl_base_container);
        bottomLayout = (LinearLayout) findViewById(R.id.hh_ll_base_bottom);
        topBarHelper = new TopBarHelper(this);
        // The top bar exists before initOnCreate runs, so overrides can already set the title.
        topBarHelper.showTopView(TopBarHelper.TopViewType.DEFAULT);
        // initOnCreate runs after the frame is ready, so overrides may already use the top,
        // content and bottom layouts.
        if (!initOnCreate()) {
            changeLoadState(LoadState.LOADING);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before the queue is cleared, so any message posted afterwards is also ignored.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 页面创建时调用。返回 true 表示页面自己处理了加载状态，返回 false 则进入加载中状态并调用 onPageLoad()。
     * 默认直接显示页面内容。
     */
    public boolean initOnCreate() {
        // An override that returns true without calling changeLoadState leaves the page with no
        // load state set.
        changeLoadState(LoadState.SUCCESS);
        return true;
    }

    /**
     * 加载页面数据，每次进入加载中状态（包括失败后点击重试）时调用；数据页面在这里开启子线程。
     */
    @Override
    public void onPageLoad() {
    }

    public abstract void processHandlerMsg(Message msg);

    public void changeLoadState(LoadState state) {
        // Goes through getLoadViewManager, so the first state change also creates the state
        // manager.
        getLoadViewManager().setState(state);
    }

    public PageStateView getLoadViewManager() {
        // Created on first use; the activity is passed for both constructor arguments.
        if (pageStateView == null) {
            pageStateView = new PageStateView(this, this);
        }
        return pageStateView;
    }

    @Override
    public Context getPageContext() {
        // The activity itself is the context, so this is never null.
        return this;
    }

    @Override
    public View getBaseView() {
        return baseView;
    }

    /**
     * 把页面内容放到内容区最底层，加载状态页和后加的浮动视图留在它上面。
     */
    @Override
    public void setBaseView(View view) {
        // The old content view is removed first, so the container never holds two content views.
        if (baseView != null) {
            containerLayout.removeView(baseView);
        }
        baseView = view;
        if (view != null) {
            // Inserted at index 0 beneath the state view and any overlays. A null view only clears
            // the content.
            containerLayout.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public FrameLayout getBaseContainerLayout() {
        return containerLayout;
    }

    @Override
    public void addViewToContainer(View view) {
        // Appended last, so it is drawn above the content and above earlier overlays.
        containerLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getBaseTopLayout() {
        return topLayout;
    }

    public LinearLayout getBaseBottomLayout() {
        return bottomLayout;
    }

    public TopBarHelper getTopManager() {
        return topBarHelper;
    }

    public void setPageTitle(String title) {
        // Only DefaultTopViewManager exposes a title view here. With a custom top bar, the call
        // does nothing.
        if (topBarHelper.getTopViewManager() instanceof DefaultTopViewManager) {
            ((DefaultTopViewManager) topBarHelper.getTopViewManager()).getTitleView().setText(title);
        }
    }

    public void setPageTitle(int titleRes) {
        // The resource is resolved first; an unknown id throws Resources.NotFoundException.
        setPageTitle(getString(titleRes));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewByID(View view, int id) {
        // Unchecked cast: T comes from the caller's target type, and a mismatch throws
        // ClassCastException at the caller's assignment.
        return (T) view.findViewById(id);
    }

    public Handler getHandler() {
        return handler;
    }

    public Message getNewHandlerMessage() {
        // Takes a pooled Message whose target is already this handler, so sendToTarget delivers it
        // here.
        return handler.obtainMessage();
    }

    public void sendHandlerMessage(int what) {
        // Can be called from any thread; the empty message carries only the what code.
        handler.sendEmptyMessage(what);
    }

    public void sendHandlerMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * 是否已经拥有全部权限
     */
    public boolean checkPermission(String[] permissions) {
        return PermissionUtils.getUngrantedPermissions(this, permissions).isEmpty();
    }

    /**
     * 申请还没有的权限，tip 先以提示的形式告诉用户为什么需要；结果回到 permissionsGranted 或 permissionsDenied。
     */
    public void requestPermission(String tip, String[] permissions) {
        List<String> ungranted = PermissionUtils.getUngrantedPermissions(this, permissions);
        if (ungranted.isEmpty()) {
            // Runs at once, with no toast and no system prompt, when nothing is missing.
            permissionsGranted();
            return;
        }
        // The reason is shown as a toast first, then only the permissions still missing are
        // requested.
        ToastDialogUtils.getInstance().showToast(this, tip);
        // ActivityCompat also works below API 23, where it reports the current grant state without
        // a prompt.
        ActivityCompat.requestPermissions(this, ungranted.toArray(new String[ungranted.size()]), REQUEST_CODE_PERMISSION);
    }

    /**
     * 申请的权限全部获得
     */
    protected void permissionsGranted() {
    }

    /**
     * 有权限被拒绝
     */
    protected void permissionsDenied(List<String> deniedList) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request comes back with empty arrays and reports nothing.
        if (requestCode != REQUEST_CODE_PERMISSION || permissions.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing entry in grantResults counts as a denial.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Example: results [GRANTED, DENIED] for camera and storage call permissionsDenied with
        // only storage in the list.
        if (denied.isEmpty()) {
            permissionsGranted();
        } else {
            permissionsDenied(denied);
        }
    }

    /**
     * 显示权限被拒绝的提示，点击按钮时交给 listener（对话框由 listener 关闭）。
     */
    public void showPermissionsDeniedDialog(String message, HHDialogListener listener) {
        showPermissionDialog(this, message, listener);
    }

    public static void showPermissionDialog(Context context, String message, final HHDialogListener listener) {
        // A new dialog is built on each call and no reference is kept, so the listener receives
        // the dialog in order to dismiss it.
        final Dialog dialog = new Dialog(context, R.style.hh_dialog_style);
        View view = View.inflate(context, R.layout.hh_dialog_permission, null);
        ((TextView) view.findViewById(R.id.hh_tv_permission_message)).setText(message);
        view.findViewById(R.id.hh_tv_permission_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must not be null, since it is called without a check.
                listener.onClick(dialog, v);
            }
        });
        dialog.setContentView(view);
        // Not cancelable, so the back key and outside taps leave it open; only the listener can
        // close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 打开选择图片页面（相册和拍照），最多选 count 张；选好的路径交给 onImageSelectFinish。
     */
    protected void getImage(int count) {
        // -1 asks the picker for its default button color.
        getImage(count, -1);
    }

    /**
     * @param sureColorRes 确定按钮的颜色资源，-1 为默认颜色
     */
    protected void getImage(int count, int sureColorRes) {
        Intent intent = new Intent(this, HHPhotoSelectWithPreviewActivity.class);
        intent.putExtra(HHPhotoSelectWithPreviewActivity.FLAG_SELECT_COUNT, count);
        intent.putExtra(HHPhotoSelectWithPreviewActivity.SURE_COLOR, sureColorRes);
        // The request code ties the picker's result to onActivityResult below.
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * 图片选择完成
     */
    protected void onImageSelectFinish(ArrayList<String> pathList) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request or a missing Intent ends here without any
        // callback.
        if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra(HHPhotoSelectWithPreviewActivity.FLAG_RESULT);
            // A missing or empty list is also ignored, so onImageSelectFinish always receives at
            // least one path.
            if (list != null && !list.isEmpty()) {
                onImageSelectFinish(list);
            }
        }
    }
}
