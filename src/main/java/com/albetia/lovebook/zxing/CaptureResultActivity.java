/*
 * Shows the raw text of a scanned code that matched none of the known link prefixes, read from the
 * result extra that CaptureFragment sets and placed after the result title.
 */
package com.albetia.lovebook.zxing;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;

/**
 * 二维码扫描结果
 * 
 */
public class CaptureResultActivity extends BaseActivity {

    private TextView resultView;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_capture_result, null);
        resultView = (TextView) getViewByID(view, R.id.tv_capture_result);
        return view;
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.barcode_result);
        // A missing extra is concatenated as the text null.
        resultView.setText(getString(R.string.barcode_result) + ":\n" + getIntent().getStringExtra("result"));
    }

}
