/*
 * Builds a support Toolbar with a custom title TextView, installs it as the activity's action bar
 * and adds it to the activity's top layout at the hh_top_height dimension. Styling comes from
 * TopBarHelper.sharedConfig. The constructor does all of the work, so creating an instance has
 * immediate visible effects.
 */
package com.albetia.hhbaseutils.topbar;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;

/**
 * Detail:顶部工具栏管理类
 */

public class ToolbarManager {
    private Toolbar toolbar;
    private BaseActivity activity;
    private TextView titleView;

    public ToolbarManager(BaseActivity activity) {
        this.activity = activity;
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) View.inflate(activity, R.layout.hh_item_base_toolbar, null);
        titleView = (TextView) ViewUtils.findView(toolbar, R.id.hh_id_top_title);
        // titleSize is applied even when it is zero, unlike DefaultTopViewManager, which only
        // applies positive sizes.
        titleView.setTextSize(TopBarHelper.sharedConfig.titleSize);
        titleView.setTextColor(TopBarHelper.sharedConfig.titleColor);
        toolbar.setTitleTextColor(TopBarHelper.sharedConfig.titleColor);
        // Must come before getSupportActionBar below, which returns the action bar installed here.
        activity.setSupportActionBar(toolbar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.hh_top_height));
        activity.getBaseTopLayout().addView(toolbar, params);
        // Zero means no configured icon, so the toolbar's own navigation icon is kept.
        if (TopBarHelper.sharedConfig.backViewIcon != 0) {
            toolbar.setNavigationIcon(TopBarHelper.sharedConfig.backViewIcon);
        }
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.inflateMenu(R.menu.hh_top_menu);
    }

}
