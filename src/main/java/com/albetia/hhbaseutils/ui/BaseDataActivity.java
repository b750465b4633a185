package com.albetia.hhbaseutils.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.model.ShareItem;
import com.albetia.hhbaseutils.share.WeChatShareTask;
import com.albetia.hhbaseutils.share.WeiboShareTask;
import com.albetia.lovebook.constant.ConstantParam;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 需要加载数据的页面基类：initOnCreate() 返回 false 时进入加载中状态，onPageLoad() 在子线程取数据，
 * 结果经 processHandlerMsg 交给 changeLoadState()；第一次 SUCCESS 时才创建页面内容。
 * 另外可以弹出分享窗口（微信好友、朋友圈、微博）。
 */
public abstract class BaseDataActivity extends BaseActivity {
    /** 分享平台（分享窗口条目的键）：微信好友、微信朋友圈、新浪微博 */
    private static final int SHARE_WX = 0, SHARE_WX_TIMELINE = 1, SHARE_SINA = 3;
    /** WeChatShareTask 交回的结果：请求已交给微信 / 失败 */
    private static final int MSG_SHARE_SUCCESS = 2000, MSG_SHARE_FAILED = 2001;

    private PopupWindow shareWindow;

    /**
     * 分享窗口中条目的点击监听，position 为 ShareItem 的位置
     */
    public interface OnShareItemListener {
        void onShareItemClicked(int position);
    }

    @Override
    public abstract boolean initOnCreate();

    @Override
    public abstract void onPageLoad();

    /**
     * 处理微信分享的结果并交给 onShareFinishListener；子类重写时调用 super 才能收到分享结果。
     */
    @Override
    public void processHandlerMsg(Message msg) {
        if (msg.what == MSG_SHARE_SUCCESS || msg.what == MSG_SHARE_FAILED) {
            onShareFinishListener(msg.arg1 == 1 ? SHARE_WX_TIMELINE : SHARE_WX, msg.what);
        }
    }

    /**
     * 分享结束
     *
     * @param platform 分享平台，0 微信好友，1 朋友圈
     * @param state    2000 分享请求已交给微信，2001 失败
     */
    protected void onShareFinishListener(int platform, int state) {
    }

    /**
     * 弹出默认的分享窗口：微信好友、朋友圈、新浪微博
     */
    protected void showShareWindow(ShareContent content) {
        HashMap<Integer, ShareItem> items = new HashMap<>();
        items.put(SHARE_WX, new ShareItem(R.drawable.hh_share_wx, R.string.share_wx, SHARE_WX, SHARE_WX));
        items.put(SHARE_WX_TIMELINE, new ShareItem(R.drawable.hh_share_icon_wxfriend, R.string.share_wx_timeline, SHARE_WX_TIMELINE, SHARE_WX_TIMELINE));
        items.put(SHARE_SINA, new ShareItem(R.drawable.hh_share_icon_xinlang, R.string.share_sina, SHARE_SINA, SHARE_SINA));
        showShareWindow(content, items, null);
    }

    /**
     * 弹出分享窗口，条目按键的大小排列。点击后先把条目的位置告诉 listener，分享渠道为 0（微信好友）、1（朋友圈）、
     * 3（新浪微博）时再分享到对应平台；其它渠道（例如 QQ 或者应用自己的条目）只交给 listener。
     */
    protected void showShareWindow(final ShareContent content, HashMap<Integer, ShareItem> items, final OnShareItemListener listener) {
        View view = View.inflate(this, R.layout.hh_window_share, null);
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.hh_ll_share_items);
        List<Integer> keys = new ArrayList<>(items.keySet());
        Collections.sort(keys);
        for (Integer key : keys) {
            final ShareItem item = items.get(key);
            TextView itemView = new TextView(this);
            itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
            itemView.setText(item.getNameRes());
            itemView.setTextSize(13);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWindow.dismiss();
                    if (listener != null) {
                        listener.onShareItemClicked(item.getPosition());
                    }
                    share(item.getShareType(), content);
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
        switch (platform) {
            case SHARE_WX:
            case SHARE_WX_TIMELINE:
                task = new WeChatShareTask(content, platform == SHARE_WX_TIMELINE, WXAPIFactory.createWXAPI(this, ConstantParam.WX_APP_ID), getHandler());
                break;
            case SHARE_SINA:
                task = new WeiboShareTask(content, new WbShareHandler(this), this);
                break;
            default:
                return;
        }
        // The tasks download the share image, so they run off the main thread.
        new Thread(task).start();
    }
}
