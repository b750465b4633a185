/*
 * Shows the user's addresses. Each row has buttons to set the default, edit or delete, and the
 * bottom button bar can be hidden. Set-default and delete each show a blocking dialog and call the
 * server on a new thread. The result code and row position go in a Message to a Handler, which
 * dismisses the dialog, shows a toast and, on success, updates the list and notifies the hosting
 * activity. The constructing Context acts as the click listener, and the handler and edit paths
 * cast it to the manager activity, so the host must be both.
 */
package com.albetia.lovebook.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.UserAddressEditActivity;
import com.albetia.lovebook.ui.UserAddressManagerActivity;
import com.albetia.lovebook.ui.listener.AdapterPositionClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.UserAddressListModel;

import java.io.Serializable;
import java.util.List;

/**
 * 地址列表适配器
 */
public class UserAddressListAdapter extends BaseListAdapter<UserAddressListModel> {

    /**
     * Taken from the constructing context; a context that does not implement the interface fails
     * the cast in the constructor.
     */
    private AdapterPositionClickListener listener;
    //	是否隐藏底部设置栏
    private boolean hideSetLayout;

    public UserAddressListAdapter(Context context, List<UserAddressListModel> list, boolean hide) {
        super(context, list);
        hideSetLayout = hide;
        listener = (AdapterPositionClickListener) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserAddressViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_user_address_manager_list,
                    null);
            holder = new UserAddressViewHolder();
            holder.addressText = ViewUtils.findView(
                    convertView, R.id.tv_address);
            holder.userNameText = ViewUtils.findView(
                    convertView, R.id.tv_user_name);
            holder.phoneText = ViewUtils.findView(convertView,
                    R.id.tv_user_phone);
            holder.defaultButton = ViewUtils.findView(
                    convertView, R.id.tv_address_default);
            holder.editButton = ViewUtils.findView(
                    convertView, R.id.tv_address_edit);
            holder.deleteButton = ViewUtils.findView(
                    convertView, R.id.tv_address_del);
            holder.setLayout = ViewUtils.findView(convertView,
                    R.id.ll_set_layout);
            holder.serviceShopText = ViewUtils.findView(
                    convertView, R.id.tv_service_shop);
            convertView.setTag(holder);
        } else {
            holder = (UserAddressViewHolder) convertView.getTag();
        }
        UserAddressListModel model = getList().get(position);
        // is_default must be non-null here; "1" gives the highlighted icon and main colour, and
        // anything else gives the unchecked icon and grey text.
        if (model.getIs_default().equals("1")) {
            holder.defaultButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.choose_yes, 0, 0, 0);
            holder.defaultButton.setTextColor(getContext().getResources()
                    .getColor(R.color.main_base_color));
        } else {
            holder.defaultButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.click_yes, 0, 0, 0);
            holder.defaultButton.setTextColor(getContext().getResources()
                    .getColor(R.color.gray_text));
        }
        // An id of "0" marks a service shop entry: its button bar is always hidden, its service
        // label is shown, and its button clicks are ignored in AddressClickListener.
        if ("0".equals(model.getId())) {
            holder.setLayout.setVisibility(View.GONE);
            holder.serviceShopText.setVisibility(View.VISIBLE);
        } else {
            // For ordinary addresses the bar follows the constructor flag, and the service label
            // is hidden so a recycled row does not keep it.
            if (hideSetLayout) {
                holder.setLayout.setVisibility(View.GONE);
            } else {
                holder.setLayout.setVisibility(View.VISIBLE);
            }
            holder.serviceShopText.setVisibility(View.GONE);
        }
        holder.userNameText.setText(String.format(
                getContext().getString(R.string.address_user_name),
                model.getConsignee()));
        holder.phoneText.setText(model.getTelphone());
        // The province, city, district and street parts are joined with no separators before they
        // go into the format string.
        String address = model.getProvince_name() + model.getCity_name()
                + model.getDistrict_name() + model.getAddress();
        holder.addressText.setText(String.format(
                getContext().getString(R.string.format_address_info),
                address));
        // New listeners are made on every bind, so a recycled row's buttons always act on the
        // position it currently shows.
        holder.defaultButton.setOnClickListener(new AddressClickListener(
                position));
        holder.editButton.setOnClickListener(new AddressClickListener(
                position));
        holder.deleteButton.setOnClickListener(new AddressClickListener(
                position));
        return convertView;
    }

    private class UserAddressViewHolder {
        TextView userNameText;
        TextView phoneText;
        TextView addressText;
        LinearLayout setLayout;
        TextView defaultButton;
        TextView editButton;
        TextView deleteButton;
        TextView serviceShopText;
    }

    /**
     * 按钮点击监听器
     */
    private class AddressClickListener implements View.OnClickListener {

        /**
         * The row index captured at bind time; every click looks the item up again by this index.
         */
        private int position;

        public AddressClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks on the service shop entry do nothing at all.
            if ("0".equals(getList().get(position).getId())) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_address_default:
                    // Tapping the address that is already the default sends no request.
                    if (getList().get(position).getIs_default().equals("1")) {
                        return;
                    }
                    setDefault(position);
                    break;
                case R.id.tv_address_edit:
                    // The listener gets code 2 before the edit screen opens; the model is passed
                    // as a Serializable extra, and the screen opens with request code 0 on the
                    // hosting manager activity.
                    listener.adapterViewClick(position, 2);
                    Intent intent = new Intent(getContext(),
                            UserAddressEditActivity.class);
                    intent.putExtra("model", (Serializable) getList().get(position));
                    ((UserAddressManagerActivity) getContext())
                            .startActivityForResult(intent, 0);
                    break;
                case R.id.tv_address_del:
                    confirmDelete(position);
                    break;
            }
        }
    }

    /**
     * 设置默认地址
     */
    private void setDefault(final int position) {
        // The persistent dialog stays up until the handler dismisses it once the server call
        // returns.
        ToastDialogUtils.getInstance().showPersistentDialog(getContext(), R.string.operting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String string = LoveBookApi.changeAddressDefaultState(
                        UserPrefs.getString(getContext(),
                                "user_id"), getList().get(position).getId());
                // The handler reads 100 as success and -1 as a network error; any other code
                // counts as a failure.
                int code = JsonUtils.parseCode(string);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = code;
                msg.arg2 = position;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 确认是否删除地址
     */
    private void confirmDelete(final int position) {
        // Confirming dismisses the dialog and starts the delete; cancelling only dismisses it.
        DialogHelper.showCaptureTipDialog(getContext(), getContext().getString(R.string.is_del), new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                deleteAddress(position);
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * 删除地址
     */
    private void deleteAddress(final int position) {
        // Same pattern as setDefault, but the message uses what = 1 so the handler takes the
        // delete branch.
        ToastDialogUtils.getInstance().showPersistentDialog(getContext(), R.string.deling);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String string = LoveBookApi.deleteAddress(
                        getList().get(position).getId());
                int code = JsonUtils.parseCode(string);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = code;
                msg.arg2 = position;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * toasts, list changes and activity calls below run on that thread rather than on the worker
     * threads.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or not, closes the progress dialog opened before the request.
            ToastDialogUtils.getInstance().dismissDialog();
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 100:
                            ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.set_success);
                            ((UserAddressManagerActivity) getContext())
                                    .updateLoadState(0);
                            listener.adapterViewClick(0, 1);
                            break;
                        case -1:
                            ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.hh_net_error);
                            break;
                        default:
                            ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.set_failed);
                            break;
                    }
                    break;
                case 1:
                    switch (msg.arg1) {
                        case 100:
                            ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.del_su);
                            // The listener gets code 3 with the deleted index before the item is
                            // removed, so the index still refers to the deleted address.
                            listener.adapterViewClick(msg.arg2, 3);
                            getList().remove(msg.arg2);
                            // If rows remain, the list is redrawn and the activity gets state -1;
                            // deleting the only address leaves size 0, so it gets state 1 without
                            // a redraw.
                            if (getList().size() > 0) {
                                notifyDataSetChanged();
                                ((UserAddressManagerActivity) getContext())
                                        .updateLoadState(-1);
                            } else {
                                ((UserAddressManagerActivity) getContext())
                                        .updateLoadState(1);
                            }
                            break;
                        case -1:
                            ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.hh_net_error);
                            break;
                        default:
                            ToastDialogUtils.getInstance().showToastRes(getContext(), R.string.del_fa);
                            break;
                    }
                    break;
            }
        }
    };

}
