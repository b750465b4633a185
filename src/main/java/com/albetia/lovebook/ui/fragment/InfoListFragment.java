/*
 * Shows a paged list of information items for the logged-in user and runs per-row actions on them.
 * Users whose role_type is "2" get a top-bar button that opens the publish screen; a successful
 * publish sends the list back to page 1. Row buttons reported by the adapter lead to push, delete
 * or toggle-top requests. Each request runs on its own thread and posts a handler message: what 0
 * for delete, 1 for toggle, 2 for push, with the server code in arg1 and the row position in arg2.
 * processHandlerMsg then updates that row. A local "push_Su" broadcast, listened for between
 * onStart and onStop, reapplies the top button.
 */
package com.albetia.lovebook.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.fragment.PagedListFragment;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.topbar.FragmentTopViewManager;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.ui.WjhInfoDetailsActivity;
import com.albetia.lovebook.ui.WjhInfoPublishActivity;
import com.albetia.lovebook.ui.adapter.InfoListAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.WjhInfoModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 资讯列表fragment
 */
public class InfoListFragment extends PagedListFragment<WjhInfoModel> implements View.OnClickListener, AdapterItemClickListener {
    /**
     * Kept so that instanceAdapter can attach the row-button listener and so that
     * processHandlerMsg can refresh rows after an action.
     */
    private InfoListAdapter adapter;
    /**
     * The receiver, filter and manager are created in registerPushReceiver. unregisterPushReceiver
     * reads the receiver and manager.
     */
    private PushReceiver receiver;
    private IntentFilter filter;
    private LocalBroadcastManager broadcastManager;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 3 is the one used by onClick to open the publish screen. After a
                // RESULT_OK it returns the list to page 1 in the loading state.
                case 3:
                    setPageIndex(1);
                    changeLoadState(LoadState.LOADING);
                    break;
            }
        }
    }

    @Override
    protected List<WjhInfoModel> getListDataInThread(int pageIndex) {
        String userId = UserPrefs.getUserId(getPageContext());
        String json = LoveBookApi.getInfoList(userId, pageIndex);
        // Uses the user id stored in UserPrefs, not a value passed in by the caller.
        return JsonUtils.parseList("code","result", WjhInfoModel.class, json, true);
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<WjhInfoModel> pageDataList) {
        adapter = new InfoListAdapter(getPageContext(), pageDataList);
        // Routes the adapter's push, delete and show-top button taps to adapterViewClick.
        adapter.setAdapterViewClickListener(this);
        return adapter;
    }

    private void initTopButton() {
        String role_type = UserPrefs.getString(getPageContext(), "role_type");
        // Only role_type "2" gets the publish button; for any other role the top bar is left as it
        // is.
        if ("2".equals(role_type)) {
            HHTopViewManagerImp manager = getAvalibleTopManager();
            // The button can only be set up when the available top manager is a
            // FragmentTopViewManager; with any other manager this does nothing.
            if (manager instanceof FragmentTopViewManager) {
                FragmentTopViewManager manager2 = (FragmentTopViewManager) manager;
                // The add_account icon goes in the left drawable slot of the more view. The whole
                // more layout receives the click.
                manager2.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_account, 0, 0, 0);
                manager2.getMoreLayout().setOnClickListener(this);
            }
        }

    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.main_shop_circle);
        initTopButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reacts only to the top-bar more layout set up in initTopButton; every other view id
            // is ignored.
            case R.id.hh_ll_top_more:
                Intent intent = new Intent(getPageContext(), WjhInfoPublishActivity.class);
                startActivityForResult(intent, 3);
                break;

            default:
                break;
        }
    }

    @Override
    public void adapterViewClick(int position, View view) {
        // The action codes here (0 push, 1 delete) differ from the handler message codes (2 push,
        // 0 delete).
        int type = 0;
        int nameResId = 0;
        int vid = view.getId();
        switch (vid) {
            case R.id.tv_info_push:
                type = 0;
                nameResId = R.string.push_info;
                // Push asks for confirmation with the push_info text before anything is sent.
                confirmAction(type, position, getString(nameResId));
                break;
            case R.id.tv_info_delete:
                type = 1;
                nameResId = R.string.deal_info;
                confirmAction(type, position, getString(nameResId));
                break;
            // Toggling the top flag starts at once, with no confirmation dialog.
            case R.id.tv_info_show_main:
                toggleShowTop(position);
                break;
            default:
                break;
        }
    }

    /**
     * 是否置顶
     *
     * @param position 所在位置
     */
    private void toggleShowTop(final int position) {
        // The id is read on the calling thread before the worker starts. The position goes along
        // as arg2, so the reply updates whatever row sits at that index when it arrives.
        final String informationId = getPageDataList().get(position).getInformation_id();
        // This persistent dialog stays up until processHandlerMsg dismisses it.
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = LoveBookApi.showInfoMain(informationId);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                Message msg = getHandler().obtainMessage();
                // Message code 1 tells processHandlerMsg to read arg1 as a show-top reply.
                msg.what = 1;
                msg.arg1 = code;
                msg.arg2 = position;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 推广资讯
     *
     * @param position 所在位置
     */
    private void pushInfo(final int position) {
        final String informationId = getPageDataList().get(position).getInformation_id();
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = LoveBookApi.pushInfo(informationId);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                Message msg = getHandler().obtainMessage();
                // Message code 2 marks a push reply.
                msg.what = 2;
                msg.arg1 = code;
                msg.arg2 = position;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 删除资讯
     *
     * @param position 所在位置
     */
    private void deleteInfo(final int position) {
        final String informationId = getPageDataList().get(position).getInformation_id();
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = LoveBookApi.deleteInfo(informationId);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                Message msg = getHandler().obtainMessage();
                // Message code 0 marks a delete reply. On success processHandlerMsg removes the
                // row at arg2.
                msg.what = 0;
                msg.arg1 = code;
                msg.arg2 = position;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 操作确认对话框
     *
     * @param action   动作
     * @param position 所在位置
     * @param message  提示信息
     */
    private void confirmAction(final int action, final int position, String message) {
        // The first listener confirms and the second cancels. Both dismiss the dialog first.
        DialogHelper.showCaptureTipDialog(getPageContext(), message,
                new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // Action 0 starts pushInfo and action 1 starts deleteInfo. Any other value
                        // only closes the dialog.
                        switch (action) {
                            case 0:
                                pushInfo(position);
                                break;
                            case 1:
                                deleteInfo(position);
                                break;
                        }
                    }
                }, new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and matched by unregistration in onStop, so broadcasts
        // are handled only while the fragment is started.
        registerPushReceiver();
    }

    private void registerPushReceiver() {
        // Builds a new filter and receiver on each start. onStop unregisters the receiver made by
        // the latest start.
        filter = new IntentFilter();
        // Listens only for the "push_Su" action, delivered through LocalBroadcastManager within
        // this app.
        filter.addAction("push_Su");
        receiver = new PushReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(getPageContext());
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        // Unregisters before calling super.onStop.
        unregisterPushReceiver();
        super.onStop();
    }

    private void unregisterPushReceiver() {
        // Guards against a stop that comes before any registration has happened.
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    private class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the role and rebuilds the top button when the broadcast arrives.
            initTopButton();
        }

    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismisses the persistent dialog opened by the action methods before the message is
        // handled.
        ToastDialogUtils.getInstance().dismissDialog();
        super.processHandlerMsg(msg);
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case -1:
                        // 网络异常
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    case 100:
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
                        // Removes the row at the position captured when the delete started.
                        // Removing the last row moves the list to the NODATA state before the
                        // adapter refreshes.
                        getPageDataList().remove(msg.arg2);
                        if (getPageDataList().size() == 0) {
                            changeLoadState(LoadState.NODATA);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
            case 1:
                switch (msg.arg1) {
                    case -1:// 网络异常
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    case 100:
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
                        // Server code 100 marks the row as shown on top ("1"). Code 103 marks it
                        // as not shown ("0"). Both are shown to the user as success.
                        getPageDataList().get(msg.arg2).setIs_show_top("1");
                        adapter.notifyDataSetChanged();
                        break;
                    case 103:
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
                        getPageDataList().get(msg.arg2).setIs_show_top("0");
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
            case 2:
                switch (msg.arg1) {
                    case -1:// 网络异常
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    case 100:
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
                        getPageDataList().get(msg.arg2).setIs_push("1");
                        adapter.notifyDataSetChanged();
                        break;
                    // For push, code 103 only shows the already-pushed toast and leaves the row
                    // unchanged.
                    case 103:
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.info_already_push);
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClickListener(int position) {
        String type = getPageDataList().get(position).getInformation_type();
        // Only items of type "2" or "3" open the detail screen; taps on other types do nothing.
        // Type "3" also sends its information id, and both types send the link, thumbnail and
        // brief.
        if ("2".equals(type)||"3".equals(type)) {
            Intent intent = new Intent(getPageContext(), WjhInfoDetailsActivity.class);
            intent.putExtra("title", getPageContext().getString(R.string.app_name));
            intent.putExtra("url", getPageDataList().get(position).getLink_url());
            if ("3".equals(type)) {
                intent.putExtra("id", getPageDataList().get(position).getInformation_id());
            }
            intent.putExtra("img",getPageDataList().get(position).getThumb_img());
            intent.putExtra("content",getPageDataList().get(position).getInformation_brief());
            startActivity(intent);
        }
    }
}
