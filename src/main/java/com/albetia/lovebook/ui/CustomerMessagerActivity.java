/*
 * Collects a text message and an optional picture and submits them as a leave-word request for the
 * logged-in user. A text watcher keeps a character counter in step with the input. Tapping the
 * picture view opens image selection, and the chosen path is stored in imagePath. submitMessage
 * sends the request on a worker thread and posts message 13 with the response code, which
 * processHandlerMsg turns into a toast, closing the page on success.
 */
package com.albetia.lovebook.ui;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseImageActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.UserPrefs;

import java.util.ArrayList;

/**
 * 类的作用：在线留言
 */
public class CustomerMessagerActivity extends BaseImageActivity implements
        View.OnClickListener {

    private EditText contentEdit;
    private ImageView picView;
    private TextView submitView;
    private TextView countView;

    /**
     * 图片在sd卡的路径
     */
    private String imagePath = "";

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(),
                R.layout.activity_liuyan, null);
        contentEdit = (EditText) getViewByID(view, R.id.et_liuyan_content);
        picView = (ImageView) getViewByID(view, R.id.img_liuyan_pic);
        submitView = (TextView) getViewByID(view, R.id.tv_liuyan_sure);
        countView = (TextView) getViewByID(view, R.id.tv_liuyan_count);
        return view;
    }

    @Override
    public void initValues() {
        // The counter starts at zero before any input.
        countView.setText(String.format(getString(R.string.liuyan_count), 0));
    }

    @Override
    public void initListeners() {
        picView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length of the whole text after every edit, including spaces that
                // submitMessage later trims.
                countView.setText(String.format(getString(R.string.liuyan_count), s.length()));
            }
        });
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.title_service_liuyan);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_liuyan_pic:
                // Opens image selection; the result arrives in onImageSelectFinish.
                getImage(1);
                break;
            case R.id.tv_liuyan_sure:
                submitMessage();
                break;
        }
    }

    /**
     * 提交留言
     */
    private void submitMessage() {
        // Trimmed first, so whitespace-only input counts as empty and only shows a prompt toast.
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                    R.string.publish_liuyan);
            return;
        }
        // The processing dialog stays up until processHandlerMsg dismisses it.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                //登录后的用户id
                String userId = UserPrefs.getUserId(getPageContext());
                // imagePath is still empty here if no picture was chosen, and that empty value is
                // sent as is.
                String result = UserApi.leaveWord(content, userId, imagePath);
                LogUtil.print("mtj", "result== " + result);
                int code = JsonUtils.parseCode(result);
                Message msg = getNewHandlerMessage();
                // Message 13 carries the parsed code in arg1 for processHandlerMsg.
                msg.what = 13;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onImageSelectFinish(ArrayList<String> images) {
        // Only the first selected image is shown and kept; the drawable is passed to the loader
        // along with the path.
        HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.self_help_add, images.get(0), picView);
        imagePath = images.get(0);
    }

    @Override
    public void onPageLoad() {
        // Nothing is fetched on entry, so the page is marked loaded at once.
        changeLoadState(LoadState.SUCCESS);
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 13:

                // -1 shows a network error, 100 shows success and closes the page, 103 shows the
                // pic_load_fa message, and any other code a generic failure. Only success finishes
                // the page, so the user can retry otherwise.
                switch (msg.arg1) {
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(
                                getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        ToastDialogUtils.getInstance().showToastRes(
                                getPageContext(), R.string.deal_su);
                        finish();
                        break;
                    case 103:
                        ToastDialogUtils.getInstance().showToastRes(
                                getPageContext(), R.string.pic_load_fa);
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(
                                getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
            default:
                break;
        }
    }

}
