package com.albetia.hhbaseutils.ui;

import android.os.Message;

import com.albetia.hhbaseutils.model.ShareContent;
import com.albetia.hhbaseutils.model.ShareItem;
import com.albetia.hhbaseutils.share.ShareWindow;

import java.util.HashMap;

/**
 * 需要加载数据的页面基类：initOnCreate() 返回 false 时进入加载中状态，onPageLoad() 在子线程取数据，
 * 结果经 processHandlerMsg 交给 changeLoadState()；第一次 SUCCESS 时才创建页面内容。
 * 另外可以弹出分享窗口（微信好友、朋友圈、微博）。
 */
public abstract class BaseDataActivity extends BaseActivity {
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
        if (msg.what == ShareWindow.MSG_SHARE_SUCCESS || msg.what == ShareWindow.MSG_SHARE_FAILED) {
            onShareFinishListener(msg.arg1 == 1 ? ShareWindow.SHARE_WX_TIMELINE : ShareWindow.SHARE_WX, msg.what);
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
        showShareWindow(content, ShareWindow.defaultItems(), null);
    }

    /**
     * 弹出分享窗口，条目按键的大小排列。点击后先把条目的位置告诉 listener，分享渠道为 0（微信好友）、1（朋友圈）、
     * 3（新浪微博）时再分享到对应平台；其它渠道（例如 QQ 或者应用自己的条目）只交给 listener。
     */
    protected void showShareWindow(ShareContent content, HashMap<Integer, ShareItem> items, OnShareItemListener listener) {
        ShareWindow.show(this, getHandler(), content, items, listener);
    }
}
