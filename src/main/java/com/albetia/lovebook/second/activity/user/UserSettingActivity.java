/*
 * Runs a settings screen that shows the cache size and the remote-control flag, and lets the user
 * clear the cache, open related screens, switch to another saved account or sign out. Each slow
 * task runs on a new worker thread. The thread leaves its result in a field or a Message and posts
 * one of the six what codes, and processHandlerMsg then handles it. Switching accounts is a chain:
 * getLoginHistory fills historyList, the handler shows a bottom popup over that list, a row tap
 * calls login, and the LOGIN branch saves the new account and opens MainActivity. Deleting a saved
 * account removes it from the local store, then from historyList by value, and refreshes the
 * adapter.
 */
package com.albetia.lovebook.second.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.ActivityManager;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseDataActivity;
import com.albetia.lovebook.AboutUsActivity;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.UpdatePswActivity;
import com.albetia.lovebook.ui.WjhRemoteControlActivity;
import com.albetia.lovebook.ui.adapter.LoginHistoryAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.ui.model.WjhRemoteControlModel;
import com.albetia.lovebook.util.CacheManager;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * @功能 设置
 */
public class UserSettingActivity extends BaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterItemClickListener {

    /**
     * Message what codes: each worker posts one and processHandlerMsg switches on it, so the six
     * values must stay distinct.
     */
    private static final int UPDATE_ALLOW_CONTROL = 0;//修改是否开启用户远程控制
    private static final int GET_CONTROL_DETAIL = 1;//获取远程控制详情
    private static final int GET_LOGIN_HISTORY = 2;//获取登陆历史
    private static final int DELETE_HISTORY = 3;//删除登陆记录
    private static final int SIGN_OUT = 4;//退出
    private static final int LOGIN = 5;//登陆
    private LinearLayout layout;
    private TextView cacheTextView;
    private CheckBox wifiSetBox;
    /**
     * Parsed from the remote-control detail reply on a worker thread. initValues and
     * onActivityResult read its is_allow_control: "1" shows the open-yes text and any other value
     * shows the open-no text.
     */
    private WjhRemoteControlModel controlModel;
    private TextView allowControlTextView;
    /**
     * Accounts offered in the switch popup. getLoginHistory replaces it, the popup adapter shares
     * it, and the DELETE_HISTORY branch shrinks it.
     */
    private List<LoginAccountNoteModel> historyList;
    private PopupWindow popupWindow;
    private LoginHistoryAdapter adapter;
    /**
     * Set by login on the worker thread, and saved to UserPrefs only when the LOGIN message
     * carries code 100.
     */
    private LoginModel loginModel;
    /**
     * 删除本地的作品云相关的数据
     *
     */
    private void clearWorkAndCloudTask() {
        // No message is posted back, so the screen is not told when the upload tables are cleared.
        // The cache clearing in the dialog callback starts without waiting for this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDataManager.getInstance(getPageContext()).clearUploadTables();
            }
        }).start();
    }

    /**
     * 删除历史账号
     *
     * @param posi 位置
     */
    private void deleteHistoryAccount(final int posi) {
        // The model is read before the thread starts, so the worker and the handler both act on
        // this same object whatever index it holds later.
        final LoginAccountNoteModel model = historyList.get(posi);
        final String user_id = model.getUser_id();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDataManager.getInstance(getPageContext()).deleteLoginHistory(user_id);
                Message msg = getNewHandlerMessage();
                msg.what = DELETE_HISTORY;
                // The handler removes this same entry from historyList, so the list and the
                // adapter stay aligned.
                msg.obj = model;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 获取用户远程控制详情
     */
    private void getControlDetails() {
        final String user_id = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {

            @Override
            public void run() {
                // This is a network call, hence the worker thread. The parsed model stays in
                // controlModel and only the reply code travels in arg1.
                String json = LoveBookApi.getRemoteControlDetail(user_id);
                controlModel = JsonParseUtils.parseModel("code", "result", WjhRemoteControlModel.class, json, true);
                int code = JsonUtils.parseCode(json);
                Message msg = getNewHandlerMessage();
                msg.what = GET_CONTROL_DETAIL;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 获取登陆历史
     */
    private void getLoginHistory() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                historyList = LocalDataManager.getInstance(getPageContext()).getLoginHistory();
                // When no account has been saved yet, the current user becomes the only entry,
                // built from the stored user id and login name with no password. Tapping it later
                // matches the current user id in onItemClick, so no login runs.
                if (historyList.size() == 0) {
                    LoginAccountNoteModel model = new LoginAccountNoteModel();
                    model.setUser_id(UserPrefs.getUserId(getPageContext()));
                    model.setLogin_name(UserPrefs.getString(getPageContext(), "login_name"));
                    historyList.add(model);
                }
                // A bare what code is enough here because the list itself is left in historyList
                // for the handler.
                sendHandlerMessage(GET_LOGIN_HISTORY);
            }
        }).start();
    }

    /**
     * 登录
     *
     * @param loginName 账号
     * @param pswNo     密码
     */
    private void login(final String loginName, final String pswNo) {
        // This persistent dialog stays up until processHandlerMsg dismisses it when the LOGIN
        // message arrives.
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.login_ing);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // client_id is read from the same UserPrefs key that signOut sends to
                // updateDeviceState.
                String client_id = UserPrefs.getString(getPageContext(), "client_id");
                String json = UserApi.login(loginName, pswNo, client_id, false);
                loginModel = JsonParseUtils.parseModel("code", "result", LoginModel.class, json, true);
                int code = JsonUtils.parseCode(json);
                // The login name is stored only on code 100, and this happens on the worker before
                // the handler runs. Every other code leaves the stored name unchanged.
                if (code == 100) {
                    UserPrefs.putString(getPageContext(), "login_name", loginName);
                }
                Message msg = getNewHandlerMessage();
                msg.what = LOGIN;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 退出登录对话框
     */
    private void quitLoginDialog() {
        // The first listener confirms and starts signOut. The second only closes the dialog.
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.us_quit_login_hint), new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                signOut();
            }
        }, new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * 显示切换账号的popupWindow
     */
    private void showChangeAccountPopupWindow() {
        View view = View.inflate(getPageContext(), R.layout.wjh_pw_user_info_change_account, null);
        popupWindow = new PopupWindow(view);
        // Full screen width, height sized to the content, and anchored at the bottom of the decor
        // view, so it sits along the bottom edge of the whole window.
        popupWindow.setWidth(ScreenUtils.getScreenWidth(getPageContext()));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable together with a background drawable let a tap outside or
        // the back key close the popup. The background is transparent, so only the inflated layout
        // shows.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ListView listView = (ListView) getViewByID(view, R.id.lv_pwui);
        TextView cancleTextView = (TextView) getViewByID(view, R.id.tv_pwui_cancel);
        cancleTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // A fresh adapter is built on each open, over the same historyList object that
        // DELETE_HISTORY edits later. That is why notifyDataSetChanged there is enough.
        adapter = new LoginHistoryAdapter(getPageContext(), historyList);
        listView.setAdapter(adapter);
        // Row taps come back to onItemClick on this activity.
        listView.setOnItemClickListener(UserSettingActivity.this);
    }

    /**
     * 显示清除缓存对话框
     */
    private void showClearCacheHintDialog() {
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.us_clear_cache_hint), new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                // The upload tables are cleared on a worker thread while CacheManager clears files
                // under StoragePaths.rootPath. CacheManager is also given cacheTextView.
                clearWorkAndCloudTask();
                CacheManager.getInstance().clearCache(StoragePaths.rootPath,
                        cacheTextView, getPageContext(), true);
            }
        }, new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * 退出登陆
     */
    private void signOut() {
        final String client_id = UserPrefs.getString(getPageContext(), "client_id");
        // This dialog is closed by the dismissDialog call at the top of processHandlerMsg.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 请求网络进行退出登录
                int code = JsonUtils.parseCode(UserApi.updateDeviceState(client_id, "0"));
                Message msg = getNewHandlerMessage();
                msg.what = SIGN_OUT;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void adapterViewClick(int position, View view) {
        // Only the delete icon of a history row is handled. Its position indexes historyList.
        switch (view.getId()) {
            case R.id.img_ihul_delete:
                deleteHistoryAccount(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListeners() {
        // Every direct child of layout gets this activity as its click listener, and onClick tells
        // them apart by id. A clickable view nested deeper inside a child would not reach onClick.
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.us_setting);
        return false;
    }

    /**
     * Reads controlModel directly, so it relies on getControlDetails having already stored a
     * parsed model.
     */
    @Override
    public void initValues() {
        //显示缓存
        CacheManager.getInstance().showCacheSize(StoragePaths.rootPath, cacheTextView, getPageContext());
        //设置是否开启用户远程控制
        allowControlTextView.setText("1".equals(controlModel.getIs_allow_control()) ? R.string.ui_open_yes : R.string.ui_open_no);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_setting, null);
        layout = (LinearLayout) getViewByID(view, R.id.ll_us);
        cacheTextView = (TextView) getViewByID(view, R.id.tv_us_cache);
        wifiSetBox = (CheckBox) getViewByID(view, R.id.cb_us_wifi_set);
        allowControlTextView = (TextView) getViewByID(view, R.id.tv_us_allow_control);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used. Request code 0 is the one onClick gives
        // WjhRemoteControlActivity, which returns the new flag in the "state" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://是否开启远程控制
                    String state = data.getStringExtra("state");
                    controlModel.setIs_allow_control(state);
                    // Uses the same "1" test as initValues, so the label follows the value just
                    // written.
                    allowControlTextView.setText("1".equals(controlModel.getIs_allow_control()) ? R.string.ui_open_yes : R.string.ui_open_no);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Screens opened with plain startActivity set intent and break to the shared call at the
        // end. Dialogs, the account switch and the result-returning screen return early, and
        // unknown ids do nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_us_account_setting:// 账号设置
                intent = new Intent(getPageContext(),
                        UserSettingAccountActivity.class);
                break;
            case R.id.ll_us_cache:// 清除缓存
                showClearCacheHintDialog();
                return;
            case R.id.ll_us_allow_control:// 是否允许用户远程操作微聚合
                intent = new Intent(getPageContext(), WjhRemoteControlActivity.class);
                startActivityForResult(intent, 0);
                return;
            case R.id.tv_us_about_us:// 关于我们
                intent = new Intent(getPageContext(), AboutUsActivity.class);
                break;
            case R.id.tv_us_edit_pay_pwd://修改支付密码
                intent = new Intent(getPageContext(), UpdatePswActivity.class);
                // Both password rows open UpdatePswActivity. The isPayPsw extra, true here and
                // false below, is what tells them apart.
                intent.putExtra("isPayPsw", true);
                break;
            case R.id.tv_us_edit_pwd://修改图书账号密码
                intent = new Intent(getPageContext(), UpdatePswActivity.class);
                intent.putExtra("isPayPsw", false);
                break;
            case R.id.tv_us_change_account://切换账户
                // The popup appears only after the history loads, from the GET_LOGIN_HISTORY
                // branch of processHandlerMsg.
                getLoginHistory();
                return;
            case R.id.tv_us_quit_login://退出登录
                quitLoginDialog();
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed before any check, so picking the current account only dismisses it.
        popupWindow.dismiss();
        if (historyList.get(position).getUser_id().equals(UserPrefs.getUserId(getPageContext()))) {
            return;
        }
        // Logs in with the saved name and password of the chosen entry. The result comes back as a
        // LOGIN message.
        login(historyList.get(position).getLogin_name(), historyList.get(position).getLogin_psw());
    }

    @Override
    public void onPageLoad() {
        // Loading the page starts the remote-control detail fetch, and its reply code decides the
        // load state.
        getControlDetails();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismisses any progress dialog before any branch runs, which covers both the login and
        // the sign-out dialogs.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_CONTROL_DETAIL://获取远程控制详情
                // Code -1 maps to FAILED, 100 maps to SUCCESS, and any other code, e.g. 104, maps
                // to NODATA.
                changeLoadState(msg.arg1 == -1 ? LoadState.FAILED : msg.arg1 == 100 ? LoadState.SUCCESS : LoadState.NODATA);
                break;
            case GET_LOGIN_HISTORY:
                showChangeAccountPopupWindow();
                break;
            case DELETE_HISTORY:
                // obj is the deleted entry, so List.remove(Object) removes by value, not by index.
                historyList.remove(msg.obj);
                adapter.notifyDataSetChanged();
                break;
            case SIGN_OUT:
                // -1 and 100 get their own handling. Every other code gets the generic failure
                // toast.
                switch (msg.arg1) {
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_out_su);
                        // 先清除登录信息
                        UserPrefs.clearUser(getPageContext());
                        // 跳转至登录页面
                        Intent intent = new Intent(getPageContext(), LoginActivity.class);
                        intent.putExtra("isSplash", true);
                        startActivity(intent);
                        // finishAll closes the activities tracked by ActivityManager, and finish
                        // closes this one too.
                        ActivityManager.getInstance().finishAll();
                        finish();
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
            case LOGIN:
                switch (msg.arg1) {
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_su);
                        // 先清除登录信息
                        UserPrefs.clearUser(getPageContext());
                        // The new login model and head image are saved after clearUser, so
                        // clearUser cannot remove them.
                        UserPrefs.saveLoginModel(getPageContext(), loginModel);
                        UserPrefs.putString(getPageContext(), "head_image", loginModel.getHead_img());
                        Intent intent = new Intent(getPageContext(), MainActivity.class);
                        // CLEAR_TOP with NEW_TASK brings MainActivity forward and closes the
                        // activities above it in its task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        break;
                    // 104 and 105 each show their own message. Other codes fall through to the
                    // generic login-failed toast.
                    case 104:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_name_not_have);
                        break;
                    case 105:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_psw_error);
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.login_failed);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
