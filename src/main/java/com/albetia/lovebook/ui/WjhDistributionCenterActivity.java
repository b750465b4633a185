/*
 * Shows the distribution account page: the balance passed in the "money" extra, with the default
 * top bar removed and a balance label chosen by the stored role_type. Taps open the promotion QR
 * page, the team list, the distribution orders, or the commission list with type "0"; the withdraw
 * button shows a toast for role "1" and otherwise opens the payment password page with the
 * balance. No handler messages are used.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.PayPswConfirm;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.user.UserQrCodeActivity;

public class WjhDistributionCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView moneyText, txMoneyText, commissionDetailsText, distributionOrderText;
    private TextView myTeamText, extendQrText, tiXianText;
    private ImageView backImg;

    @Override
    public void initListeners() {
        backImg.setOnClickListener(this);
        commissionDetailsText.setOnClickListener(this);
        distributionOrderText.setOnClickListener(this);
        myTeamText.setOnClickListener(this);
        extendQrText.setOnClickListener(this);
        tiXianText.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        // 隐藏标题栏
        getBaseTopLayout().removeAllViews();
        // The balance string is shown as passed in, without parsing or formatting.
        moneyText.setText(getIntent().getStringExtra("money"));
        String role = UserPrefs.getString(getPageContext(), "role_type");
        // Role "1" gets a different balance label; the withdraw button checks the same value.
        if ("1".equals(role)) {
            txMoneyText.setText(R.string.dc_miss_money);
        } else {
            txMoneyText.setText(R.string.dc_can_ti_xian_money);
        }
    }

    @Override
    public View initView() {
        View contentView = View.inflate(getPageContext(), R.layout.wjh_activity_distribution_center, null);
        backImg = (ImageView) getViewByID(contentView, R.id.img_dc_back);
        txMoneyText = (TextView) getViewByID(contentView, R.id.tv_dc_tx_money);
        commissionDetailsText = (TextView) getViewByID(contentView, R.id.tv_dc_commision_details);
        moneyText = (TextView) getViewByID(contentView, R.id.tv_dc_money);
        distributionOrderText = (TextView) getViewByID(contentView, R.id.tv_dc_distribution_order);
        myTeamText = (TextView) getViewByID(contentView, R.id.tv_dc_my_team);
        extendQrText = (TextView) getViewByID(contentView, R.id.tv_dc_extend_qr);
        tiXianText = (TextView) getViewByID(contentView, R.id.tv_dc_ti_xian);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_dc_back:// 返回
                finish();
                break;
            case R.id.tv_dc_extend_qr:// 我的推广
                intent = new Intent(getPageContext(), UserQrCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_dc_my_team:// 我的团队
                intent = new Intent(getPageContext(), WjhMyTeamActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_dc_distribution_order:// 分销订单
                intent = new Intent(getPageContext(), WjhDistributionOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_dc_commision_details:// 佣金明细
                intent = new Intent(getPageContext(), WjhDistributionDetailsListActivity.class);
                // Type "0" makes the details list load commission entries and show the commission
                // title.
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.tv_dc_ti_xian:// 提现
                String role = UserPrefs.getString(getPageContext(), "role_type");
                // Role "1" cannot withdraw and gets only a toast.
                if ("1".equals(role)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dc_level_get_money);
                } else {
                    // The balance is read again from the launch intent and passed on under the key
                    // "balance".
                    String moneyValue = getIntent().getStringExtra("money");
                    Intent mmIntent = new Intent(getPageContext(),PayPswConfirm.class);
                    mmIntent.putExtra("balance",moneyValue);
                    startActivity((mmIntent));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because this page posts no handler messages.
     */
    @Override
    public void processHandlerMsg(Message msg) {

    }

}
