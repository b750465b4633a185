/*
 * Shows a paged list of products for one product type. The base list activity uses
 * loadActivityInfo to read the type and set the title, getListDataInThread to fetch a page by
 * index, and instanceAdapter to bind the rows. Tapping a VIP product checks the stored role type
 * and offers the promotion-team page to non-VIP users. Every other tap opens the product details
 * with its id and name.
 */
package com.albetia.lovebook.second.activity.product;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.second.adapter.print.PrintTypeListAdapter;
import com.albetia.lovebook.second.model.print.PrintTypeModel;

import java.util.List;

/**
 * Product list
 */
public class ProductTypeListActivity extends BaseListActivity<PrintTypeModel> {

    /**
     * Set from the "product_type" extra in loadActivityInfo and sent with every page request.
     */
    private String productType;

    /**
     * The API response is parsed using its "code" and "result" keys into PrintTypeModel items.
     */
    protected List<PrintTypeModel> getListDataInThread(int pageIndex) {
        String userId = UserPrefs.getUserId(getPageContext());
        String result = LoveBookApi.getPrintPhotosList(userId, productType, pageIndex);
        return JsonUtils.parseList("code", "result", PrintTypeModel.class, result, true);
    }

    protected BaseAdapter instanceAdapter(List<PrintTypeModel> modelList) {
        return new PrintTypeListAdapter(getPageContext(), modelList);
    }

    protected int getPageSize() {
        // Each page request asks for 30 items.
        return 30;
    }

    protected void loadActivityInfo() {
        productType = getIntent().getStringExtra("product_type");
        // -1 marks "no specific title": types other than "1", "2" and "7" keep the default title.
        // A missing product_type extra would make the string switch throw.
        int titleResId = -1;
        switch (productType) {
            case "1":// Photo
                titleResId = R.string.ptl_photo;
                break;
            case "2":// Diary
                titleResId = R.string.ptl_diary;
                break;
            case "7":// Print
                titleResId = R.string.ptl_print;
                break;
        }
        if (titleResId != -1) {
            setPageTitle(titleResId);
        }
    }

    public void initValues() {
        super.initValues();
        // A divider height of 0 removes the list's dividers between rows.
        getPageListView().setDividerHeight(0);
    }

    protected void onItemClickListener(int pos) {
        PrintTypeModel model = getPageDataList().get(pos);
        if ("1".equals(model.getIs_vip())) {// VIP product
            String roleType = UserPrefs.getString(getPageContext(), "role_type");
            // A missing or non-numeric role_type parses to 0, so it counts as non-VIP. Roles below
            // 2 are blocked: "1" shows the dialog, while "2" falls through to the details.
            // Confirming opens UserJoinPromotionTeamActivity.
            if (NumberUtils.parseInt(roleType, 0) < 2) {// Not VIP users
                DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.ptl_not_vip), new DialogClickListener() {

                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(getPageContext(), UserJoinPromotionTeamActivity.class);
                        startActivity(intent);
                    }
                }, new DialogClickListener() {
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }, true);
                return;
            }
        }
        // ProductTypeDetailsActivity reads "product_id" for its fetch and "title" for its page
        // title, shortening titles past 15 characters.
        Intent intent = new Intent(getPageContext(), ProductTypeDetailsActivity.class);
        intent.putExtra("product_id", model.getProduct_id());
        intent.putExtra("title", model.getProduct_name());
        startActivity(intent);
    }
}
