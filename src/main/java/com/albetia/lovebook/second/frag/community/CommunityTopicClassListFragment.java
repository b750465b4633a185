/*
 * Lists the topic classes that TopicApi.getTopicClassAllList returns for the "class_id" fragment
 * argument, 30 per page, with no dividers and the app background colour. Tapping a class opens
 * CommunityListActivity with that class's topic_class_id, subject to a role check that depends on
 * class_type. A refused tap shows a dialog whose confirm button opens
 * UserJoinPromotionTeamActivity.
 */
package com.albetia.lovebook.second.frag.community;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.frag.BaseListViewFragment;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.utils.UserInfoUtils;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.second.activity.community.CommunityListActivity;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.second.adapter.community.CommunityTopicClassListAdapter;
import com.albetia.lovebook.second.model.CommunityTopicClassAllListModel;
import com.albetia.lovebook.ui.listener.DialogClickListener;

import java.util.List;

/**
 * 社区分为界面列表fragment
 */
public class CommunityTopicClassListFragment extends BaseListViewFragment<CommunityTopicClassAllListModel> {

    @Override
    protected List<CommunityTopicClassAllListModel> getListDataInThread(int pageIndex) {
        // The fragment must be created with arguments containing "class_id". Unlike the other
        // community lists, the page index is passed as an int, not a string.
        String string = TopicApi.getTopicClassAllList(getArguments().getString("class_id"), pageIndex);
        return JsonUtils.parseList("code", "result", CommunityTopicClassAllListModel.class, string, true);
    }

    @Override
    public void initValues() {
        super.initValues();
        getPageListView().setDividerHeight(0);
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<CommunityTopicClassAllListModel> pageDataList) {
        return new CommunityTopicClassListAdapter(getPageContext(), pageDataList);
    }

    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
    }

    @Override
    protected void onItemClickListener(int position) {
        Intent intent;
        LogUtil.d("topic_debug", "getClass_type==" + getPageDataList().get(position).getClass_type());
        LogUtil.d("topic_debug", "RoleType==" + UserInfoUtils.getUserInfo(getPageContext(), "role_type"));
        // class_type "1" always opens the list. "2" needs role_type, parsed as an int with 0 as
        // the fallback, to be above 1: "3" opens and "1" shows the dialog. "3" needs role_type to
        // be exactly "2", "3" or "5", so "4" shows the dialog. Any other class_type returns
        // without doing anything.
        switch (getPageDataList().get(position).getClass_type()) {
            case "1":
                intent = new Intent(getPageContext(), CommunityListActivity.class);
                break;
            case "2":
                String s = UserInfoUtils.getUserInfo(getPageContext(), "role_type");
                if (NumberUtils.parseInt(s, 0) > 1) {
                    intent = new Intent(getPageContext(), CommunityListActivity.class);
                } else {

                    showDialog();
                    return;
                }
                break;
            case "3":
                String s1 = UserInfoUtils.getUserInfo(getPageContext(), "role_type");
                if ("2".equals(s1) || "3".equals(s1) || "5".equals(s1)) {
                    intent = new Intent(getPageContext(), CommunityListActivity.class);
                } else {

                    showDialog();
                    return;
                }
                break;
            default:
                return;
        }
        // Only the permitted branches reach this point, so intent is always assigned here. It
        // carries the class's topic_class_id as "class_id" for CommunityListActivity.
        intent.putExtra("class_id", getPageDataList().get(position).getTopic_class_id());
        startActivity(intent);
    }

    /**
     * The confirm button closes the dialog and opens UserJoinPromotionTeamActivity. The cancel
     * button only closes the dialog.
     */
    private void showDialog() {
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.community_come_in), new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View button) {
                dialog.dismiss();
                Intent intent = new Intent(getPageContext(), UserJoinPromotionTeamActivity.class);
                startActivity(intent);
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View button) {
                dialog.dismiss();
            }
        }, true);
    }
}
