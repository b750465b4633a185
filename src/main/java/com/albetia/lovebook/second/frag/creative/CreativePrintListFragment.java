/*
 * Fills a paged list with the products of one class of type "1", whose id comes from the
 * product_class_id argument. It overrides the paging hooks of PagedListFragment:
 * getListDataInThread loads the page it is given, instanceAdapter builds a PrintTypeListAdapter
 * over the data, getPageSize reports 30, and a tapped row opens product details.
 */
package com.albetia.lovebook.second.frag.creative;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.fragment.PagedListFragment;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.product.ProductTypeDetailsActivity;
import com.albetia.lovebook.second.adapter.print.PrintTypeListAdapter;
import com.albetia.lovebook.second.model.creative.CreativeTypeModel;
import com.albetia.lovebook.second.model.print.PrintTypeModel;

import java.util.ArrayList;
import java.util.List;

public class CreativePrintListFragment extends PagedListFragment<PrintTypeModel> {

    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
    }

    @Override
    protected List<PrintTypeModel> getListDataInThread(int pageIndex) {
        String userId = UserPrefs.getUserId(getPageContext());
        Bundle bundle = getArguments();
        // CreativePrintListParentFragment sets this argument for each tab; without a bundle
        // getArguments returns null.
        String classId = bundle.getString("product_class_id");
        String json = LoveBookApi.getProductList(userId, "1", classId, pageIndex);
        CreativeTypeModel model = JsonUtils.parseObject(CreativeTypeModel.class, json);
        List<PrintTypeModel> list = null;
        int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
        // Codes -1 and 100001 give null, 100 gives the parsed product list, and any other code
        // gives an empty list rather than null.
        switch (code) {
            case -1:
            case 100001:
                list = null;
                break;
            case 100:
                list = model.getProduct_list();
                break;
            default:
                list = new ArrayList<PrintTypeModel>();
                break;
        }
        return list;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<PrintTypeModel> list) {
        return new PrintTypeListAdapter(getPageContext(), list);
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected void onItemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), ProductTypeDetailsActivity.class);
        // The position is used directly as an index into the base class's page data.
        intent.putExtra("title", getPageDataList().get(position).getProduct_name());
        intent.putExtra("product_id", getPageDataList().get(position).getProduct_id());
        startActivity(intent);
    }
}
