/*
 * Searches users by keyword and shows the results in a paged pull-to-refresh list. Tapping a row
 * opens that user's topic page, and a row button follows or unfollows the user. A search starts
 * when the Enter key is released: it resets to page 1 and calls searchUserList, whose worker
 * thread posts GET_LIST_DATA tagged with a request id. processHandlerMsg drops stale results,
 * rebuilds the adapter for page 1 and appends rows for later pages. Reaching the bottom after a
 * full page of 30 loads the next page. Follow taps go through changeUserRelation, whose result
 * flips the row's is_follow value and sends a broadcast.
 */
package com.albetia.lovebook.second.activity.community;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.second.adapter.community.UserFansListAdapter;
import com.albetia.lovebook.second.model.CommunityUserMyfansListModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注/粉丝
 */
public class UserFansSearchListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterItemClickListener {

    /**
     * The search bar that initValues places in the base top layout.
     */
    private View headView;
    private ImageView backImageView;
    private EditText searchEditText;
    private HHRefreshListView listView;
    /**
     * Loading footer, inflated when first needed and kept only while the last page returned 30
     * rows.
     */
    private View footerView;

    /**
     * Rows behind the adapter; created on the first non-empty result and cleared for each new
     * search.
     */
    private List<CommunityUserMyfansListModel> list;
    /**
     * Set on the UI thread in processHandlerMsg from the result of the current search request.
     */
    private List<CommunityUserMyfansListModel> tempList;
    // 当前搜索请求编号及是否正在加载
    private int requestId = 0;
    /**
     * Stops scroll paging from starting another page request while one is in flight.
     */
    private boolean isLoading = false;
    private UserFansListAdapter adapter;
    // 标记值
    private static final int GET_LIST_DATA = 0;
    private static final int CHANGE_USER_RELATION = 1;
    // 页码
    private int pageIndex = 1, visibleCount = 0, pageCount = 0;
    // 搜索关键字
    private String keyWords = "";
    /**
     * Set before a relation request starts and cleared by its result message. While it is set,
     * further follow taps are ignored.
     */
    private boolean isChange = false;// 是否正在修改用户关系

    @Override
    public void adapterViewClick(int position, View v) {
        // position is the adapter's row index; taps that arrive while a relation request runs are
        // dropped.
        if (!isChange) {
            changeUserRelation(position);
        }
    }

