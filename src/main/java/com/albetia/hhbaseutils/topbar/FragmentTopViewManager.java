/*
 * Builds the title bar for a fragment page, using the same layout as the activity version.
 * getTopView inflates it once through the host fragment's activity, applies the application theme
 * colour and the shared TopBarHelper.sharedConfig settings, and caches the result. Unlike the
 * activity bar, the back button is hidden and has no click handler, and the bottom-line settings
 * are not applied.
 */
package com.albetia.hhbaseutils.topbar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.fragment.BaseFragment;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.topbar.TopBarHelper.TitleAlign;
import com.albetia.hhbaseutils.ui.BaseApplication;

/**
 * Detail:默认的Fragment页面标题栏管理类
 */
public class FragmentTopViewManager implements HHTopViewManagerImp {

    /**
     * Host fragment; its getActivity() supplies the Context, so it must be attached when
     * getTopView or alignTitle runs.
     */
    private BaseFragment host;
    private View rootView;

    private LinearLayout moreLayout;
    private TextView moreView;//右侧更多按钮
    private TextView backView;//左侧返回按钮
    private TextView titleView;//标题栏

    public FragmentTopViewManager(BaseFragment host) {
        this.host = host;
    }


    @Override
    public View getTopView() {
        // Built once; later calls return the cached rootView.
        if (rootView == null) {
            rootView = View.inflate(this.host.getActivity(), R.layout.hh_include_top_default, null);
            applyThemeBackground();
            titleView = (TextView) ViewUtils.findView(this.rootView, R.id.hh_tv_top_title);
            backView = (TextView) ViewUtils.findView(this.rootView, R.id.hh_tv_top_back);
            moreLayout = (LinearLayout) ViewUtils.findView(this.rootView, R.id.hh_ll_top_more);
            moreView = (TextView) ViewUtils.findView(this.rootView, R.id.hh_tv_top_more);
            // INVISIBLE rather than GONE keeps the button's space, so LEFT alignment still offsets
            // the title by the button width plus the margin.
            backView.setVisibility(View.INVISIBLE);
            setDefaultTopInfo();
        }
        return rootView;
    }


    /**
     * Apply default theme background
     */
    private void applyThemeBackground() {
        if (this.host.getActivity().getApplication() instanceof BaseApplication) {
            BaseApplication baseApplication = (BaseApplication) this.host.getActivity().getApplication();
            this.rootView.setBackgroundColor(baseApplication.getThemeConfig().getBackgroundColor());
        }
    }

    /**
     * Setting the back button's icon and background still matters while it is hidden, because its
     * size affects where a left-aligned title sits.
     */
    @Override
    public void setDefaultTopInfo() {
        if (TopBarHelper.sharedConfig.backViewBackground != 0) {
            backView.setBackgroundResource(TopBarHelper.sharedConfig.backViewBackground);
        }
        if (TopBarHelper.sharedConfig.backViewIcon != 0) {
            backView.setCompoundDrawablesWithIntrinsicBounds(TopBarHelper.sharedConfig.backViewIcon, 0, 0, 0);
        }
        if (TopBarHelper.sharedConfig.titleSize > 0) {
            titleView.setTextSize(TopBarHelper.sharedConfig.titleSize);
        }
        titleView.setTextColor(TopBarHelper.sharedConfig.titleColor);
        alignTitle(TopBarHelper.sharedConfig.titleAlign);
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public void alignTitle(TitleAlign align) {
        this.alignTitle(align, 10);
    }

    /**
     * LEFT anchors the title right of the back button with paddingOffset dp of margin (default
     * 10); anything else centres it.
     */
    public void alignTitle(TitleAlign align, int paddingOffset) {
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) this.titleView.getLayoutParams();
        if (align == TitleAlign.LEFT) {
            titleParams.addRule(RelativeLayout.RIGHT_OF, this.backView.getId());
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.leftMargin = DensityUtils.dip2px(this.host.getActivity(), paddingOffset);
        } else {
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        this.titleView.setLayoutParams(titleParams);
    }

    /**
     * Returns null until getTopView has run.
     */
    public LinearLayout getMoreLayout() {
        return this.moreLayout;
    }

    public TextView getMoreView() {
        return this.moreView;
    }

}
