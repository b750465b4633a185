/*
 * Shows a loading, failed or no-data overlay inside a page container and removes it on success.
 * One state view is inflated in the constructor and added to or removed from pageOper's container
 * as setState moves between LoadState values. The icon and text for each state come from
 * per-instance overrides first, then the global StateConfig.stateInfos, then built-in resources.
 * Click handling follows the same override pattern, and FAILED gets a default retry listener.
 * Entering LOADING starts the frame animation and calls loadView.onPageLoad. The first SUCCESS
 * builds the real page through pageOper's init methods.
 */
package com.albetia.hhbaseutils.topbar;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.config.StateConfig;
import com.albetia.hhbaseutils.imp.HHLoadViewImp;
import com.albetia.hhbaseutils.imp.HHPageBaseOper;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.StateClick;
import com.albetia.hhbaseutils.model.StateMessage;

import java.util.HashMap;
import java.util.Map;

/**
 *  Detail:页面状态管理类
 */
public class PageStateView {

    /**
     * Per-instance overrides keyed by state; clicks are only ever stored for FAILED and NODATA.
     */
    private Map<LoadState, StateClick> clickListeners = new HashMap<>();//点击事件集合
    private Map<LoadState, StateMessage> stateMessages = new HashMap<>();//显示内容集合

    private HHPageBaseOper pageOper;//页面默认操作接口
    private HHLoadViewImp loadView;//加载数据操作

    private View stateView;//状态布局
    private TextView messageView;//加载提示文字
    private ImageView iconView;//进度图片
    private AnimationDrawable loadingAnim;//帧动画

    public PageStateView(HHPageBaseOper pageOper, HHLoadViewImp loadView) {
        this.pageOper = pageOper;
        this.loadView = loadView;
        // Inflated once and reused for every state, so pageOper's context must already be
        // available at construction.
        stateView =View.inflate(pageOper.getPageContext(), R.layout.hh_include_base_loadding, null);
        iconView = (ImageView) ViewUtils.findView(stateView, R.id.hh_img_loadding);
        messageView = (TextView) ViewUtils.findView(stateView, R.id.hh_tv_loadding);
    }

    
    private String getString(int resId) {
        return this.pageOper.getPageContext().getString(resId);
    }



    /**
     * 停止动画
     */
    private void stopAnimation() {
        // loadingAnim stays null until a LOADING state finds an AnimationDrawable background,
        // hence the null check.
        if (null != loadingAnim && loadingAnim.isRunning()) {
            this.loadingAnim.stop();
        }

    }

    /**
     * 初始化页面
     */
    private void initPage() {
        // The order matters: the view is stored through setBaseView before values and listeners
        // are set up, and that stored view is what makes later SUCCESS calls skip this method.
        View baseView = pageOper.initView();
        pageOper.setBaseView(baseView);
        pageOper.initValues();
        pageOper.initListeners();
        this.stopAnimation();
    }

    /**
     * 更改点击事件状态
     *
     * @param state 加载状态
     */
    private void updateClickState(LoadState state) {
        // LOADING and SUCCESS clear every listener, so tapping during a load cannot start another
        // one.
        switch (state) {
            case LOADING:
            case SUCCESS:
                this.stateView.setOnClickListener(null);
                this.iconView.setOnClickListener(null);
                break;
            case FAILED:
                //加载指定的点击事件
                if (!applyCustomClick(state)) {
                    // One shared retry listener is set on both the whole overlay and the icon, so
                    // a tap on either reloads.
                    RetryClickListener retryListener = new RetryClickListener();
                    stateView.setOnClickListener(retryListener);
                    iconView.setOnClickListener(retryListener);
                }
                break;
            case NODATA:
                // Without a custom click, NODATA is not clickable at all.
                if (!applyCustomClick(state)) {
                    this.iconView.setOnClickListener(null);
                    this.stateView.setOnClickListener(null);
                }
                break;
        }
    }

    /**
     * 加载自定义点击
     *
     * @param state 加载状态
     * @return 是否应用了自定义点击
     */
    private boolean applyCustomClick(LoadState state) {
        // isIconClick true makes only the icon respond; otherwise only the overlay as a whole gets
        // the listener and the icon's own listener is cleared.
        if (null != this.clickListeners && this.clickListeners.get(state) != null) {
            StateClick stateClick = this.clickListeners.get(state);
            if (stateClick.isIconClick()) {
                this.iconView.setOnClickListener(stateClick.getListener());
                this.stateView.setOnClickListener(null);
            } else {
                this.iconView.setOnClickListener(null);
                this.stateView.setOnClickListener(stateClick.getListener());
            }
            return true;
        }
        return false;
    }

