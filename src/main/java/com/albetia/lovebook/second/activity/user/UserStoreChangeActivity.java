/*
 * Lets the user pick a store and hands the chosen store_id and store_name back to the calling
 * activity. Loading starts with the industry list on a worker thread. Only after that succeeds is
 * the first store page requested, using the current keyword, city, industry and page fields.
 * Worker threads report back through handler messages, which processHandlerMsg applies to the
 * views on the UI thread. storeRequestSeq and storeLoading make sure that only the newest store
 * request updates the list or unlocks paging.
 */
package com.albetia.lovebook.second.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.second.adapter.user.UserStoreAdapter;
import com.albetia.lovebook.second.adapter.user.UserStroeChangeIndustryAdapter;
import com.albetia.lovebook.second.model.user.UserStoreAllModel;
import com.albetia.lovebook.second.model.user.UserStoreModel;
import com.albetia.lovebook.second.model.user.UserStroeChangeIndustryModel;
import com.albetia.lovebook.second.modulecity.ChooseCityActivity;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 变更门店
 */
public class UserStoreChangeActivity extends BaseActivity2 implements View.OnClickListener,AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,HHRefreshListView.OnRefreshListener{

    /**
     * Sent with the ChooseCityActivity launch and checked again in onActivityResult to recognise
     * its reply.
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 2;//城市请求码
    private TextView cityNameTextView,cancelTextView,myStoreTextView,hotTextView;//城市名称，取消，我的门店,热门门店
    private EditText searchEditText;//搜索框
    private HorizontalListView listView;//行业列表
    private FlexboxLayout hotFlexboxLayout;//热门门店
    private LinearLayout myStoreLayout;//我的门店
    private HHRefreshListView storeListView;//门店列表
    //所有行业列表，全部门店
    private List<UserStroeChangeIndustryModel>industryList;private UserStoreAllModel allStoreModel;
    //门店列表，临时门店列表
    private List<UserStoreModel>storeList,tempStoreList;
    //行业适配器，门店列表适配器
    private UserStroeChangeIndustryAdapter industryAdapter;private UserStoreAdapter storeAdapter;

    /**
     * industryId starts as "0", the same id given to the "all" entry that getIndustryList puts
     * first, so the first store request matches that entry. keyWords starts empty until a search
     * is entered.
     */
    private String industryId = "0",cityId,cityName,keyWords = "";
    /**
     * The two what codes tell processHandlerMsg which worker thread sent a message.
     */
    private static final int MSG_WHAT_GET_INDUSTRY_LIST = 0x00;//获取行业列表
    private static final int MSG_WHAT_GET_STORE_INFO = 0x01;//获取门店信息
    /**
     * pageIndex is 1-based. visibleCount is set in onScroll. pageCount holds the size of the last
     * non-empty store page and is compared with 30 to decide whether more pages exist.
     */
    private int pageIndex = 1,visibleCount = 0;private int pageCount = 0;
    //最新一次门店请求序号，最新请求是否还在加载
    private int storeRequestSeq = 0;private boolean storeLoading = false;
    /**
     * The cancel button's listener is set in initOnCreate instead, because it lives in the header
     * that method builds.
     */
    @Override
    public void initListeners() {
        cityNameTextView.setOnClickListener(this);myStoreTextView.setOnClickListener(this);
        listView.setOnItemClickListener(this);storeListView.setOnRefreshListener(this);
        storeListView.setOnScrollListener(this);storeListView.setOnItemClickListener(this);
        //搜索框弹起之后获取接口数据
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking for ACTION_UP as well as Enter makes one key press run one search, not
                // one for key-down and another for key-up.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    keyWords = searchEditText.getText().toString().trim();
                    // A new keyword always starts again from page 1.
                    pageIndex = 1;getStoreList();
                    InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        //关闭输入法
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });
    }

    @Override
    public boolean initOnCreate() {
        // The base top bar is cleared and replaced by the search header, which is set to 48dp high
        // after conversion to pixels.
        getBaseTopLayout().removeAllViews();
        View topView = View.inflate(getPageContext(), R.layout.second_activity_user_store_change_head,null);
        cityNameTextView = getViewByID(topView,R.id.tv_susch_city_name);
        searchEditText = getViewByID(topView,R.id.et_susch_search);
        cancelTextView = getViewByID(topView,R.id.tv_susch_cancel);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(getPageContext(),48));
        getBaseTopLayout().addView(topView,params);

        // The starting city comes from the launching intent's city_id and city_name extras.
        cityId = getIntent().getStringExtra("city_id");cityName = getIntent().getStringExtra("city_name");
        cityNameTextView.setText(cityName);

        cancelTextView.setOnClickListener(this);
        return false;
    }

    @Override
    public void initValues() {

    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_user_store_change,null);
        listView = getViewByID(view,R.id.hlv_susc);
        myStoreLayout = getViewByID(view,R.id.ll_susc_my_store);
        myStoreTextView = getViewByID(view,R.id.tv_susc_my_store);
        hotTextView = getViewByID(view,R.id.tv_susc_hot);
        hotFlexboxLayout = getViewByID(view,R.id.flex_susc_hot);storeListView = getViewByID(view,R.id.lv_susc_store);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled city choice returns early, so the current city, keyword and list stay as
        // they are.
        if (resultCode != RESULT_OK){
            return;
        }
        if(requestCode == REQUEST_CODE_CHOOSE_CITY){
            cityId = data.getStringExtra("city_id");cityName = data.getStringExtra("city_name");
            // The old search text is cleared so the new city's first page is not filtered by it.
            // industryId is kept.
            searchEditText.setText("");keyWords = "";
            cityNameTextView.setText(cityName);
            pageIndex = 1;getStoreList();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.tv_susch_city_name://修改城市
                intent = new Intent(getPageContext(), ChooseCityActivity.class);
                startActivityForResult(intent,REQUEST_CODE_CHOOSE_CITY);
                break;
            // The "my store" pick returns the user_id and nick_name of allStoreModel's store_info,
            // which is filled by the last page-1 store reply.
            case R.id.tv_susc_my_store://我的门店
                intent = new Intent();
                intent.putExtra("store_id",allStoreModel.getStore_info().getUser_id());
                intent.putExtra("store_name",allStoreModel.getStore_info().getNick_name());
                setResult(RESULT_OK,intent);
            // The my-store case has no break, so after setResult it falls into this case and
            // finishes the same way cancel does.
            case R.id.tv_susch_cancel://取消
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent's view id decides whether an industry or a
        // store was tapped.
        switch (parent.getId()){
            case R.id.hlv_susc://行业列表
                industryItemClick(position);
                break;
            case R.id.lv_susc_store://门店
                storeItemClick(position);
                break;
        }
    }


    /**
     * Only the industry list is requested here. The store list follows from processHandlerMsg once
     * industries load with code 100.
     */
    @Override
    public void onPageLoad() {
        getIndustryList();
    }

    /**
     * Pull-to-refresh reloads page 1 with the current keyword, city and industry.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;getStoreList();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        storeListView.setFirstVisibleItem(firstVisibleItem);
        // This gives the count of data rows up to the last visible one. Example: with one header
        // and one footer, firstVisibleItem 20 and visibleItemCount 12 give 20+12-1-1 = 30. That
        // equals an adapter count of 30, so the last store is on screen.
        visibleCount = firstVisibleItem + visibleItemCount
                - storeListView.getHeaderViewsCount() - storeListView.getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when the last response filled a page of 30 stores, the last row
        // is visible, scrolling has stopped and no store request is still loading. A shorter page
        // is taken as the end of the list.
        if(!storeLoading && pageCount == 30 && visibleCount == storeAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            // The page number is raised before the request. A failed reply lowers it again.
            pageIndex++;getStoreList();
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The progress dialog is dismissed for every message, including store replies that are
        // then dropped as stale.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what){
            case MSG_WHAT_GET_INDUSTRY_LIST:
                switch (msg.arg1){
                    // Codes -1 and 100001 mark the page as failed and 100 as loaded. Any other
                    // code leaves the state unchanged.
                    case -1:
                    case 100001:
                        changeLoadState(LoadState.FAILED);
                        break;
                    case 100:
                        changeLoadState(LoadState.SUCCESS);
                        setIndustryList();
                        // The first store request runs only after the industry bar is set up.
                        getStoreList();
                        break;
                }
                break;
            case MSG_WHAT_GET_STORE_INFO:
                // Replies from requests that a newer request has replaced are dropped.
                if(msg.arg2 != storeRequestSeq){
                    break;
                }
                // Only the current request clears the flag, so a late stale reply cannot unlock
                // paging while a newer request is still loading.
                storeLoading = false;
                switch (msg.arg1){
                    case -1:
                    case 100001:
                        storeListView.onRefreshComplete();
                        // A failed next page is requested again on the next scroll.
                        if(pageIndex > 1){
                            pageIndex--;
                        }
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(),R.string.hh_net_error);
                        break;
                    case 100:
                        storeListView.onRefreshComplete();
                        // A fresh list is made from the reply, so an empty response leaves
                        // nothing to append.
                        allStoreModel = (UserStoreAllModel) msg.obj;
                        tempStoreList = new ArrayList<UserStoreModel>();
                        if(allStoreModel.getStore_list() != null && allStoreModel.getStore_list().size() != 0){
                            tempStoreList.addAll(allStoreModel.getStore_list());pageCount = tempStoreList.size();
                        }
                        // Page 1 refreshes the my-store and hot-store sections and replaces the
                        // list. Later pages only append.
                        if(pageIndex == 1){
                            setMyStoreAndHotStore();
                            if(storeList == null){
                                storeList = new ArrayList<UserStoreModel>();
                            }else{
                                // storeList is cleared and refilled in place, and the adapter that
                                // already exists is notified instead of being rebuilt.
                                storeList.clear();
                            }
                            if(tempStoreList != null&&tempStoreList.size() != 0){
                                storeList.addAll(tempStoreList);
                            }
                            if(storeAdapter == null){
                                storeAdapter = new UserStoreAdapter(getPageContext(),storeList);
                                storeListView.setAdapter(storeAdapter);
                            }else{
                                storeAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // Appends to the list that the page-1 branch built and passed to the
                            // adapter.
                            storeList.addAll(tempStoreList);
                            storeAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
        }
    }

    /**获取所有行业列表*/
    private void getIndustryList(){
        // industryList is assigned on this worker thread and only read on the UI thread after the
        // message arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = StoreApi.getIndustryList();
                industryList = com.albetia.hhbaseutils.JsonUtils.parseList(UserStroeChangeIndustryModel.class,json);
                int _code = JsonUtils.parseCode(json);
                // On code 100, an "all" entry with id "0" is put at index 0 and marked chosen with
                // "1", so it shows as the initial selection.
                if(_code == 100){//添加全部数据
                    UserStroeChangeIndustryModel model = new UserStroeChangeIndustryModel();
                    model.setIndustry_name(getString(R.string.usc_all));
                    model.setIndustry_id("0");model.setIsChooseIgnore("1");
                    industryList.add(0,model);
                }
                // The code travels in arg1. The parsed list is read from the field, not from the
                // message.
                Message msg = getNewHandlerMessage();
                msg.what = MSG_WHAT_GET_INDUSTRY_LIST;
                msg.arg1 = _code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**获取门店列表*/
    private void getStoreList(){
        // The user id and coordinates are read from preferences each time a request is built.
        final String userId = UserPrefs.getUserId(getPageContext());
        final String la = UserPrefs.getLat(getPageContext());
        final String lo = UserPrefs.getLng(getPageContext());
        // keyWords, cityId, industryId and pageIndex are copied here, so a later change does not
        // alter a request that is already running.
        final String words = keyWords, city = cityId, industry = industryId;
        // Each request gets the next sequence number, which comes back in arg2. Example: a refresh
        // sends seq 5 and an industry tap then sends seq 6. If the reply for 5 arrives last, it no
        // longer matches storeRequestSeq and is dropped.
        final int page = pageIndex, seq = ++storeRequestSeq;storeLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = StoreApi.getStoreList(words,userId,city,industry,la,lo,page);
                int _code = JsonUtils.parseCode(json);
                UserStoreAllModel model = null;
                // The body is parsed only on code 100. Otherwise obj stays null, and the failure
                // branch never reads it.
                if(_code == 100){
                    model = com.albetia.hhbaseutils.JsonUtils.parseObject(UserStoreAllModel.class,json);
                }
                Message msg = getNewHandlerMessage();
                msg.what = MSG_WHAT_GET_STORE_INFO;
                msg.arg1 = _code;
                msg.arg2 = seq;
                msg.obj = model;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**设置行业列表*/
    private void setIndustryList(){
        // A new adapter is built over industryList each time the industry list loads.
        industryAdapter = new UserStroeChangeIndustryAdapter(getPageContext(),industryList);
        listView.setAdapter(industryAdapter);
    }

    /**设置我的门店和热门店铺*/
    private void setMyStoreAndHotStore(){
        // Both sections keep their current visibility when no model is present.
        if(allStoreModel != null){
            if(allStoreModel.getStore_info() != null){//设置我的门店
                myStoreLayout.setVisibility(View.VISIBLE);
                myStoreTextView.setText(allStoreModel.getStore_info().getNick_name());
            }else{
                myStoreLayout.setVisibility(View.GONE);
            }
            if(allStoreModel.getRecommend_store_list() != null && allStoreModel.getRecommend_store_list().size() != 0){
                hotTextView.setVisibility(View.VISIBLE);hotFlexboxLayout.setVisibility(View.VISIBLE);
                // This local storeList is the recommended list and hides the field with the same
                // name inside this block.
                List<UserStoreModel> storeList = allStoreModel.getRecommend_store_list();
                // Old chips are removed first so that repeated page-1 loads do not stack
                // duplicates.
                hotFlexboxLayout.removeAllViews();
                for(int i = 0; i < storeList.size(); i++){
                    TextView textView = new TextView(getPageContext());
                    // Each chip wraps its text width, is 30dp tall and has a 10dp right and bottom
                    // margin plus 15dp side padding, all converted to pixels.
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT,DensityUtils.dp2px(getPageContext(),30));
                    params.setMargins(0,0,DensityUtils.dp2px(getPageContext(),10),
                            DensityUtils.dp2px(getPageContext(),10));
                    textView.setPadding(DensityUtils.dp2px(getPageContext(),15),0,
                            DensityUtils.dp2px(getPageContext(),15),0);
                    textView.setBackgroundResource(R.drawable.usc_shape_industry_bg);
                    textView.setTextColor(ContextCompat.getColor(getPageContext(),R.color.main_base_color));
                    textView.setTextSize(12);textView.setGravity(Gravity.CENTER);
                    textView.setText(storeList.get(i).getNick_name());
                    hotFlexboxLayout.addView(textView,params);
                }
            }else{
                hotTextView.setVisibility(View.GONE);hotFlexboxLayout.setVisibility(View.GONE);
            }
        }
    }

    /**行业点击事件*/
    private void industryItemClick(int position){
        // The selection is single-choice: the tapped item gets "1" and every other item gets "0",
        // and the adapter then redraws.
        for(int i = 0; i < industryList.size(); i++){
            if(i == position){
                industryList.get(i).setIsChooseIgnore("1");
            }else{
                industryList.get(i).setIsChooseIgnore("0");
            }
        }
        industryAdapter.notifyDataSetChanged();
        // The industry id comes from the tapped item, so the "all" entry sends "0". The store list
        // restarts at page 1.
        industryId = industryList.get(position).getIndustry_id();
        pageIndex = 1;getStoreList();
    }

    /**门店点击事件*/
    private void storeItemClick(int position){
        // Positions include header rows. Example: with one header and 30 stores, only positions 1
        // to 30 map to stores, and taps at 0 or 31 return here.
        if(position < storeListView.getHeaderViewsCount()
                || position > storeList.size() - 1 + storeListView.getHeaderViewsCount()){
            storeListView.onRefreshComplete();return;
        }
        // Subtracting the header count turns the list position into an index in storeList.
        int _position = position - storeListView.getHeaderViewsCount();
        UserStoreModel model = storeList.get(_position);
        Intent intent = new Intent();
        // The result uses the same store_id and store_name extras as the my-store choice, so the
        // caller reads both picks the same way.
        intent.putExtra("store_id",model.getUser_id());intent.putExtra("store_name",model.getNick_name());
        setResult(RESULT_OK,intent);
        finish();
    }
}
