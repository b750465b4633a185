package com.albetia.lovebook.second.activity.community;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.share.WeChatShareTask;
import com.albetia.hhbaseutils.share.WeiboShareTask;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 可以分享的分页列表页面：BaseListActivity 加上与 BaseDataActivity 相同的分享窗口（微信好友、朋友圈、新浪微博）
 */
public abstract class BaseRefreshListViewShareActivity<T> extends BaseListActivity<T> {
    /** 分享平台：微信好友、微信朋友圈、新浪微博 */
    private static final int SHARE_WX = 0, SHARE_WX_TIMELINE = 1, SHARE_SINA = 3;
    /** WeChatShareTask 交回的结果：请求已交给微信 / 失败 */
    private static final int MSG_SHARE_SUCCESS = 2000, MSG_SHARE_FAILED = 2001;
    private static final int[][] SHARE_ITEMS = {
            {SHARE_WX, R.drawable.hh_share_wx, R.string.share_wx},
            {SHARE_WX_TIMELINE, R.drawable.hh_share_icon_wxfriend, R.string.share_wx_timeline},
            {SHARE_SINA, R.drawable.hh_share_icon_xinlang, R.string.share_sina}};

    private PopupWindow shareWindow;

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
        if (msg.what == MSG_SHARE_SUCCESS || msg.what == MSG_SHARE_FAILED) {
            onShareFinishListener(msg.arg1 == 1 ? SHARE_WX_TIMELINE : SHARE_WX, msg.what);
        }
    }

    protected void showShareWindow(final ShareContent content) {
        View view = View.inflate(this, R.layout.hh_window_share, null);
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.hh_ll_share_items);
        for (final int[] item : SHARE_ITEMS) {
            TextView itemView = new TextView(this);
            itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, item[1], 0, 0);
            itemView.setText(item[2]);
            itemView.setTextSize(13);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWindow.dismiss();
                    share(item[0], content);
                }
            });
            itemLayout.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        shareWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        shareWindow.setBackgroundDrawable(new ColorDrawable(0));
        shareWindow.setAnimationStyle(R.style.hh_window_share_anim);
        view.findViewById(R.id.hh_tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWindow.dismiss();
            }
        });
        shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void share(int platform, ShareContent content) {
        Runnable task;
        if (platform == SHARE_SINA) {
            task = new WeiboShareTask(content, new WbShareHandler(this), this);
        } else {
            task = new WeChatShareTask(content, platform == SHARE_WX_TIMELINE,
                    WXAPIFactory.createWXAPI(this, ConstantParam.WX_APP_ID), getHandler());
        }
        // 分享任务要下载分享图片，放在子线程
        new Thread(task).start();
    }
}
