/*
 * Shows a paged list of users, either fans or followed users as chosen by the "mark" argument
 * (default 1), where each row has a follow control. Tapping the control starts a relation change
 * on a worker thread behind a persistent wait dialog, and the result comes back through
 * processHandlerMsg. With mark 1 the row is removed and "action_myfans_addrelation" may be
 * broadcast. With any other mark the row's is_follow is flipped and
 * "action_myattention_addrelation" is broadcast. Each mode listens for the action the other mode
 * sends and reloads, which keeps two such lists in step.
 */
package com.albetia.lovebook.second.frag.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.fragment.BaseListFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.community.UserInfoTopicListActivity;
import com.albetia.lovebook.second.adapter.community.UserFansListAdapter;
import com.albetia.lovebook.second.model.CommunityUserMyfansListModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;

import java.util.List;

public class UserFansListFragment extends BaseListFragment<CommunityUserMyfansListModel> implements
        AdapterItemClickListener {

    /**
     * 区分 我的粉丝 和 关注列表
     */
    private int mark = 1;

    /**
     * Registered on the page context as a global receiver, not through LocalBroadcastManager.
     */
    private MyFansReceiver receiver;

    private static final int CHANGE_USER_RELATION = 0X01;

    private UserFansListAdapter adapter;

    /**
     * Set before a relation request starts; only the relation result or message 100 clears it.
     */
    private boolean isChange = false;

    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
        // registerReceiver picks its action from mark, so mark must already be read when
        // initValues registers.
        mark = getArguments().getInt("mark", 1);
    }

    @Override
    public void initValues() {
        super.initValues();
        registerReceiver();
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<CommunityUserMyfansListModel> list) {
        adapter = new UserFansListAdapter(getPageContext(), list, this);
        return adapter;
    }

    @Override
    protected List<CommunityUserMyfansListModel> getListDataInThread(int flag) {
        String userID = UserPrefs.getUserId(getPageContext());
        // mark is sent as a string and picks which list the server returns.
        String json = TopicApi.getMyFansList(userID, mark + "", flag);
        List<CommunityUserMyfansListModel> list = JsonParseUtils.parseList("code", "result", CommunityUserMyfansListModel.class, json,true);
        return list;
    }

    @Override
    protected void onItemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), UserInfoTopicListActivity.class);
        intent.putExtra("p_user_id", getPageDataList().get(position).getUser_id());
        startActivity(intent);
    }

    @Override
    public void adapterViewClick(final int posi, View clickView) {
        // Taps are ignored while a relation change is in flight.
        if (isChange) return;
        changeUserRelation(posi);
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every result dismisses the waiting dialog. Only the relation result or its error
        // re-enables taps.
        ToastDialogUtils.getInstance().dismissDialog();
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case CHANGE_USER_RELATION:
                isChange = false;
                ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // The old follow state is read before the row may be removed, because the
                // broadcast decision below needs it.
                String is_follow = getPageDataList().get(msg.arg1).getIs_follow();
                if (mark == 1) {
                    // In mark 1 any successful change removes the row; an emptied list switches to
                    // NODATA instead of refreshing the adapter.
                    getPageDataList().remove(msg.arg1);
                    if (getPageDataList().size() == 0) {
                        changeLoadState(LoadState.NODATA);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Broadcasts only when the previous state was "2"; any other previous state
                    // returns without notifying.
                    if (!"2".equals(is_follow)) return;
                    Intent intent = new Intent("action_myfans_addrelation");
                    getPageContext().sendBroadcast(intent);
                } else {
                    //更新关注状态
                    if ("0".equals(is_follow)) {
                        // A "0" state becomes "2", and any other state becomes "0".
                        getPageDataList().get(msg.arg1).setIs_follow("2");
                    } else {
                        getPageDataList().get(msg.arg1).setIs_follow("0");
                    }
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent("action_myattention_addrelation");
                    getPageContext().sendBroadcast(intent);
                }
                break;
            case 100:
                isChange = false;
                if (msg.arg1 == -1) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                } else {
                    ToastDialogUtils.getInstance().showToast(getPageContext(),
                            msg.obj.toString());
                }
                break;
        }
    }

    //处理用户关注或者取消关注
    private void changeUserRelation(final int position) {
        isChange = true;
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.waiting);
        new Thread() {
            @Override
            public void run() {
                //关注或者取消关注判断
                String state = getPageDataList().get(position).getIs_follow();
                //0 1 2 关联状态 0 表示不关注 其他表示关注
                String status = "0".equals(state) ? "1" : "2";
                String userID = UserPrefs.getUserId(getPageContext());
                userID = "0".equals(userID) ? "176" : userID;//用于体验帐号
                String pUserID = getPageDataList().get(position).getUser_id();
                String json = TopicApi.addUserRelation(status, userID, pUserID);
                int code = JsonUtils.parseCode(json);
                // On success the position travels with the message, and processHandlerMsg uses
                // msg.arg1 as the row index.
                if (100 == code) {
                    String msg = JsonUtils.parseMessage(json);
                    MessageUtils.sendResult(getHandler(), CHANGE_USER_RELATION, position, msg);
                } else {
                    String msg = JsonUtils.parseMessage(json);
                    MessageUtils.sendNetResult(getHandler(), code, msg);
                }
            }
        }.start();
    }

    //注册关注关系变化的广播，收到后刷新页面
    private void registerReceiver() {
        receiver = new MyFansReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for the action the opposite mode broadcasts, e.g. mark 1 reloads when the
        // followed-users list changes a relation.
        filter.addAction(mark == 1 ? "action_myattention_addrelation" : "action_myfans_addrelation");
        getPageContext().registerReceiver(receiver, filter);
    }

    //注销广播
    private void unregisterReceiver() {
        // Unregisters from the same page context used for registration; a null receiver means
        // nothing was registered.
        if (receiver != null) getPageContext().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    public class MyFansReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter reloads the list.
            onPageLoad();
        }
    }

}
