/*
 * Resets a password in two steps. sendVerifyCode requests a code for the phone number entered, and
 * resetPassword checks all four fields before submitting the phone, the new password and the code.
 * Each step calls UserApi on its own worker thread behind a progress dialog. It posts the parsed
 * response code as arg1, with what set to 0 for the code request and 1 for the reset.
 * processHandlerMsg closes the dialog and maps each code to a toast. A successful send starts a
 * 60-second countdown on the get-code view, and a successful reset closes the page.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.ActivityManager;
import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.util.VerifyCodeTimer;

/**
 * 忘记密码
 */
public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit, pswEdit, pswSureEdit;

    private TextView getCodeView, sureView;

    private LoginModel loginModel;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_forget_psw, null);
        phoneEdit = getViewByID(view, R.id.et_register_tel);
        codeEdit = getViewByID(view, R.id.et_register_code);
        pswEdit = getViewByID(view, R.id.et_register_psw);
        pswSureEdit = getViewByID(view, R.id.et_register_psw_sure);
        getCodeView = getViewByID(view, R.id.et_register_get_code);
        sureView = getViewByID(view, R.id.et_register_sure);

        return view;
    }

    @Override
    public void initValues() {
        ActivityManager.getInstance().addActivity(this);
        setPageTitle(R.string.forget_pwd);
    }

    @Override
    public void initListeners() {
        getCodeView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.et_register_have:
                // 已有账号，直接登录
                finish();
                break;
            case R.id.et_register_sure:
                resetPassword();
                break;
            case R.id.et_register_get_code:
                sendVerifyCode();
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Runs before either branch, so the progress dialog opened by sendVerifyCode or
        // resetPassword closes for every reply, success or failure.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                // 发送验证码
                switch (msg.arg1) {
                    // Code 100 counts as success here: a toast, then a 60-unit countdown on
                    // getCodeView through the shared VerifyCodeTimer.
                    case 100:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.get_verify_code_su);
                        VerifyCodeTimer.getInstance().startCountdown(getCodeView,
                                60, getPageContext());
                        break;

                    // A code of -1 is shown as a network error in both branches.
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.net_error);

                        break;
                    case 103:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.phone_format_error);
                        break;
                    // Codes 104 and 105 show registration-related messages for a code request,
                    // while the reset branch maps the same numbers to other messages, so a code's
                    // meaning depends on which request produced it.
                    case 104:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.tel_regist_yes);
                        break;
                    case 105:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.user_already_has);
                        break;
                    // Any code not listed falls back to a generic failure toast.
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.get_verify_code_fa);
                        break;
                }

                break;
            // Reply to resetPassword, posted with what 1.
            case 1:

                ToastDialogUtils.getInstance().dismissDialog();
                switch (msg.arg1) {
                    case 100:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.find_su);

                        // Only success closes the page; for every other code the page stays open
                        // with its fields intact, so the user can correct them.
                        this.finish();
                        break;
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.net_error);

                        break;
                    case 103:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.phone_format_error);
                        break;
                    case 104:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.tel_regist_no);
                        break;
                    case 105:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.verify_code_error);
                        break;
                    case 106:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.verify_code_out_time);
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                R.string.deal_fa);
                        break;
                }

                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // Checks stop at the first failure and show a toast, in this order: phone empty, phone
        // format, code empty, password empty, confirmation empty, mismatch. No request is sent
        // unless every check passes.
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_phone_num);
            return;
        }
        // Runs on the trimmed value, so spaces around the number do not affect the format check.
        if (!DateUtils.isValidPhone(phone)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.phone_format_error);
            return;
        }

        final String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_register_code);
            return;
        }

        final String psw = pswEdit.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            ToastDialogUtils.getInstance()
                    .showToastRes(getPageContext(), R.string.input_login_pwd);
            return;
        }
        String pswSure = pswSureEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pswSure)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hint_login_psw_sure);
            return;
        }
        // Both values are trimmed before this comparison, so "abc " and "abc" count as a match.
        if (psw.equals(pswSure)) {
        } else {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.psw_sure_error);
            return;
        }

        // Shown before the thread starts and closed in processHandlerMsg when the reply arrives.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Arguments go in the order phone, new password, verify code.
                String result = UserApi.findPassword(phone, psw, code);
                LogUtil.debug("mtj","result=="+result);

                loginModel = JsonParseUtils.parseObject("code", "result", LoginModel.class, result, true);

                // This local code shadows the captured verify-code string; from here on, code
                // means the response code.
                int code = JsonUtils.parseCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = 1;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Only the phone number is checked before a code is requested.
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_phone_num);
            return;
        }
        if (!DateUtils.isValidPhone(phone)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.phone_format_error);
            return;
        }

        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {

            @Override
            public void run() {

                // The parsed response code returns to the UI thread as arg1 of a message with what
                // 0.
                String result = UserApi.getVerifyCode(phone, "1");
                int code = JsonUtils.parseCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

}
