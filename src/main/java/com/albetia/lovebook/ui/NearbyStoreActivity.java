/*
 * Lists stores near the user's saved coordinates, 30 per page, and binds the user to one by its
 * invite code after a confirmation dialog. Binding runs on a background thread, which posts what 1
 * with the server's result code. On code 100 the page saves "is_bind" as "1", opens MainActivity
 * and finishes. Codes 103, 104, 105 and -1 each show their own toast, and any other code shows a
 * generic failure toast.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.adapter.NearbyStoreAdapter;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.StoreListModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 附近门店
 */

public class NearbyStoreActivity extends BaseListActivity<StoreListModel> {


    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<StoreListModel> list) {
        // The adapter isn't kept, since this page never changes rows after loading.
        return new NearbyStoreAdapter(getPageContext(), list);
    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.nearby_store);
    }

    @Override
    public void onItemClickListener(final int position) {
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.is_bind_this_store),
                new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View contentView) {
                        // The invite code is taken from the row at position when the user
                        // confirms. bindStore is called before the dialog closes.
                        bindStore(getPageDataList().get(position).getInvite_code());
                        dialog.dismiss();
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View contentView) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * 绑定门店
     */
    private void bindStore(final String code) {
        // A non-cancelable progress dialog stays up until processHandlerMsg dismisses it.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user id is read on the worker thread, and the raw response is reduced to its
                // result code.
                String jsonString = UserApi.bindStore(UserPrefs.getUserId(getPageContext()), code);
                int netResultCode = com.albetia.lovebook.api.JsonUtils.parseCode(jsonString);
                Message message = getNewHandlerMessage();
                message.what = 1;
                message.arg1 = netResultCode;
                sendHandlerMessage(message);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        // The dialog is dismissed after the base class has handled the message, for every message.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 1:
                switch (msg.arg1) {
                    case 100://绑定成功
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bind_su);
                        // The bound flag is stored as the string "1".
                        UserPrefs.putString(getPageContext(), "is_bind", "1");
                        Intent intent;
                        // Both branches open MainActivity. Only when not started from the splash
                        // flow is CLEAR_TOP added, so an existing MainActivity is brought forward
                        // and the activities above it are cleared.
                        if (getIntent().getBooleanExtra("isSplash", false)) {
                            intent = new Intent(getPageContext(), MainActivity.class);
                        } else {
                            intent = new Intent(getPageContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        startActivity(intent);
                        finish();
                        // Returns rather than breaks because the activity is already finishing.
                        return;
                    case 103:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.invitation_code_have);
                        break;
                    case 104:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.invitation_code_error);
                        break;
                    case 105:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.vip_error);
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

    @Override
    protected List<StoreListModel> getListDataInThread(int page) {
        // The coordinates are read as strings from the "lng" and "lat" preference keys.
        String userLon = UserPrefs.getString(getPageContext(), "lng");
        String userLat = UserPrefs.getString(getPageContext(), "lat");
        // getAgentList takes its arguments as (longitude, page, latitude), so the page number sits
        // between the two coordinates.
        String jsonString = UserApi.getAgentList(userLon, page, userLat);
        List<StoreListModel> modelList = JsonUtils.parseResponseList("code",
                "result", StoreListModel.class, jsonString, true);
        return modelList;
    }
}
