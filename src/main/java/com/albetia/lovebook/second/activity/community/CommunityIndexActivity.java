/*
 * Shows the community home screen: a row of topic tabs, each above a paged list of topics, plus
 * buttons for search, the personal page and publishing a post. onPageLoad starts a background
 * thread that fetches the topic classes into classList and posts the result code to the handler.
 * processHandlerMsg turns that code into a load state. initValues builds the tabs and fragments
 * from classList, and the tab listener and page listener keep tab and page selection in step.
 */
package com.albetia.lovebook.second.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.second.activity.BaseKeyWorldActivity;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.adapter.community.TableFragmentAdapter;
import com.albetia.lovebook.second.frag.community.CommunityTopicClassListFragment;
import com.albetia.lovebook.second.frag.community.CommunityTopicListFragment;
import com.albetia.lovebook.second.model.CommunityTopicClassListModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * z沟通社区首页
 */

public class CommunityIndexActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener ,ViewPager.OnPageChangeListener, View.OnClickListener{
    private TextView backTextView, personalTextView;
    private LinearLayout searchLinearLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ImageView publishImageView;

    /**
     * Pages in tab order, so index i here matches tab i and tabTextViewList entry i.
     */
    private List<Fragment> fragmentList;//适配器数据
    /**
     * Topic classes from the server; written on the worker thread in getTopicClassList and read on
     * the UI thread in initValues.
     */
    private List<CommunityTopicClassListModel> classList;
    /**
     * The label inside each tab's custom view, by tab position; the selection listeners restyle
     * these directly.
     */
    private List<TextView> tabTextViewList;

    private static final int GET_TOPIC_CLASS_LIST = 0;//获取话题分类列表
    /**
     * Request code for the keyword screen; onActivityResult checks the literal 10, so the two must
     * stay equal.
     */
    private static final int SEARCH = 10;

    private Dialog dialog;


