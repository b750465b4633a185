/*
 * Lists, 30 per page, the suppliers of the goods item named by the intent's goods_id extra, using
 * the lat and lng strings saved in UserPrefs. The base list activity calls getListDataInThread for
 * each page. Tapping a row returns that row's model to the caller under the "model" extra with
 * RESULT_OK, then closes the page.
 */
package com.albetia.lovebook.second.activity.shops;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.adapter.shops.GoodsAgentListAdapter;
import com.albetia.lovebook.second.model.ShopsGoodsAgentListModel;

import java.util.List;

/**
 * 商品供应商列表，点击后返回所选的供应商
 */

public class ShopsGoodsAgentListActivity extends BaseListActivity<ShopsGoodsAgentListModel> {

    @Override
    protected BaseAdapter instanceAdapter(List<ShopsGoodsAgentListModel> list) {
        return new GoodsAgentListAdapter(getPageContext(),list);
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected List<ShopsGoodsAgentListModel> getListDataInThread(int page) {
    	String lat = UserPrefs.getString(getPageContext(),"lat");
    	String lng = UserPrefs.getString(getPageContext(),"lng");
        String json_result = GoodsApi.getGoodsAgentList(getIntent().getStringExtra("goods_id"),lat,lng, page);
        // The list is read from the "result" field, and the "code" field is the status key.
        return JsonUtils.parseList("code","result",ShopsGoodsAgentListModel.class, json_result, true);
    }

    @Override
    protected void loadActivityInfo() {
    	setPageTitle(R.string.merchant_list);
    }

    @Override
    protected void onItemClickListener(int position) {
        Intent intent = new Intent();
        // The index is the tapped position in the loaded page data, so it must match the adapter's
        // row order.
        intent.putExtra("model",getPageDataList().get(position));
        setResult(RESULT_OK,intent);
        finish();
    }
}
