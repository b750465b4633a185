/*
 * Pages through the current user's account change records of one kind, chosen by the "type" extra:
 * "0" commission, "1" partner income, "2" distribution income. getListDataInThread requests one
 * page for that type and parses the "result" array into models, which instanceAdapter wraps in
 * IncomeChangeAdapter. loadActivityInfo sets the page title from the same extra.
 */
package com.albetia.lovebook.ui;

import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.adapter.IncomeChangeAdapter;
import com.albetia.lovebook.ui.model.IncomeChangeListModel;

import java.util.List;

/**
 * 明细列表
 *
 */
public class WjhDistributionDetailsListActivity extends BaseListActivity<IncomeChangeListModel> {

    @Override
    protected int getPageSize() {
        // Each request asks for at most 30 records per page.
        return 30;
    }

    @Override
    protected List<IncomeChangeListModel> getListDataInThread(int pageIndex) {
        // The type string is passed to the request unchanged, so it decides both the title and the
        // records returned.
        String jsonData = LoveBookApi.getAccountChangeList(
                UserPrefs.getUserId(getPageContext()), getIntent()
                        .getStringExtra("type"), pageIndex);
        List<IncomeChangeListModel> changeListModels = JsonUtils.parseList("code", "result",
                IncomeChangeListModel.class, jsonData, true);
        return changeListModels;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<IncomeChangeListModel> list) {
        return new IncomeChangeAdapter(getPageContext(), list);
    }

    @Override
    protected void loadActivityInfo() {
        String type = getIntent().getStringExtra("type");
        // Stays -1 for any type other than "0", "1" or "2", and the second switch then leaves the
        // title unset.
        int titleId = -1;
        switch (type) {
            case "0":// 佣金明细
                titleId = R.string.dc_commision_details;
                break;
            case "1":// 合伙人收益
                titleId = R.string.mi_partner_profit;
                break;
            case "2":// 分销收益
                titleId = R.string.mi_distribution_money;
                break;
            default:
                break;
        }
        // Only the three known title ids reach setPageTitle.
        switch (titleId) {
            case R.string.mi_distribution_money:
            case R.string.mi_partner_profit:
            case R.string.dc_commision_details:
                setPageTitle(titleId);
                break;
            default:
                break;
        }
    }

    /**
     * Taps on list rows do nothing.
     */
    @Override
    public void onItemClickListener(int position) {

    }

}
