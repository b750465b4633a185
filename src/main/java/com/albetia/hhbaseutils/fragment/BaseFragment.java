/*
 * Builds the shared page frame for fragments: onCreateView inflates the base layout once, finds
 * its top, content and bottom areas, and shows the default top bar through a TopViewController.
 * Subclasses then place their content with setBaseView or addViewToContainer, which stack views
 * inside the content FrameLayout. Work done off the main thread reaches the page by posting to the
 * main-looper handler, which forwards each message to processHandlerMsg while the fragment is
 * added. Permission requests use the fragment's own requestPermissions, so the answer returns to
 * this fragment's onRequestPermissionsResult and then to permissionsGranted or permissionsDenied.
 */
package com.albetia.hhbaseutils.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.PermissionUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.imp.HHPageBaseOper;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.topbar.FragmentTopViewManager;
import com.albetia.hhbaseutils.topbar.TopBarHelper;
import com.albetia.hhbaseutils.topbar.TopViewController;
import com.albetia.hhbaseutils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 基类。onCreateView 搭好基础布局（顶部导航栏、内容区、底部区域）并返回它，
 * 页面内容由子类（BaseViewFragment、BaseDataFragment）放进内容区。
 * 子线程里的结果通过 sendHandlerMessage 交给主线程的 processHandlerMsg。
 */
public abstract class BaseFragment extends Fragment implements HHPageBaseOper {
    /**
     * Only permission results carrying this code are turned into permissionsGranted or
     * permissionsDenied calls; results with any other request code are ignored here.
     */
    private static final int REQUEST_CODE_PERMISSION = 9903;

    /**
     * Kept for the fragment's whole life, not just its view's life, so a later onCreateView can
     * hand back the same view tree.
     */
    private View rootView;
    private LinearLayout topLayout;
    private FrameLayout containerLayout;
    private LinearLayout bottomLayout;
    private View baseView;
    private TopViewController topViewController;
    /**
     * Bound to the main looper, so a message sent from any thread is handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment left its activity are dropped.
            if (isAdded()) {
                processHandlerMsg(msg);
            }
        }
    };

    /**
     * 基础布局只建一次：视图被销毁后再次创建时（例如在 ViewPager 中）返回同一个布局，页面的内容和数据都保留。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: in a pager the fragment's view is destroyed when it scrolls away. On return
        // this branch runs and the old tree, with its loaded content, comes back instead of a
        // fresh inflate.
        if (rootView != null) {
            // A view can have only one parent, so it is detached from the old container before
            // being returned. Adding a view whose parent is still set throws.
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.hh_activity_base, container, false);
        topLayout = (LinearLayout) rootView.findViewById(R.id.hh_ll_base_top);
        containerLayout = (FrameLayout) rootView.findViewById(R.id.hh_fl_base_container);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.hh_ll_base_bottom);
        // Created only on the first inflate, so the top bar and whatever is set on it persist
        // together with rootView.
        topViewController = new TopViewController(this);
        topViewController.showTopView(TopBarHelper.TopViewType.DEFAULT);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears queued messages so pending results do not reach processHandlerMsg after
        // destruction. Messages sent later are still filtered by the isAdded check.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Called on the main thread for each message sent through this fragment's handler, and only
     * while the fragment is added.
     */
    public abstract void processHandlerMsg(Message msg);

    @Override
    public Context getPageContext() {
        // Returns null before the fragment is attached or after it is detached.
        return getActivity();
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
        // The previous content is removed first, so repeated calls replace the content view
        // instead of stacking a second one.
        if (baseView != null) {
            containerLayout.removeView(baseView);
        }
        baseView = view;
        if (view != null) {
            // Index 0 puts the content under every child already in the container. Example: with a
            // state view at index 0, the content goes to 0 and the state view moves to 1, so it
            // stays on top.
            containerLayout.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public FrameLayout getBaseContainerLayout() {
        return containerLayout;
    }

    @Override
    public void addViewToContainer(View view) {
        // Appended at the end, so the view is drawn above the content and above anything added
        // earlier.
        containerLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getBaseTopLayout() {
        return topLayout;
    }

    public LinearLayout getBaseBottomLayout() {
        return bottomLayout;
    }

    /**
     * 当前的顶部导航栏管理类
     */
    public HHTopViewManagerImp getAvalibleTopManager() {
        // Valid only after onCreateView has run. Before that, topViewController is null.
        return topViewController.getTopViewManager();
    }

    public void setPageTitle(String title) {
        // Only a FragmentTopViewManager is known to have a title view. With any other manager the
        // title stays unchanged and no error is raised.
        if (getAvalibleTopManager() instanceof FragmentTopViewManager) {
            ((FragmentTopViewManager) getAvalibleTopManager()).getTitleView().setText(title);
        }
    }

    public void setPageTitle(int titleRes) {
        // getString needs the fragment to be attached to a context.
        setPageTitle(getString(titleRes));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewByID(View view, int id) {
        // Unchecked cast: the caller's target type decides T, and a mismatch fails with
        // ClassCastException at the caller's assignment.
        return (T) view.findViewById(id);
    }

    public Handler getHandler() {
        return handler;
    }

    public Message getNewHandlerMessage() {
        // Takes a Message from the shared pool with its target already set to this handler.
        return handler.obtainMessage();
    }

    public void sendHandlerMessage(int what) {
        // Can be called from any thread. The empty message carries only the what code and is
        // delivered on the main thread.
        handler.sendEmptyMessage(what);
    }

    public void sendHandlerMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * 是否已经拥有全部权限
     */
    public boolean checkPermission(String[] permissions) {
        // Reports true only when PermissionUtils finds nothing missing, using the activity this
        // fragment is attached to.
        return PermissionUtils.getUngrantedPermissions(getActivity(), permissions).isEmpty();
    }

    /**
     * 申请还没有的权限，tip 先以提示的形式告诉用户为什么需要；结果回到 permissionsGranted 或 permissionsDenied。
     */
    public void requestPermission(String tip, String[] permissions) {
        List<String> ungranted = PermissionUtils.getUngrantedPermissions(getActivity(), permissions);
        if (ungranted.isEmpty()) {
            // Runs synchronously when nothing is missing, with no toast and no system prompt.
            permissionsGranted();
            return;
        }
        ToastDialogUtils.getInstance().showToast(getActivity(), tip);
        // Only the permissions that are still missing are requested. The fragment's
        // requestPermissions is used rather than the activity's, so the result returns to this
        // fragment.
        requestPermissions(ungranted.toArray(new String[ungranted.size()]), REQUEST_CODE_PERMISSION);
    }

    protected void permissionsGranted() {
    }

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
            // A missing entry in grantResults counts as a denial. Example: three permissions with
            // only two results puts the third into the denied list.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Exactly one of the two callbacks runs for each answered request.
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
        // Needs the fragment to be attached, since the dialog is built on its activity.
        BaseActivity.showPermissionDialog(getActivity(), message, listener);
    }
}
