/*
 * Collects a verification code, an account number and a name, and binds that account to the
 * logged-in user. Two background threads do the network work: requestVerifyCode asks the server
 * for a code, and submitAccount sends the new account. Each thread posts the server's result code
 * back through the handler. The verify-code reply carries what 0 and the add-account reply carries
 * what 1, and processHandlerMsg turns each code into a toast on the main thread. The account type
 * comes in through the fragment arguments and is sent unchanged to the server.
 */
package com.albetia.lovebook.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.fragment.BaseViewFragment;
import com.albetia.lovebook.MyAccountSetUpActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.VerifyCodeTimer;

public class AddAccountFragment extends BaseViewFragment implements View.OnClickListener {

    private TextView accountTypeView, codeButton, sureButton;
    private EditText codeEdit, accountEdit, nameEdit;
    /**
     * Read from the "account_type" argument in initValues and passed unchanged to
     * UserApi.addUserAccount.
     */
    private String accountType;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_add_account, null);
        accountTypeView = (TextView) getViewByID(view, R.id.tv_add_account_type);
        codeButton = (TextView) getViewByID(view, R.id.tv_add_account_get_code);
        sureButton = (TextView) getViewByID(view, R.id.tv_add_account_sure);
        codeEdit = (EditText) getViewByID(view, R.id.et_add_account_code);
        accountEdit = (EditText) getViewByID(view, R.id.et_add_account_account);
        nameEdit = (EditText) getViewByID(view, R.id.et_add_account_name);
        return view;
    }

    @Override
    public void initListeners() {
        sureButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        // initValues needs the arguments to hold "account_type". The value "1" picks the
        // alipay_account label, and any other value picks the weixin_account label.
        accountType = getArguments().getString("account_type");
        // Removes every view from the base fragment's top layout, so this page shows none of the
        // base class's top bar content.
        getBaseTopLayout().removeAllViews();
        accountTypeView.setText(getString(accountType.equals("1") ? R.string.alipay_account : R.string.weixin_account));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_account_get_code:
                //获取验证码
                requestVerifyCode();
                break;
            case R.id.tv_add_account_sure:
                //添加账号
                submitAccount();
                break;
        }
    }

    /**
     * 提交账号
     */
    private void submitAccount() {
        // Checks the fields in order: code, then account, then name. The first empty field shows
        // its own toast and stops the method, so no request is sent. Because each value is trimmed
        // first, input made only of spaces counts as empty.
        final String verifyCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_verify_code);
            return;
        }
        final String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_account);
            return;
        }
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_name);
            return;
        }
        // The progress dialog opens before the thread starts. processHandlerMsg dismisses it
        // whatever code comes back.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
        // The call runs off the main thread. Its parsed code travels in arg1 of a what 1 message,
        // so all UI reactions happen later in processHandlerMsg.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = UserApi.addUserAccount(UserPrefs.getUserId(getPageContext()),account,accountType,name,verifyCode,"0");
                LogUtil.log("mtj", "result == " + result);
                int code = JsonUtils.parseCode(result);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // The phone number is read from the "login_name" preference, not from any field on this
        // page. The code therefore goes to the logged-in user's own login.
        final String phone = UserPrefs.getString(getPageContext(), "login_name");
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 请求验证码
                String result = UserApi.getVerifyCode(phone, "2");
                LogUtil.log("mtj", "result == " + result);
                int code = JsonUtils.parseCode(result);
                Message msg = new Message();
                // what 0 tells processHandlerMsg that this code answers the verify-code request
                // rather than the add-account request.
                msg.what = 0;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissing here covers both request kinds, because every reply comes through this
        // method.
        ToastDialogUtils.getInstance().dismissDialog();
        int code;
        switch (msg.what) {
            case 0:
                code = msg.arg1;
                // Code 100 shows the success toast and starts the countdown. Codes 103, 104 and
                // 105 each show their own toast. The default label is written before case -1, but
                // Java matches -1 to its own case by value, so default catches only the codes not
                // listed.
                switch (code) {
                    case 100:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.get_verify_code_su);
                        // The countdown runs on codeButton with 60 passed in. It starts only after
                        // the server returns 100.
                        VerifyCodeTimer.getInstance().startCountdown(codeButton, 60, getPageContext());
                        break;
                    case 103:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.phone_format_error);
                        break;
                    case 104:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_regist_yes);
                        break;
                    case 105:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.user_already_has);
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.get_verify_code_fa);
                        break;
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                        break;
                }
                break;
            case 1:
                code = msg.arg1;
                // Code 100 means the account was added. It starts MyAccountSetUpActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, so if that activity is already in the task, the
                // activities above it are closed. Codes 103 to 106 and -1 each get their own
                // toast, and any other code shows deal_fa.
                switch (code) {
                    case 100:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.add_su);
                        Intent intent = new Intent(getPageContext(), MyAccountSetUpActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case 103:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.account_error);
                        break;
                    case 104:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_not);
                        break;
                    case 105:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.verify_code_error);
                        break;
                    case 106:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.verify_code_out_time);
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
                        break;
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                        break;
                }
                break;
        }
    }
}
