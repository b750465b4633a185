/*
 * Picks and attaches the top bar for an activity page. The constructor may create a
 * ToolbarManager, driven either by the global useToolbar flag or by the per-instance argument.
 * showTopView(DEFAULT) creates a DefaultTopViewManager and puts its view into the activity's top
 * layout. sharedConfig is a single static TopBarConfig read by every manager when it builds its
 * views, so edits only affect bars built afterwards.
 */
package com.albetia.hhbaseutils.topbar;

import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.TopBarConfig;
import com.albetia.hhbaseutils.ui.BaseActivity;

/**
 * Detail:activity页面顶部导航栏
 */
public final class TopBarHelper {
    //是否使用工具栏
    private boolean withToolbar = false;
    private HHTopViewManagerImp topViewManager;
    private BaseActivity activity;
    private View topView;
    /**
     * Shared by all pages; changing it does not restyle bars that have already been built.
     */
    public static final  TopBarConfig sharedConfig = new TopBarConfig();
    private ToolbarManager toolbarManager;//toolbar管理类

    public TopBarHelper(BaseActivity activity) {
        this(activity, false);
    }


    public TopBarHelper(BaseActivity activity, boolean isWithToolBar) {
        this.activity = activity;
        this.withToolbar = isWithToolBar;
        initToolbar();
    }

    private void initToolbar() {
        // Either the global setting or this instance's constructor argument turns the toolbar on.
        if (TopBarHelper.sharedConfig.useToolbar || this.withToolbar) {//单独调用或者使用工具栏
            this.toolbarManager = new ToolbarManager(this.activity);
        }
    }

    /**
     * Null until showTopView(DEFAULT) has been called.
     */
    public HHTopViewManagerImp getTopViewManager() {
        return topViewManager;
    }

    public void showTopView(TopViewType type) {
        switch (type) {
            // Only DEFAULT creates a manager; SEARCH leaves topView as it was, so a first SEARCH
            // call returns early and a later one re-adds the previous view.
            case DEFAULT:
                this.topViewManager = new DefaultTopViewManager(this.activity);
                this.topView = this.topViewManager.getTopView();
                break;
        }
        if (this.topView == null) {
            return;
        }
        LinearLayout topLayout = this.activity.getBaseTopLayout();
        // Clears the whole top layout first, including any toolbar ToolbarManager added there, so
        // only one bar remains.
        topLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.activity.getResources().getDimensionPixelSize(R.dimen.hh_top_height));
        topLayout.addView(topView, params);
    }

    /**
     * 顶部导航栏样式
     */
    public enum TopViewType {
         DEFAULT, SEARCH
    }

    /**
     * 顶部导航栏内容文本对齐方式
     */
    public enum TitleAlign {

        LEFT, CENTER
    }

}