    @Override
    public void initListeners() {
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        backImageView.setOnClickListener(this);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == 66) {// 回车键
                    if (event.getAction() == 1) {// 按键抬起
                        String searchWord = searchEditText.getText().toString().trim();
                        InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(
                                getPageContext().INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {// 隐藏软键盘
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 2);
                        }
                        if (TextUtils.isEmpty(searchWord)) {
                            ToastDialogUtils.getInstance().showToastRes(getPageContext(),
                                    R.string.kws_input_search_key_words);
                        } else {
                            keyWords = searchWord;// 关键字
                            // Shown rows are cleared at once, so old results disappear while the
                            // new search loads.
                            if (list != null) {
                                if (adapter != null) {
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Page 1 makes processHandlerMsg replace the list instead of appending
                            // to it.
                            pageIndex = 1;// 设置页码
                            searchUserList();
                        }
                    }
                }
                // Returning false lets the key event continue to the EditText's default handling.
                return false;
            }
        });
    }

    @Override
    public void initValues() {
        // Empties the base top layout so the search header added below is its only content.
        getBaseTopLayout().removeAllViews();
        headView = View.inflate(getPageContext(), R.layout.include_search_top, null);
        // 输入框
        searchEditText = getViewByID(headView, R.id.et_search);
        // 返回键
        backImageView = getViewByID(headView, R.id.iv_search_back);
        // A height of 48dp converted to pixels for the current screen.
        headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getPageContext(), 48)));
        getBaseTopLayout().addView(headView);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.view_common_refresh_listview, null);
        listView = getViewByID(view, R.id.rlv_common);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                DeviceUtils.hideKeyboard(getPageContext(), v);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows. With one header and five rows, valid positions are
        // 1 to 5; a tap on the header at 0 or on the footer at 6 only ends any refresh.
        if (position < listView.getHeaderViewsCount() || position > (list.size() + listView.getHeaderViewsCount() - 1)) {
            listView.onRefreshComplete();
            return;
        }
        // With one header, position 3 maps to list index 2.
        int myPosition = position - listView.getHeaderViewsCount();
        Intent intent = new Intent(getPageContext(), UserInfoTopicListActivity.class);
        intent.putExtra("p_user_id", list.get(myPosition).getUser_id());
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // For example, a first visible item of 20, 12 visible items, one header and one footer
        // give 30. That equals an adapter count of 30 once the last row is on screen.
        visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()
                - listView.getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A last page of exactly 30 rows is the only hint that more rows exist; any other size
        // means the end was reached.
        if (pageCount == 30 && !isLoading) {
            if (visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Incremented before the request because searchUserList reads pageIndex when it
                // starts.
                pageIndex++;
                searchUserList();
            }
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_LIST_DATA:
                // Results of a superseded request are dropped.
                if (msg.arg1 != requestId) {
                    break;
                }
                // Cleared only for the current request, so a dropped stale result does not unblock
                // paging.
                isLoading = false;
                tempList = (List<CommunityUserMyfansListModel>) msg.obj;
                pageCount = msg.arg2;
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // The footer is removed once a page returns anything other than 30 rows.
                if (footerView != null) {
                    if (listView.getFooterViewsCount() > 0) {
                        if (30 != pageCount) {// 底部布局移除
                            listView.removeFooterView(footerView);
                        }
                    }
                }
                // A null result means the fetch or parse failed, and an empty one means no
                // matches. In both cases the shown list is left unchanged.
                if (tempList == null) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
                } else if (tempList.size() == 0) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_no_data);
                } else {
                    if (pageIndex == 1) {
                        if (list == null) {
                            list = new ArrayList<>();
                        } else {
                            list.clear();
                        }
                        list.addAll(tempList);
                        // Page 1 always gets a new adapter over the same list, set on the view
                        // below.
                        adapter = new UserFansListAdapter(getPageContext(), list, this);
                        // 当查询到的数据等于30的时候说明可能还有数据
                        if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
                            if (footerView == null) {
                                footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                            }
                            // Added before setAdapter, so the list wraps the new adapter together
                            // with the footer.
                            listView.addFooterView(footerView);
                        }
                        listView.setAdapter(adapter);

                    } else {
                        // Later pages append to the list the current adapter already holds.
                        list.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case CHANGE_USER_RELATION:// 改变关注状态
                // Cleared first so the next follow tap is accepted.
                isChange = false;
                ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // arg1 carries the row index sent by changeUserRelation. "0" becomes "2" and
                // anything else becomes "0", mirroring the request type chosen there.
                if ("0".equals(list.get(msg.arg1).getIs_follow())) {
                    list.get(msg.arg1).setIs_follow("2");// 改成2就是添加关注
                } else {
                    list.get(msg.arg1).setIs_follow("0");// 改为0即为取消关注
                }
                adapter.notifyDataSetChanged();
                // Lets any receiver registered for this action refresh its follow data.
                Intent intent = new Intent("action_myattention_addrelation");
                getPageContext().sendBroadcast(intent);
                break;
            case 100:
                // An arg1 of -1 shows the generic network error; otherwise the server message in
                // msg.obj is shown.
                isChange = false;
                if (msg.arg1 == -1) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                } else {
                    ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用户搜索页面的数据
     */
    private void searchUserList() {
        // All inputs are copied into finals now, so a later search or scroll does not change this
        // request.
        final String userId = UserPrefs.getUserId(getPageContext());
        final String words = keyWords;
        final int page = pageIndex;
        // Each call gets a new id, so results of any earlier request no longer match and are
        // dropped.
        final int id = ++requestId;
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // keyWords and pageIndex are read when the request is started.
                String xml = DiaryApi.searchUsers(userId, words, page);
                List<CommunityUserMyfansListModel> result = JsonUtils.getModelList(CommunityUserMyfansListModel.class, xml);
                // Size of the fetched page, passed in arg2. A value of 30 is the only signal that
                // more rows may follow.
                getHandler().obtainMessage(GET_LIST_DATA, id, result == null ? 0 : result.size(), result).sendToTarget();
            }
        }).start();
    }

    /**
     * 改变用户关系
     *
     * @param position 条目索引
     */
    private void changeUserRelation(final int position) {
        // Set before the thread starts so a second tap cannot begin another request.
        isChange = true;
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.waiting);
        new Thread() {
            public void run() {
                String type;
                // The request type is "1" when the row is currently not followed ("0"), otherwise
                // "2".
                if ("0".equals(list.get(position).getIs_follow())) {
                    type = "1";// 关注
                } else {
                    type = "2";// 取消关注
                }
                String xml = TopicApi.addUserRelation(type, UserPrefs.getUserId(getPageContext()),
                        list.get(position).getUser_id());
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(xml);
                // A code of 100 counts as success. The row position goes to sendResult, and
                // processHandlerMsg reads it from arg1 to flip the row.
                if (code == 100) {// 获取数据成功
                    MessageUtils.sendResult(getHandler(), CHANGE_USER_RELATION, position,
                            com.albetia.lovebook.api.JsonUtils.parseMessage(xml));
                } else {
                    MessageUtils.sendNetResult(getHandler(), code, com.albetia.lovebook.api.JsonUtils.parseMessage(xml));
                }
            }
        }.start();
    }
}
