/*
 * Adds a share window to a paged list page. showShareWindow hands the activity's own handler to
 * ShareWindow, and processHandlerMsg turns the share result messages that arrive on it into one
 * onShareFinishListener call.
 */
package com.albetia.lovebook.second.activity.community;

import android.os.Message;

import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.share.ShareWindow;
import com.albetia.hhbaseutils.ui.BaseListActivity;

/**
 * 可以分享的分页列表页面：BaseListActivity 加上与 BaseDataActivity 相同的分享窗口（微信好友、朋友圈、新浪微博）
 */
public abstract class BaseRefreshListViewShareActivity<T> extends BaseListActivity<T> {
    /**
     * 分享结束
     *
     * @param platform 0 微信好友，1 朋友圈
     * @param state    2000 分享请求已交给微信，2001 失败
     */
    protected abstract void onShareFinishListener(int platform, int state);

    /**
     * 处理列表数据和微信分享的结果；子类重写时先调用 super
     */
    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        // Only the two share result codes are forwarded, and the result code itself is passed on
        // as the state.
        if (msg.what == ShareWindow.MSG_SHARE_SUCCESS || msg.what == ShareWindow.MSG_SHARE_FAILED) {
            // An arg1 of 1 means the timeline; any other value is reported as a share to a friend.
            onShareFinishListener(msg.arg1 == 1 ? ShareWindow.SHARE_WX_TIMELINE : ShareWindow.SHARE_WX, msg.what);
        }
    }

    protected void showShareWindow(ShareContent content) {
        ShareWindow.show(this, getHandler(), content, ShareWindow.defaultItems(), null);
    }
}
