/*
 * Builds and shows the bottom share popup and starts the chosen platform's share task. show
 * inflates the panel and adds one equal-width text cell per item in ascending key order. Each cell
 * dismisses the popup, tells the optional listener, then calls share. share picks a WeChat task
 * (friend or timeline) or a Weibo task and runs it on a new thread, while any other channel starts
 * nothing. The class holds no state and cannot be instantiated, so every call builds a fresh
 * window.
 */
package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.model.ShareItem;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.lovebook.constant.ConstantParam;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 页面底部弹出的分享窗口（BaseDataActivity 和可分享的列表页共用）。
 * 微信分享的结果经页面的 handler 交回：MSG_SHARE_SUCCESS 请求已交给微信，MSG_SHARE_FAILED 失败，arg1 为 1 时是朋友圈。
 */
public final class ShareWindow {
    /** 分享平台（分享窗口条目的键）：微信好友、微信朋友圈、新浪微博 */
    public static final int SHARE_WX = 0, SHARE_WX_TIMELINE = 1, SHARE_SINA = 3;
    public static final int MSG_SHARE_SUCCESS = 2000, MSG_SHARE_FAILED = 2001;

    private ShareWindow() {
    }

    /**
     * 默认的条目：微信好友、朋友圈、新浪微博
     */
    public static HashMap<Integer, ShareItem> defaultItems() {
        // A new map is built on each call, so callers can add or remove entries without affecting
        // later calls. Each item uses its key as both its share type and its position.
        HashMap<Integer, ShareItem> items = new HashMap<>();
        items.put(SHARE_WX, new ShareItem(R.drawable.hh_share_wx, R.string.share_wx, SHARE_WX, SHARE_WX));
        items.put(SHARE_WX_TIMELINE, new ShareItem(R.drawable.hh_share_icon_wxfriend, R.string.share_wx_timeline, SHARE_WX_TIMELINE, SHARE_WX_TIMELINE));
        items.put(SHARE_SINA, new ShareItem(R.drawable.hh_share_icon_xinlang, R.string.share_sina, SHARE_SINA, SHARE_SINA));
        return items;
    }

    /**
     * 弹出分享窗口，条目按键的大小排列。点击后先把条目的位置告诉 listener（可以为 null），分享渠道为 0（微信好友）、
     * 1（朋友圈）、3（新浪微博）时再分享到对应平台；其它渠道（例如 QQ 或者应用自己的条目）只交给 listener。
     */
    public static void show(final Activity activity, final Handler handler, final ShareContent content,
                            HashMap<Integer, ShareItem> items, final BaseDataActivity.OnShareItemListener listener) {
        View view = View.inflate(activity, R.layout.hh_window_share, null);
        // Focusable set to true lets the popup receive the back key and outside touches.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.hh_ll_share_items);
        List<Integer> keys = new ArrayList<>(items.keySet());
        // HashMap order is unspecified, so the keys are sorted to fix the column order. Example:
        // keys {3, 0, 1} give columns 0, 1, 3.
        Collections.sort(keys);
        for (Integer key : keys) {
            // Final so the click listener below can capture this item.
            final ShareItem item = items.get(key);
            TextView itemView = new TextView(activity);
            itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
            itemView.setText(item.getNameRes());
            itemView.setTextSize(13);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first so the popup is gone before the listener or the share task
                    // runs.
                    window.dismiss();
                    if (listener != null) {
                        listener.onShareItemClicked(item.getPosition());
                    }
                    share(activity, handler, item.getShareType(), content);
                }
            });
            // Width 0 with weight 1 splits the row equally; with three items, each gets a third.
            itemLayout.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Sets a transparent background. PopupWindow needs a background drawable for outside
        // touches to dismiss it on older platform versions.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(R.style.hh_window_share_anim);
        view.findViewById(R.id.hh_tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Anchored to the decor view, so the popup sits at the bottom of the whole window.
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private static void share(Activity activity, Handler handler, int platform, ShareContent content) {
        Runnable task;
        switch (platform) {
            case SHARE_WX:
            case SHARE_WX_TIMELINE:
                // The timeline flag is true only for SHARE_WX_TIMELINE, and a new WeChat API
                // object is created for each share.
                task = new WeChatShareTask(content, platform == SHARE_WX_TIMELINE, WXAPIFactory.createWXAPI(activity, ConstantParam.WX_APP_ID), handler);
                break;
            case SHARE_SINA:
                task = new WeiboShareTask(content, new WbShareHandler(activity), activity);
                break;
            default:
                // Channels without a task, such as QQ or the app's own entries, stop here after
                // the listener has already handled them.
                return;
        }
        // The tasks download the share image, so they run off the main thread.
        new Thread(task).start();
    }
}