    /**
     * Reads the user id on the calling thread, then does the network call and parsing off the UI
     * thread; the result reaches the UI only through the handler message.
     */
    private void getTopicClassList(){
        //获取数据
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String topicClassListResult = TopicApi.getTopicClassList(userId);
                // May leave classList null, which initValues treats as an empty list.
                classList = JsonParseUtils.parseList("code", "result", CommunityTopicClassListModel.class,topicClassListResult, true);
                int code = JsonUtils.parseCode(topicClassListResult);
                Message message = getNewHandlerMessage();
                message.what = GET_TOPIC_CLASS_LIST;
                // The raw response code is passed in arg1 and mapped to a load state in
                // processHandlerMsg.
                message.arg1 = code;
                sendHandlerMessage(message);
            }
        }).start();

    }
    /**
     * The dialog's two buttons use this activity as their listener, so their clicks arrive in
     * onClick with the dialog field already set.
     */
    private void showDiaryTypeChooseDialog() {
        dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View dialogView = View.inflate(getPageContext(), R.layout.second_activity_community_type, null);
        TextView imgTextView = getViewByID(dialogView, R.id.tv_type_img);
        TextView videoTextView = getViewByID(dialogView, R.id.tv_type_video);
        dialog.setContentView(dialogView);

        imgTextView.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int sw = ScreenUtils.getScreenWidth(getPageContext());
        int padding = DensityUtils.dip2px(getPageContext(), 30.0F);
        // Dialog width is the screen width less 30dp, e.g. a 1080px screen at density 3 gives 1080
        // - 90 = 990px.
        attributes.width = sw - padding;
        window.setAttributes(attributes);
        dialog.show();
    }
    /**
     * The type string tells CommunityAddActivity which kind of post to create: "1" from the image
     * button, "2" from the video button.
     */
    private void toCommunityAdd(String type) {
        Intent intent = new Intent(getPageContext(), CommunityAddActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
    @Override
    public void initListeners() {
        backTextView.setOnClickListener(this);
        searchLinearLayout.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        publishImageView.setOnClickListener(this);
        personalTextView.setOnClickListener(this);
    }

    @Override
    public boolean initOnCreate() {
        // Empties the base class's top layout, since the inflated page has its own search bar.
        getBaseTopLayout().removeAllViews();
        return false;
    }

    @Override
    public void initValues() {
        // Tabs and pages are built side by side, two fixed entries first and then one per topic
        // class. With 3 classes this gives 5 titles, 5 fragments and 5 tabs, and class k lands at
        // position k + 2.
        fragmentList = new ArrayList<>();
        if (classList == null) classList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        tabTextViewList = new ArrayList<>();

        for (int i = 0; i < classList.size(); i++) {
            titleList.add(classList.get(i).getTopic_class_name());
        }
        // The fixed titles are inserted at the front after the class names are added, so they take
        // positions 0 and 1 ahead of all classes.
        titleList.add(0, getString(R.string.newest));
        titleList.add(1, getString(R.string.featured));
        for (int i = 0; i < titleList.size(); i++) {
            View tabView = View.inflate(getPageContext(), R.layout.second_item_topic_class, null);
            TextView classTabName = getViewByID(tabView, R.id.tv_community_topic_class);
            classTabName.setText(titleList.get(i));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
            tabTextViewList.add(classTabName);
            // Initial styling matches what the selection listeners apply: tab 0 is highlighted and
            // all others are black on white.
            if (i == 0) {
                tabTextViewList.get(i).setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                tabTextViewList.get(i).setBackgroundResource(R.drawable.shape_tv_topic_class);
            } else {
                tabTextViewList.get(i).setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
                tabTextViewList.get(i).setBackgroundResource(R.color.white);
            }

        }
        tabLayout.getTabAt(0).select();

        // The two fixed pages differ only by order_mark, "1" for the newest tab and "2" for the
        // featured tab, matching the order of titles 0 and 1.
        for (int i = 0; i < 2; i++) {
            CommunityTopicListFragment fragment = new CommunityTopicListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("order_mark", (i + 1) + "");
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }

        for (int i = 0; i < classList.size(); i++) {
            CommunityTopicClassListFragment fragment = new CommunityTopicClassListFragment();
            Bundle bundle = new Bundle();
            // Each class page receives its class id, so the order of classList decides which tab
            // shows which class.
            bundle.putString("class_id", classList.get(i).getTopic_class_id());
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }

        TableFragmentAdapter adapter = new TableFragmentAdapter(getSupportFragmentManager(), fragmentList);

        // Converts 10dp to pixels for the current screen density before using it as the gap
        // between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // Keeps every page alive off screen, so switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_community_index, null);
        backTextView = getViewByID(view, R.id.tv_include_search_back);
        searchLinearLayout = getViewByID(view, R.id.ll_include_search_bg);
        personalTextView = getViewByID(view, R.id.tv_include_search_right);
        tabLayout = getViewByID(view, R.id.tl_community_index_tab);
        viewPager = getViewByID(view, R.id.vp_community_index_page);
        publishImageView = getViewByID(view, R.id.iv_community_index_publish);
        return view;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the SEARCH request code. A null result means no keywords came back, and nothing
        // happens.
        if (requestCode == 10) {
            if (data != null) {
                String oldKeyWorld = data.getStringExtra("key_words");

                Intent intent = new Intent(getPageContext(), CommunitySearchListActivity.class);
                // Class id "0" is passed so the search list is not limited to one topic class.
                intent.putExtra("class_id","0");
                intent.putExtra("key_words",oldKeyWorld);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_include_search_back:
                finish();
                break;
            // The search bar opens the keyword input screen with type "4" and waits for its result
            // in onActivityResult.
            case R.id.ll_include_search_bg:
                Intent intent = new Intent(getPageContext(), BaseKeyWorldActivity.class);
                intent.putExtra("type","4");
                startActivityForResult(intent, SEARCH);
                break;
            case R.id.tv_include_search_right:
                Intent intent2 = new Intent(getPageContext(), MainActivity.class);
                // Opens MainActivity with id 1 in its extras.
                intent2.putExtra("id",1);
                startActivity(intent2);
                break;
            case R.id.iv_community_index_publish:
                showDiaryTypeChooseDialog();
                break;
            case R.id.tv_type_img:
                // The dialog is closed before the add screen opens, so it is not left showing when
                // the user comes back.
                dialog.dismiss();
                toCommunityAdd("1");
                break;
            case R.id.tv_type_video:
                dialog.dismiss();
                toCommunityAdd("2");
                break;
        }
    }

    @Override
    public void onPageLoad() {
        // The page's data load consists only of the topic class request; the result comes back
        // through processHandlerMsg.
        getTopicClassList();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping keeps the tab strip in step by selecting the matching tab, then applies the same
     * highlight styling as onTabSelected.
     */
    @Override
    public void onPageSelected(int position) {
        tabLayout.getTabAt(position).select();
        for (int i = 0; i < tabTextViewList.size(); i++) {
            if (i == position) {
                tabTextViewList.get(i).setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                tabTextViewList.get(i).setBackgroundResource(R.drawable.shape_tv_topic_class);
            } else {
                tabTextViewList.get(i).setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
                tabTextViewList.get(i).setBackgroundResource(R.color.white);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        // The Umeng pause and resume calls are paired with the activity lifecycle so analytics can
        // track time spent on this screen.
        super.onPause(); //umeng
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume(); //umeng
        MobclickAgent.onResume(this);
    }

    /**
     * Tapping a tab moves the pager to the same index, which depends on tabs and fragments having
     * been added in the same order.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        // Exactly one label is highlighted, the one at the selected position; every other label is
        // reset to black text on white.
        for (int i = 0; i < tabTextViewList.size(); i++) {
            if (i == tab.getPosition()) {
                tabTextViewList.get(i).setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                tabTextViewList.get(i).setBackgroundResource(R.drawable.shape_tv_topic_class);
            } else {
                tabTextViewList.get(i).setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
                tabTextViewList.get(i).setBackgroundResource(R.color.white);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void processHandlerMsg(Message msg) {
        //关闭动画
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case GET_TOPIC_CLASS_LIST: //获取话题分类列表
                Object loadState;
                // Code -1 is treated as a failure and 100 as success. Any other code, including
                // codes for an empty result, shows the no-data state.
                switch (msg.arg1) {
                    case -1: {
                        loadState = LoadState.FAILED;
                        break;
                    }
                    case 100: {
                        loadState = LoadState.SUCCESS;
                        break;
                    }
                    default: {
                        loadState = LoadState.NODATA;
                        break;
                    }
                }
                // The state is held as an Object and cast back here. Only the topic class message
                // is handled, and other message types change nothing beyond closing the dialog.
                changeLoadState((LoadState)loadState);
        }
    }
}
