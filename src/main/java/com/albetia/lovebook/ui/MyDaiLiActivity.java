/*
 * Pages through a list of users tied to the current user, using the list framework of
 * BaseListActivity. The framework calls getListDataInThread with a page index, and each call
 * fetches one page from UserApi using the stored user id and parses it into MyDaiLiModel items,
 * with getPageSize giving 30 per page. A top-bar button opens AddStoreActivity, and a successful
 * return from it resets the list to LOADING so it loads again. Tapping a row opens the order page
 * for that row's user.
 */
package com.albetia.lovebook.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.adapter.MyDaiLiAdapter;
import com.albetia.lovebook.ui.model.MyDaiLiModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 我的代理
 */
public class MyDaiLiActivity extends BaseListActivity<MyDaiLiModel>{

    private TextView rightButton;

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.uc_my_agent);

        DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        int padding = DensityUtils.dip2px(getPageContext(), 8);
        rightButton = manager.getMoreView();
        rightButton.setPadding(padding,padding,padding,padding);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.add_account,0);
        // Uses the top bar's "more" view as an add button, with 8dp padding on all sides and the
        // add icon drawn on its right.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getPageContext(), AddStoreActivity.class);
                // Request code 10086 is the value onActivityResult checks for before reloading.
                startActivityForResult(intent,10086);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 10086){
                // Only an OK result from the AddStoreActivity request triggers this. Setting
                // LOADING makes the base list start loading again, so a newly added entry appears.
                changeLoadState(LoadState.LOADING);
            }
        }
    }

    @Override
    protected BaseAdapter instanceAdapter(List<MyDaiLiModel> models) {
        return new MyDaiLiAdapter(getPageContext(),models);
    }

    @Override
    protected List<MyDaiLiModel> getListDataInThread(int pageIndex) {

        String pageResult = UserApi.getUserList(UserPrefs.getUserId(getPageContext()),pageIndex);

        // Reads the list from the "result" field of the response, with the status in "code".
        return JsonUtils.getResponseList("code", "result", MyDaiLiModel.class, pageResult, true);
    }

    @Override
    protected int getPageSize() {
        return  30;
    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), WjhMyPartnerOrderActivity.class);
        // The user id of the tapped row is passed as the "user_id" extra to the order page.
        intent.putExtra("user_id", getPageDataList().get(position).getUser_id());
        startActivity(intent);
    }
}
