/*
 * Loads the lower-level members of the user id given in the arguments, using one background
 * request with no paging. onPageLoad starts a thread that fetches the response and parses it into
 * the list field. The thread then posts a message carrying the response code. processHandlerMsg
 * receives that message on the handler and turns the code into a load state. initValues binds the
 * adapter to whatever the list field holds when it runs.
 */
package com.albetia.lovebook.ui.frag;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.lovebook.R;
import com.albetia.lovebook.data.JsonParse;
import com.albetia.lovebook.data.WjhDataManager;
import com.albetia.lovebook.ui.adapter.WjhMyTeamAdapter;
import com.albetia.lovebook.ui.model.WjhMyTeamModel;

import java.util.List;

/**
 * Description：  我的团队下级列表界面
 */
public class WjhMyTeamNextListFragment extends HHBaseDataFragment {

    private ListView listView;
    private WjhMyTeamAdapter adapter;
    private List<WjhMyTeamModel> list;
    /**
     * The message "what" value that identifies the team-list result in processHandlerMsg.
     */
    private static final int GET_MY_TEAM_LIST = 0x00;

    @Override
    public boolean initOnCreate() {
        getBaseTopLayout().removeAllViews();
        return false;
    }

    @Override
    public void onPageLoad() {
        getMyTeamNextList();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.wjh_activity_my_team_next_list, null);
        // The list view from the inflated layout; initValues sets its adapter.
        listView = (ListView) getViewByID(view, R.id.lv_mtnl);
        return view;
    }

    @Override
    public void initValues() {
        adapter = new WjhMyTeamAdapter(getPageContext(), list);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {

    }

    private void getMyTeamNextList() {
        final String userId = getArguments().getString("userId");
        // 开启一个线程来发出网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = WjhDataManager.getMyTeamNextList(userId);
                // The code is read separately from the parse, so the handler can pick a load state
                // without inspecting the list.
                int code = JsonParse.getResponceCode(result);
                list = HHModelUtils.getModelList("code", "result", WjhMyTeamModel.class, result, true);
                Message msg = getNewHandlerMessage();
                msg.what = GET_MY_TEAM_LIST;
                // The response code travels in arg1, and processHandlerMsg switches on it.
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }


    @Override
    public void processHandlerMsg(Message msg) {
        // The progress dialog is dismissed for every message, before any branching.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_MY_TEAM_LIST:
                // Code 100 gives SUCCESS and -1 gives FAILED. Any other code, for example 0, gives
                // NODATA.
                switch (msg.arg1) {
                    case -1://获取数据失败
                        changeLoadState(LoadState.FAILED);
                        break;
                    case 100://获取数据成功
                        changeLoadState(LoadState.SUCCESS);
                        break;
                    default://没有数据
                        changeLoadState(LoadState.NODATA);
                        break;
                }
                break;
        }
    }
}
