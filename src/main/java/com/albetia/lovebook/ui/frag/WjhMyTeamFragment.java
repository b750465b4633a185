/*
 * Shows a paged, searchable list of team members fetched from the server. loadActivityInfo reads
 * the search keyword and the target user from the fragment arguments. It falls back to the
 * signed-in user's id when no user id is given. The base list fragment then calls
 * getListDataInThread once per page, with the "level" argument, and wraps the rows in
 * WjhMyTeamAdapter. refreshData restarts from page 1 with a new keyword. Tapping a row opens the
 * next-level list for that member.
 */
package com.albetia.lovebook.ui.frag;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.lovebook.R;
import com.albetia.lovebook.data.WjhDataManager;
import com.albetia.lovebook.ui.WjhMyTeamNextListActivity;
import com.albetia.lovebook.ui.adapter.WjhMyTeamAdapter;
import com.albetia.lovebook.ui.model.WjhMyTeamModel;
import com.albetia.lovebook.utils.UserInfoUtils;

import java.util.List;

/**
 * Description：  我的团队界面
 */
public class WjhMyTeamFragment extends HHBaseListViewFragement<WjhMyTeamModel> {

    /**
     * Kept so refreshData can notify it after clearing the rows; it stays null until
     * instanceAdapter has run.
     */
    private WjhMyTeamAdapter adapter;
    private String keyWords = "";//搜索关键词
    private String userId = "";//用户id

    @Override
    protected void loadActivityInfo() {
        getBaseTopLayout().removeAllViews();
        keyWords = getArguments().getString("keyWords");
        // A non-empty "userId" argument wins; an empty or absent one means the list belongs to the
        // signed-in user.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("userId"))) {
            userId = getArguments().getString("userId");
        } else {
            userId = UserInfoUtils.getUserID(getPageContext());
        }
    }

    @Override
    protected List<WjhMyTeamModel> getListDataInThread(int pageIndex) {
        String level = getArguments().getString("level");
        String result = WjhDataManager.getMyTeamList(level, userId, pageIndex, keyWords
        );
        // The keys "code" and "result" name the JSON fields handed to the shared parser for this
        // response.
        List<WjhMyTeamModel> modelLists = HHModelUtils.getModelList("code", "result", WjhMyTeamModel.class, result, true);
        return modelLists;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<WjhMyTeamModel> list) {
        adapter = new WjhMyTeamAdapter(getPageContext(), list);
        return adapter;
    }

    @Override
    protected int getPageSize() {
        // The base list fragment is told to expect 30 rows per page.
        return 30;
    }

    public void refreshData(String keyWords) {
        this.keyWords = keyWords;
        // The page index is reset first, so the next load starts at page 1 with the new keyword.
        setPageIndex(1);
        // Before the first page is built the adapter is null, so there is nothing shown to clear.
        if (getPageDataList() != null && adapter != null) {
            getPageDataList().clear();
            adapter.notifyDataSetChanged();
        }
        // The shown rows are cleared before the state switches to LOADING, so rows from the old
        // keyword do not stay visible under the new search.
        changeLoadState(LoadState.LOADING);
    }

    @Override
    public void onItemClickListener(int posi) {
        Intent intent = new Intent(getPageContext(), WjhMyTeamNextListActivity.class);
        // The next screen's title comes from a format string filled with the tapped member's nick
        // name. That member's user id is passed as "userId".
        intent.putExtra("title", String.format(getString(R.string.mtnl_format_next_level_member), getPageDataList().get(posi).getNick_name()));
        intent.putExtra("userId", getPageDataList().get(posi).getUser_id());
        startActivity(intent);
    }
}
