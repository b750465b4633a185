/*
 * Shows every comment on the goods item named by the intent's goods_id extra, 30 per page, through
 * the base list activity's paging. getListDataInThread fetches each page from GoodsApi and parses
 * it into models for GoodsCommentAdapter. Rows respond to no taps.
 */
package com.albetia.lovebook.second.activity.shops;

import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.GoodsApi;
import com.albetia.lovebook.second.adapter.shops.GoodsCommentAdapter;
import com.albetia.lovebook.second.model.ShopsGoodsCommentListModel;

import java.util.List;

/**
 * 商品的所有评论
 *
 */
public class ShopsGoodsCommentActivity extends BaseListActivity<ShopsGoodsCommentListModel> {


    @Override
    protected BaseAdapter instanceAdapter(List<ShopsGoodsCommentListModel> list) {
        GoodsCommentAdapter adapter = new GoodsCommentAdapter(getPageContext(), list);
        return adapter;
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected List<ShopsGoodsCommentListModel> getListDataInThread(int page) {
        String json_result = GoodsApi.getGoodsCommentList(getIntent().getStringExtra("goods_id"), page);
        // This overload takes no field names, unlike the supplier list, so it relies on the
        // JsonUtils default layout.
        List<ShopsGoodsCommentListModel> list = JsonUtils.parseList(ShopsGoodsCommentListModel.class, json_result);
        return list;
    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.goods_comment_title);
    }

    @Override
    protected void onItemClickListener(int position) {

    }
}
