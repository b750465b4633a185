/*
 * Lets the user pick a city and returns its city_id and city_name through setResult(RESULT_OK)
 * before finishing. onPageLoad fetches and parses the open city list on a worker thread into
 * model, then posts message 0, which marks the load a success. initValues reads model to fill a
 * hot city grid, led by an added country entry, and a sorted, letter-grouped list under a search
 * header, then starts location. The location result returns as message 1 and is matched by name
 * against the open cities. A choice can come from the grid, the list or the located city label.
 */
package com.albetia.lovebook.second.modulecity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.imp.OnItemClickListener;
import com.albetia.hhbaseutils.model.ItemInfo;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.hhbaseutils.view.letterview.HHLetterListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.LocationUtils;
import com.albetia.lovebook.util.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseCityActivity extends BaseActivity2 implements
        View.OnClickListener, OnItemClickListener<ItemInfo>,
        HHLetterListView.OnTouchingLetterChangedListener {
    private HHAtMostGridView gv;
    private EditText searchEditText;
    private TextView chooseTextView, locationCityTextView;
    private HHAtMostListView atmostListView;
    private ScrollView scrollView;
    // 百度地图定位获取的城市
    private String locationCityName = "", locationCityId = "";
    private HHLetterListView letterListview;
    /**
     * Rows the adapter shows. A search refills it from sourceCityList, and the click handlers
     * index into it, not into sourceCityList.
     */
    private List<ChengShiListModel> citylist = new ArrayList<ChengShiListModel>();
    private List<HotCityModel> hotcitylist = new ArrayList<HotCityModel>();
    private ChengshiListAdapter adapter;
    /**
     * Written by the fetch thread in getCityData and read in initValues; null when parsing gave
     * nothing.
     */
    private ChengShiModel model;

    /**
     * Full, sorted open city list taken from model. It is kept apart from citylist so every search
     * starts again from all cities, and it is null when model was null.
     */
    private List<ChengShiListModel> sourceCityList;

    /**
     * 获取城市列表数据
     */
    private void getCityData() {
        // Network and parsing run off the main thread, and the result reaches the UI only through
        // the handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = StoreApi.getOpenCityList();
                JsonUtils.parseCode(json);
                model = JsonParseUtils.parseModel("code", "result", ChengShiModel.class, json, true);
                Message message = getNewHandlerMessage();
                // what 0 tells processHandlerMsg the city data is loaded.
                message.what = 0;
                sendHandlerMessage(message);
            }
        }).start();
    }


    /**
     * 根据keywords搜索城市
     *
     * @param keyWords
     */
    private void searchCityByKeyWords(String keyWords) {
        // Does nothing until initValues has built an adapter, which happens only when
        // sourceCityList is non-null, so sourceCityList is safe to read inside.
        if (adapter != null) {
            citylist.clear();
            // An empty query, including one that was only spaces before trim, restores every city.
            // Otherwise a city stays when its name contains the query as a plain substring.
            if (TextUtils.isEmpty(keyWords)) {
                citylist.addAll(sourceCityList);
            } else {
                for (int i = 0; i < sourceCityList.size(); i++) {
                    if (sourceCityList.get(i).getCity_name().contains(keyWords)) {
                        citylist.add(sourceCityList.get(i));
                    }
                }
            }
            // A fresh adapter is built instead of notifying the old one, because the letter map is
            // computed only in the adapter's constructor.
            adapter = new ChengshiListAdapter(getPageContext(), citylist);
            atmostListView.setAdapter(adapter);
            adapter.setClickListener(new AdapterItemClickListener() {

                @Override
                public void adapterViewClick(int position, View v) {
                    Intent intent = new Intent();
                    // position indexes the filtered citylist, so the city returned is the one
                    // shown in that row.
                    intent.putExtra("city_id", citylist.get(position).getCity_id());
                    intent.putExtra("city_name", citylist.get(position).getCity_name());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The located city label works in two ways. While no open city id is known, a tap
            // retries location and shows the locating text. Once an id is set, a tap returns that
            // city.
            case R.id.tv_local_city_name:
                // locationCityId stays empty while the located city is unmatched or location
                // failed, so those taps start another request.
                if (TextUtils.isEmpty(locationCityId)) {
                    startLocation();
                    locationCityTextView.setText(R.string.hh_location_ing);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("city_id", locationCityId);
                    intent.putExtra("city_name", locationCityName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initListeners() {
        letterListview.setOnTouchingLetterChangedListener(this);
        locationCityTextView.setOnClickListener(this);
        // Search runs only on release of the Enter key. The listener returns false, so the key
        // event still reaches the EditText.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getPageContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 2);
                    }
                    String search_content = searchEditText.getText().toString().trim();
                    searchCityByKeyWords(search_content);
                }
                return false;
            }
        });
        // Grid positions index hotcitylist directly, so position 0 is the added country entry and
        // returns city_id "0".
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("city_id", hotcitylist.get(position).getCity_id());
                intent.putExtra("city_name", hotcitylist.get(position).getCity_name());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.city_choose);
        return false;
    }

    @Override
    public void initValues() {
        // When model is null, the fields keep their initial values: hotcitylist is the empty list
        // it started with, and sourceCityList is null. In that case the grid shows only the
        // country entry and no city list is built.
        if (model != null) {
            sourceCityList = model.getOpen_city_list();
            hotcitylist = model.getHot_city_list();
        }
        // The search box, located city label and hot grid sit in a header view added to the list,
        // so they scroll with the cities and shift the list's child indexes by the header count.
        View headerView = View.inflate(getPageContext(), R.layout.city_include_city_top, null);
        searchEditText = (EditText) getViewByID(headerView, R.id.et_cict_search);
        locationCityTextView = (TextView) getViewByID(headerView, R.id.tv_local_city_name);
        gv = (HHAtMostGridView) getViewByID(headerView, R.id.gv_hot_city);

        // Added before setAdapter, which older Android ListView versions require for header views.
        atmostListView.addHeaderView(headerView);

        // The letter popup starts hidden; onTouchingLetterChanged shows it briefly.
        chooseTextView.setVisibility(View.GONE);

        //热门城市
        if (hotcitylist != null) {
            // This local model shadows the field. The entry is inserted at index 0 of the list
            // taken from model, so the grid always begins with the country choice.
            HotCityModel model = new HotCityModel();
            model.setCity_id("0");
            model.setCity_name(getString(R.string.country));
            hotcitylist.add(0, model);
            HotCityListAdapter hotCityListAdapter = new HotCityListAdapter(getPageContext(), hotcitylist);
            gv.setAdapter(hotCityListAdapter);
            gv.setVisibility(View.VISIBLE);
        } else {
            gv.setVisibility(View.GONE);
        }
        //城市列表
        if (sourceCityList != null) {
            // Sorted by ChengShiListModel's own compareTo; the adapter needs cities with the same
            // letter to be adjacent for its headers and letter map.
            Collections.sort(sourceCityList);
            // sourceCityList keeps the full sorted order, and citylist gets the same entries for
            // display and filtering.
            citylist.addAll(sourceCityList);
            adapter = new ChengshiListAdapter(getPageContext(), citylist);
            atmostListView.setAdapter(adapter);
            adapter.setClickListener(new AdapterItemClickListener() {

                @Override
                public void adapterViewClick(int position, View v) {
                    Intent intent = new Intent();
                    intent.putExtra("city_id", citylist.get(position).getCity_id());
                    intent.putExtra("city_name", citylist.get(position).getCity_name());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        // Location starts only after the header views exist, because its result writes to
        // locationCityTextView.
        startLocation();
    }

    @Override
    public View initView() {
        // letterListview, atmostListView, chooseTextView and scrollView come from this layout, and
        // initValues and initListeners use them.
        View view = View.inflate(getPageContext(), R.layout.city_activity_city, null);
        letterListview = (HHLetterListView) getViewByID(view, R.id.hh_let_lv);
        atmostListView = (HHAtMostListView) getViewByID(view, R.id.hh_most_lv);
        chooseTextView = (TextView) getViewByID(view, R.id.tv_hhlv_choose);
        scrollView = (ScrollView) getViewByID(view, R.id.sv_chat);
        return view;
    }

    /**
     * Hides the letter popup. It is posted one second after each letter touch, and any pending run
     * is removed first, so only the last touch counts.
     */
    private Runnable mIndexLetterTask = new Runnable() {
        @Override
        public void run() {
            if (chooseTextView != null) {
                chooseTextView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onTouchingLetterChanged(String s) {
        if (adapter != null) {
            int position = adapter.getIndexPosition(s);
            if (position != -1) {
                // The child index adds the header count because the header is the first child.
                // With one header and a letter whose first city is at position 3, child 4 is used.
                // The page then scrolls the enclosing ScrollView to that child's top.
                View firstChild = atmostListView.getChildAt(position + atmostListView.getHeaderViewsCount());
                scrollView.scrollTo(0, firstChild.getTop());
                chooseTextView.setText(s);
                chooseTextView.setVisibility(View.VISIBLE);
                getHandler().removeCallbacks(mIndexLetterTask);
                // 1000 ms after the last touch, mIndexLetterTask hides the popup.
                getHandler().postDelayed(mIndexLetterTask, 1000);
            }
        }
    }

    /**
     * 百度定位开始定位
     */
    private void startLocation() {
        // The request starts on a worker thread, and the callback wraps the result as message 1 so
        // the label is updated through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationUtils utils = LocationUtils.getLocation(getApplicationContext(), 500);
                utils.requestLocation(new LocationUtils.LocationListener() {

                    @Override
                    public void onGetLocation(BDLocation result) {
                        Message message = getNewHandlerMessage();
                        message.what = 1;
                        message.obj = result;
                        sendHandlerMessage(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onPageLoad() {
        // Only starts the fetch; completion arrives as message 0.
        getCityData();
    }

    @Override
    public void onItemClicked(ItemInfo data, int position) {
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any shown dialog is dismissed for every message before the branch.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                changeLoadState(LoadState.SUCCESS);
                break;

            case 1:
                BDLocation location = (BDLocation) msg.obj;
                // An invalid result takes the failed branch below, which sets the failed text and
                // tag 2.
                if (LocationUtils.isLocationValid(location)) {

                    String cityName = location.getCity().toString();
                    if (TextUtils.isEmpty(cityName)) {
                        locationCityTextView.setText(R.string.hh_location_failed);
                        // The tag records the outcome: 2 for failed, 1 for a city that is not
                        // open, and 0 for a matched open city.
                        locationCityTextView.setTag(2);
                    } else {
                        // Shows the full located name first. It is replaced below only when
                        // sourceCityList has entries.
                        locationCityTextView.setText(cityName);
                        //去掉市
                        String city = cityName.replace(getString(R.string.shi), "");
                        // Matching uses sourceCityList, the full open city list, not the current
                        // search results. When it is empty, the full located name stays shown
                        // and locationCityId is unchanged.
                        if (sourceCityList != null && sourceCityList.size() > 0) {
                            boolean cityIsOpen = false;
                            // The first city whose name equals the trimmed name wins. Its name and
                            // id become what a tap on the label returns.
                            for (int i = 0; i < sourceCityList.size(); i++) {
                                if (city.equals(sourceCityList.get(i).getCity_name())) {
                                    cityIsOpen = true;
                                    locationCityName = sourceCityList.get(i).getCity_name();
                                    locationCityId = sourceCityList.get(i).getCity_id();
                                    break;
                                }
                            }
                            if (cityIsOpen) {
                                locationCityTextView.setText(city);
                                locationCityTextView.setTag(0);
                            } else {
                                // An unmatched city leaves locationCityId unchanged, so a tap on
                                // the label starts location again if no id was set before.
                                locationCityTextView.setText(city + getString(R.string.hh_location_city_open_no));
                                locationCityTextView.setTag(1);
                            }
                        }
                        // Coordinates are saved as text under "lat" and "lng" whenever a city name
                        // was found, whether or not that city is open and even when the open list
                        // is empty.
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        UserPrefs.putString(getApplicationContext(), "lat", latitude + "");
                        UserPrefs.putString(getApplicationContext(), "lng", longitude + "");
                    }
                } else {
                    locationCityTextView.setText(R.string.hh_location_failed);
                    locationCityTextView.setTag(2);
                }
                break;
        }
    }

}
