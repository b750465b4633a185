/*
 * Shows a paged list of community topics chosen by the "order_mark" argument. When order_mark is
 * "1", it also adds an auto-scrolling banner header built from the advert list of the last parsed
 * response. Worker threads load the list, delete topics and toggle praise, then post their results
 * to processHandlerMsg, which updates a row or reloads the page. A local "COMMUNITY_PUBLISH"
 * broadcast also reloads the page. The receiver is registered in initValues and unregistered in
 * onDestroy, where the banner scroller is stopped too.
 */
package com.albetia.lovebook.second.frag.community;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.fragment.BaseListFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.BannerAutoScroller;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.activity.community.UserInfoTopicListActivity;
import com.albetia.lovebook.second.activity.community.UserInfoTopicListReportActivity;
import com.albetia.lovebook.second.adapter.community.CommunityTopicListAdapter;
import com.albetia.lovebook.second.model.CommunityAdvertListModel;
import com.albetia.lovebook.second.model.CommunityTopicListModel;
import com.albetia.lovebook.second.model.CommunityTopicModel;
import com.albetia.lovebook.ui.adapter.BannerPagerAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区相关话题 列表
 */
public class CommunityTopicListFragment extends BaseListFragment<CommunityTopicModel>  implements
        AdapterItemClickListener {

    /**
     * Created only when order_mark is "1"; in every other case this field and circleView stay
     * null.
     */
    private ViewPager viewPager;
    private HHSelectCircleView circleView;
    /**
     * Any existing scroller is stopped and dropped before a new one is made, so only one scroller
     * drives the pager.
     */
    private BannerAutoScroller pagerTask;

    /**
     * Message what for a successful deletion; the handler answers it with a full reload.
     */
    private static final int DELETE_TOPIC = 0X00;

    /**
     * Message what for a successful praise change; arg1 carries the row position and obj carries
     * the server message.
     */
    private static final int MSG_WHAT_PRAISE = 0X01;

    private CommunityTopicListAdapter adapter;
    /**
     * Result code of the last list request; processHandlerMsg checks it on message 1000, where 101
     * switches the page to NODATA.
     */
    private int code;
    /**
     * Last parsed list response; initValues reads its advert list for the banner.
     */
    private CommunityTopicListModel model;
    /**
     * Set by praise before its thread starts and cleared by processHandlerMsg on every message, so
     * at most one praise request runs until some result arrives.
     */
    private boolean loading = false;  //防止重复点赞


    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void initValues() {
        super.initValues();
        //注册广播
        registerReceiver();
        if ("1".equals(getArguments().getString("order_mark"))) {
            View view = View.inflate(getPageContext(), R.layout.include_common_viewpager, null);
            viewPager = (ViewPager) getViewByID(view, R.id.viewpager);
            circleView = (HHSelectCircleView) getViewByID(view, R.id.scv_view_posi);
            getPageListView().addHeaderView(view);
            // A null advert list is replaced with an empty one, so the checks below can call
            // size() on it.
            ArrayList<CommunityAdvertListModel> advertList;
            if (model.getAdvert_list() == null) {
                advertList = new ArrayList<>();
            } else {
                advertList = model.getAdvert_list();
            }
            //设置Banner图大小
            int width = ScreenUtils.getScreenWidth(getPageContext());
            // The banner keeps a 9:5 ratio to the screen width, e.g. 1080 wide gives 1080 * 5 / 9
            // = 600 high.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 5 / 9);
            viewPager.setLayoutParams(params);
            if (advertList == null || advertList.size() == 0) {
                // With no adverts, one blank model is added so the pager still shows a single
                // page; the indicator and auto scroll are not set up in that case.
                advertList.add(new CommunityAdvertListModel());
            } else {
                //判断是否有广告数据，如果有就让它轮播
                if (advertList.size() <= 1) {//只有１张广告图
                    circleView.setVisibility(View.GONE);
                } else {
                    circleView.removeAllViews();
                    circleView.setCount(advertList.size());
                    circleView.setVisibility(View.VISIBLE);
                }

                if (pagerTask != null) {
                    pagerTask.stop();
                    pagerTask = null;
                }
                // The scroller is given the page count so it knows how many pages to cycle
                // through.
                pagerTask = new BannerAutoScroller(advertList.size(), viewPager);
                pagerTask.startAutoScroll();
                // Keeps the dot indicator in step with the page the user or the scroller selects.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        circleView.setSelectPosition(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
            }
            viewPager.setAdapter(new BannerPagerAdapter(getPageContext(), advertList));
        }
        getPageListView().setDividerHeight(0);
    }

    //解决Fragment中内存泄露
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        // Undoes both things initValues started: the receiver registration and the banner
        // scroller.
        if (pagerTask != null) {
            pagerTask.stop();
            pagerTask = null;
        }
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<CommunityTopicModel> list) {
        // The adapter is kept in a field so the handler can refresh rows. The fragment is passed
        // as the click listener, so taps on views inside a row arrive in adapterViewClick.
        adapter = new CommunityTopicListAdapter(getPageContext(), list, this);
        return adapter;
    }

    @Override
    protected List<CommunityTopicModel> getListDataInThread(int flag) {
        String userID = UserPrefs.getUserId(getPageContext());
        String orderMark = getArguments().getString("order_mark");
        String json = TopicApi.getTopicHomeList(userID, orderMark, "", flag);
        code = JsonUtils.parseCode(json);
        model = JsonParseUtils.parseModel("code", "result", CommunityTopicListModel.class, json,true);
        return model.getTopic_list();
    }

    @Override
    protected void onItemClickListener(int position) {//点击item跳转到详情页
        Intent intent = new Intent(getPageContext(), CommunityDetailActivity.class);
        intent.putExtra("topic_id", getPageDataList().get(position).getTopic_id());
        startActivity(intent);
    }

    @Override
    public void adapterViewClick(final int position, View clickView) {
        Intent intent;
        // Branches that build an intent break out to startActivity below; the delete dialog,
        // praise and unknown views return early instead.
        switch (clickView.getId()) {
            case R.id.iv_topic_list_head_img:
                //头像
                intent = new Intent(getPageContext(), UserInfoTopicListActivity.class);
                //选中用户的id  跳转到 该用户主页
                intent.putExtra("p_user_id", getPageDataList().get(position).getUser_id());
                intent.putExtra("refresh", false);
                break;
            case R.id.tv_topic_list_operate:
                //控制删除和举报
                String userID = UserPrefs.getUserId(getPageContext());
                String topicUserID = getPageDataList().get(position).getUser_id();
                // Topics owned by the current user get a confirm-delete dialog; anyone else's
                // topic opens the report screen with type "1".
                if (topicUserID.equals(userID)) {
                    //自己
                    DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.delete_topic), new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            deleteTopic(position);
                        }
                    }, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    },true);
                    // The dialog's confirm callback starts the deletion, so no activity is
                    // launched here.
                    return;
                } else {
                    //别人
                    intent = new Intent(getPageContext(), UserInfoTopicListReportActivity.class);
                    intent.putExtra("user_id", getPageDataList().get(position).getUser_id());
                    intent.putExtra("key_id", getPageDataList().get(position).getTopic_id());
                    intent.putExtra("type", "1");
                    break;
                }
            case R.id.tv_topic_list_praise:
                //点赞
                praise(position);
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        // Cleared before the switch, so any handler message re-enables praise, including error and
        // list-load messages.
        loading = false;
        switch (msg.what) {
            case MSG_WHAT_PRAISE:
                ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Flips the row locally instead of reloading: "1" becomes "0", and any other value
                // becomes "1".
                if ("1".equals(getPageDataList().get(msg.arg1).getIs_praise())) {
                    getPageDataList().get(msg.arg1).setIs_praise("0");
                } else {
                    getPageDataList().get(msg.arg1).setIs_praise("1");
                }
                adapter.notifyDataSetChanged();
                break;
            case 1000:
                if (101 == code) {
                    changeLoadState(LoadState.NODATA);
                }
                break;
            case 100:
                // An arg1 of -1 shows the network-error string resource; any other value shows the
                // message text from msg.obj.
                if (msg.arg1 != -1) {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                } else {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                }
                break;
            case DELETE_TOPIC:
                // After a deletion the whole page is reloaded, so the row disappears and positions
                // are rebuilt.
                onPageLoad();
                break;
        }
    }

    //删除话题
    private void deleteTopic(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userID = UserPrefs.getUserId(getPageContext());
                // The topic id is read on the worker thread using the position captured when the
                // dialog was confirmed.
                String topicID = getPageDataList().get(position).getTopic_id();
                String json = TopicApi.deleteTopic(userID, topicID);
                int code = JsonUtils.parseCode(json);
                String msg = JsonUtils.parseOptionalField(json, "msg");
                // Only code 100 counts as success; every other code goes through sendNetResult.
                if (code == 100) {
                    MessageUtils.sendResult(getHandler(), DELETE_TOPIC, code, msg);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, msg);
                }
            }
        }).start();
    }

    // 点赞
    private void praise(final int posi) {
        if (loading) return;
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userID = UserPrefs.getUserId(getPageContext());
                // Sends the row's current state: "0" stays "0", and any other value, including
                // null, is sent as "1".
                String praise = "0".equals(getPageDataList().get(posi).getIs_praise()) ? "0" : "1";
                String topicID = getPageDataList().get(posi).getTopic_id();
                String json = TopicApi.updatePraise(praise, userID, topicID, "0");
                int code = JsonUtils.parseCode(json);
                String msg = JsonUtils.parseOptionalField(json, "msg");
                if (code == 100 || code == 105) {
                    //code==105 与 100 一样按成功处理
                    Message message = getNewHandlerMessage();
                    message.what = MSG_WHAT_PRAISE;
                    // The position travels in arg1 so the handler toggles the same row that was
                    // tapped.
                    message.arg1 = posi;
                    message.obj = msg;
                    sendHandlerMessage(message);
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, msg);
                }
            }
        }).start();
    }

    LocalReceiver localReceiver;
    LocalBroadcastManager manager;

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("COMMUNITY_PUBLISH");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        manager = LocalBroadcastManager.getInstance(getPageContext());
        localReceiver = new LocalReceiver();
        manager.registerReceiver(localReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        // The manager is set in the same method that creates localReceiver, so it is non-null
        // whenever this branch runs.
        if (localReceiver != null) manager.unregisterReceiver(localReceiver);
    }

    //定义广播
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action; a match reloads the list from the first page via
            // onPageLoad.
            if (intent.getAction().equals("COMMUNITY_PUBLISH")) {
                onPageLoad();
            }
        }
    }


}