    /**
     * 获取设置的内容资源
     *
     * @param state 加载状态
     */
    private void showState(LoadState state) {
        // For example, FAILED with no instance entry and no StateConfig entry falls through to
        // hh_loadding_error and the hh_load_failed text.
        int iconRes = 0;
        String message = "";
        this.stopAnimation();
        StateMessage stateMessage = this.stateMessages.get(state);
        if (null == stateMessage) {
            stateMessage = StateConfig.stateInfos.get(state);
            if (null == stateMessage) {
                switch (state) {
                    case LOADING:
                        iconRes = R.drawable.hh_loadding_anim;
                        message = getString(R.string.hh_loading);
                        break;
                    case FAILED:
                        iconRes = R.drawable.hh_loadding_error;
                        message = getString(R.string.hh_load_failed);
                        break;
                    case NODATA:
                        iconRes = R.drawable.hh_loadding_no_data;
                        message = getString(R.string.hh_no_data);
                        break;
                }
            } else {
                iconRes = stateMessage.getIconRes();
                message = stateMessage.getMessage();
            }
        } else {
            iconRes = stateMessage.getIconRes();
            message = stateMessage.getMessage();
        }

        // The icon is set as a background, not an image source, so setState can read it back as an
        // AnimationDrawable for LOADING.
        this.iconView.setBackgroundResource(iconRes);
        this.messageView.setText(message);
        // Added only when it is not already a child, so repeated state changes do not stack copies
        // of the overlay.
        if (this.pageOper.getBaseContainerLayout().indexOfChild(this.stateView) == -1) {
            this.pageOper.addViewToContainer(this.stateView);
        }
    }

    /**
     * 设置当前加载数据状态
     *
     * @param state 加载状态
     */
    public void setState(LoadState state) {
        // Listeners are updated before the view changes, so both reflect the same state.
        updateClickState(state);
        switch (state) {
            case LOADING:
                showState(state);
                // The start is posted to the view's queue so it runs after the overlay has just
                // been added to the container.
                if (this.iconView.getBackground() instanceof AnimationDrawable) {
                    loadingAnim = (AnimationDrawable) this.iconView.getBackground();
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingAnim.start();
                        }
                    });
                }
                // Called on every LOADING, including retries from RetryClickListener.
                this.loadView.onPageLoad();
                break;
            case FAILED:
            case NODATA:
                showState(state);
                break;
            case SUCCESS:
                // Only the first success builds the page; later successes just remove the overlay.
                if (null == pageOper.getBaseView()) {
                    initPage();
                }
                FrameLayout container = this.pageOper.getBaseContainerLayout();
                int index = container.indexOfChild(this.stateView);
                if (index != -1) {
                    container.removeViewAt(index);
                }
                this.stopAnimation();
                break;
        }
    }

    /**
     * 设置状态显示信息
     *
     * @param state   加载状态
     * @param iconRes 页面图标资源
     * @param message 页面提示信息
     */
    public void setStateMessage(LoadState state, int iconRes, String message) {
        // Updates the existing entry in place or creates one; the change shows up on the next
        // showState for that state.
        StateMessage stateMessage = this.stateMessages.get(state);
        if (null == stateMessage) {
            stateMessage = new StateMessage(message, iconRes);
            stateMessages.put(state, stateMessage);
        } else {
            stateMessage.setIconRes(iconRes);
            stateMessage.setMessage(message);
        }
    }

    /**
     * 设置特定状态下的点击事件
     *
     * @param state      加载状态
     * @param listener   点击事件
     * @param isIconOnly 是否只点击图标才触发
     */
    public void setStateClickListener(LoadState state, View.OnClickListener listener, boolean isIconOnly) {
        // LOADING and SUCCESS are ignored because updateClickState never looks them up.
        if (state == LoadState.LOADING || state == LoadState.SUCCESS) {
            return;
        }
        StateClick stateClick = clickListeners.get(state);
        if (null == stateClick) {
            stateClick = new StateClick(listener, isIconOnly);
            this.clickListeners.put(state, stateClick);
        } else {
            stateClick.setIconClick(isIconOnly);
            stateClick.setListener(listener);
        }
    }

    /**
     * 重新加载数据点击事件类
     *
     */
    private class RetryClickListener implements View.OnClickListener {
        /**
         * Retrying re-enters LOADING, which shows the spinner again and calls onPageLoad.
         */
        @Override
        public void onClick(View v) {
            setState(LoadState.LOADING);
        }

    }

}
