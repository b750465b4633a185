/*
 * Does for fragments what TopBarHelper does for activities. showTopView(DEFAULT) creates a
 * FragmentTopViewManager, builds its view and puts it into the fragment's top layout at the
 * hh_top_height dimension, replacing whatever was there. getTopViewManager returns null until that
 * happens.
 */
package com.albetia.hhbaseutils.topbar;

import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.fragment.BaseFragment;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;

public class TopViewController {
    private BaseFragment host;
    private View topView;
    private HHTopViewManagerImp topViewManager;

    public TopViewController(BaseFragment host) {
        this.host = host;
    }

    public HHTopViewManagerImp getTopViewManager() {
        return topViewManager;
    }


    public void showTopView(TopBarHelper.TopViewType type) {
        // SEARCH creates nothing, so the early return fires unless an earlier DEFAULT call already
        // set topView.
        switch (type) {
            case DEFAULT:
                this.topViewManager = new FragmentTopViewManager(this.host);
                this.topView = this.topViewManager.getTopView();
                break;
        }
        if (this.topView == null) {
            return;
        }
        LinearLayout topLayout = this.host.getBaseTopLayout();
        // Existing children are removed so repeated calls leave exactly one bar.
        topLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.host.getResources().getDimensionPixelSize(R.dimen.hh_top_height));
        topLayout.addView(topView, params);
    }

}
