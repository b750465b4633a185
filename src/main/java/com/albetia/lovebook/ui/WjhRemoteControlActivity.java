/*
 * Shows whether remote control is allowed for the bound person and lets the user flip that
 * setting. loadRemoteInfo fetches the detail into remoteModel on a worker thread and posts what 0,
 * which maps the response code to a load state. initValues then renders the model's flag, nickname
 * and prompt. Tapping the state view runs toggleControlState, which sends the opposite flag
 * through UserApi.editUserInfo and posts what 1. On code 100 the handler stores the new flag,
 * updates the icon, shows a toast and sets RESULT_OK with the flag under "state".
 */
package com.albetia.lovebook.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.model.WjhRemoteControlModel;

/**
 * 作用:远程控制对应人的界面
 */
public class WjhRemoteControlActivity extends BaseActivity2 implements View.OnClickListener {

    private TextView tv_rc_control_state, tv_rc_hint, tv_rc_name;

    /**
     * Filled by loadRemoteInfo. A flag of "1" shows the yes icon and any other value the no icon,
     * and the flag is updated locally after a successful edit.
     */
    private WjhRemoteControlModel remoteModel;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.wjh_activity_remote_control, null);
        tv_rc_control_state = (TextView) getViewByID(view, R.id.tv_rc_control_state);
        tv_rc_hint = (TextView) getViewByID(view, R.id.tv_rc_hint);
        tv_rc_name = (TextView) getViewByID(view, R.id.tv_rc_name);

        return view;
    }

    @Override
    public void initValues() {
        // Only the exact string "1" selects the yes icon; null or any other value shows the no
        // icon.
        if ("1".equals(remoteModel.getIs_allow_control())) {
            tv_rc_control_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ui_allow_control_yes, 0);
        } else {
            tv_rc_control_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ui_allow_control_no, 0);
        }

        tv_rc_name.setText(remoteModel.getP_nick_name());
        tv_rc_hint.setText(remoteModel.getPrompt());
    }

    @Override
    public void initListeners() {
        tv_rc_control_state.setOnClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.rc_remote_control);
        return false;
    }

    @Override
    public void onPageLoad() {
        loadRemoteInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rc_control_state:
                toggleControlState();
                break;
        }
    }

    /**
     * 加载远程信息
     */
    private void loadRemoteInfo() {

        // The user id is read on the calling thread and captured as final for the Runnable.
        final String userId = UserPrefs.getUserId(getPageContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                String remoteInfo = LoveBookApi.getRemoteControlDetail(userId);

                // Parsed before the code is read and regardless of it; the handler chooses the
                // page state from the code alone.
                remoteModel = JsonParseUtils.parseObject("code", "result", WjhRemoteControlModel.class, remoteInfo, true);

                int responseCode = JsonUtils.parseCode(remoteInfo);

                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = responseCode;

                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 切换是否允许远程控制的状态
     */
    private void toggleControlState() {
        String state;

        // Flips the flag: "1" becomes "0", and anything else, null included, becomes "1".
        if ("1".equals(remoteModel.getIs_allow_control())) {
            state = "0";
        } else {
            state = "1";
        }

        final String targetState = state;

        // The dialog stays up until processHandlerMsg dismisses it for the what 1 reply.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.edit_ing, false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String editInfo = UserApi
                        .editUserInfo(UserPrefs.getUserId(getPageContext()), "6", targetState);

                int responseCode = JsonUtils.parseCode(editInfo);

                Message msg = getNewHandlerMessage();
                msg.what = 1;
                msg.arg1 = responseCode;
                // The requested state travels in msg.obj, so the handler applies exactly what was
                // sent instead of reading the model again.
                msg.obj = targetState;

                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();

        switch (msg.what) {
            case 0:
                //远程控制详情
                LoadState loadState = LoadState.SUCCESS;
                // 100 is success, -1 marks the page FAILED, and any other code gives NODATA.
                switch (msg.arg1) {
                    case 100:
                        break;
                    case -1:
                        loadState = LoadState.FAILED;
                        break;
                    default:
                        loadState = LoadState.NODATA;
                        break;
                }

                changeLoadState(loadState);
                break;
            case 1:
                //编辑信息
                switch (msg.arg1) {
                    case 100:
                        String targetState = (String) msg.obj;

                        // The model changes only after the server accepts the edit, so a failed
                        // edit leaves the flag and icon as they were.
                        remoteModel.setIs_allow_control(targetState);

                        if ("1".equals(remoteModel.getIs_allow_control())) {
                            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.rc_open_yes);
                            tv_rc_control_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ui_allow_control_yes, 0);
                        } else {
                            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.rc_open_no);
                            tv_rc_control_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ui_allow_control_no, 0);
                        }

                        // The caller receives the new flag in the "state" extra. setResult does
                        // not close the page, so repeated toggles overwrite the result with the
                        // latest flag.
                        Intent intent = new Intent();
                        intent.putExtra("state", remoteModel.getIs_allow_control());

                        setResult(Activity.RESULT_OK, intent);
                        break;
                    // Codes 103 to 105 each map to their own toast; -1 gives the network error and
                    // any other code a generic failure.
                    case 103:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pic_load_fa);
                        break;
                    case 104:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.head_not_load);
                        break;
                    case 105:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_have_ed);
                        break;

                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
        }

    }
}
