/*
 * Builds and configures the title bar for an activity page: a back button, a centred or
 * left-aligned title, a right-hand "more" area and a bottom divider line. getTopView inflates the
 * layout once and caches it. It then applies the application theme colour and the shared
 * TopBarHelper.sharedConfig settings, and wires the back button to hide the keyboard and finish
 * the activity. The getters and setters below work on the views found during that first getTopView
 * call, so getTopView must run before any of them.
 */
package com.albetia.hhbaseutils.topbar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.topbar.TopBarHelper.TitleAlign;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.ui.BaseApplication;

/**
 * Detail:默认的顶部导航栏管理类
 */
public class DefaultTopViewManager implements HHTopViewManagerImp {
    /**
     * Host activity, used to inflate the layout, convert dp to px and finish the page on back.
     */
    private BaseActivity activity;
    private View topView;

    private LinearLayout moreLayout;
    private TextView moreView;//右侧更多按钮
    private TextView backView;//左侧返回按钮
    private TextView titleView;//标题栏
    private TextView lineView;//下方分割线

    public DefaultTopViewManager(BaseActivity mActivity) {
        this.activity = mActivity;
    }

    @Override
    public View getTopView() {
        // Lazy build: only the first call inflates and configures; later calls return the same
        // cached view.
        if (topView == null) {
            topView = View.inflate(activity, R.layout.hh_include_top_default, null);
            // Must run after inflation, because it colours topView itself.
            applyThemeBackground();
            titleView = (TextView) ViewUtils.findView(topView, R.id.hh_tv_top_title);
            backView = (TextView) ViewUtils.findView(topView, R.id.hh_tv_top_back);
            moreLayout = (LinearLayout) ViewUtils.findView(topView, R.id.hh_ll_top_more);
            moreView = (TextView) ViewUtils.findView(topView, R.id.hh_tv_top_more);
            lineView = (TextView) ViewUtils.findView(topView, R.id.hh_tv_top_line);
            // The keyboard is hidden before finish so it does not stay open over the page being
            // returned to.
            backView.setOnClickListener(new View.OnClickListener() {//点击返回关闭当前页面

                @Override
                public void onClick(View v) {
                    DeviceUtils.hideKeyboard(activity, v);
                    activity.finish();
                }
            });
            // Runs after all the findView lookups because it dereferences backView, titleView and
            // lineView.
            setDefaultTopInfo();
        }

        return topView;
    }


    /**
     * Apply default theme background
     */
    private void applyThemeBackground() {
        // Any other Application type leaves the background defined in the layout.
        if (activity.getApplication() instanceof BaseApplication) {
            BaseApplication baseApplication = (BaseApplication)activity.getApplication();
            topView.setBackgroundColor(baseApplication.getThemeConfig().getBackgroundColor());
        }
    }

    @Override
    public void setDefaultTopInfo() {
        // A zero resource or colour means "not configured", so the layout default is kept;
        // titleColor and titleAlign are applied unconditionally.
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
        if (TopBarHelper.sharedConfig.bottomLineColor != 0) {
            lineView.setBackgroundColor(TopBarHelper.sharedConfig.bottomLineColor);
        }
        if (TopBarHelper.sharedConfig.bottomLineHeight != 0) {
            setBottomLineHeight(TopBarHelper.sharedConfig.bottomLineHeight);
        }
    }

    /**
     * Requires getTopView to have been called, since topView is null until then.
     */
    public void setTopBackground(int resId) {
        this.topView.setBackgroundResource(resId);
    }

    public void alignTitle(TitleAlign align) {
        this.alignTitle(align, 10);
    }

    /**
     * LEFT puts the title to the right of the back button with a margin of paddingOffset dp (10 dp
     * by default, about 30 px at density 3.0); every other value centres it in the bar.
     */
    public void alignTitle(TitleAlign align, int paddingOffset) {
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) this.titleView.getLayoutParams();
        if (align == TitleAlign.LEFT) {
            titleParams.addRule(RelativeLayout.RIGHT_OF, this.backView.getId());
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.leftMargin= DensityUtils.dip2px(this.activity, paddingOffset);
        } else {
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        this.titleView.setLayoutParams(titleParams);
    }

    /**
     * height is in dp and is converted to px; the line spans the full width and is pinned to the
     * bottom of the bar.
     */
    public void setBottomLineHeight(int height) {
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) this.lineView.getLayoutParams();
        lineParams.width=RelativeLayout.LayoutParams.MATCH_PARENT;
        lineParams.height=DensityUtils.dip2px(this.activity,height);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.lineView.setLayoutParams(lineParams);
    }

    /**
     * These getters return null until getTopView has built the views.
     */
    public LinearLayout getMoreLayout() {
        return this.moreLayout;
    }

    public TextView getMoreView() {
        return this.moreView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public View getRootView() {
        return this.topView;
    }

    public TextView getBackView() {
        return this.backView;
    }
}
