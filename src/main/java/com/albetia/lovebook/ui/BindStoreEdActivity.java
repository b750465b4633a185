/*
 * Shows the current user's store on a Baidu map, with its address and a read-only house number.
 * For users whose role_type is not "2", it also adds a top-bar button with a chat icon routed to
 * this activity's click handler. loadStoreInfo fetches and parses the store detail on a worker
 * thread into storeInfo and posts the response code, which processHandlerMsg maps to a success or
 * failed load state. initValues reads storeInfo to place the marker and fill the fields, so
 * storeInfo must be populated first. The map view's resume, pause and destroy calls are driven by
 * the activity lifecycle.
 */
package com.albetia.lovebook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.StoreInfoModel;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;

/**
 * 绑定店铺
 *
 */
public class BindStoreEdActivity extends BaseActivity2 implements
        View.OnClickListener {

    private MapView mapView;// 地图展示的view
    private BaiduMap baiduMap;// baidu控制器类
    private TextView addressView;//地址
    private EditText houseNumberView;//门牌号
    /**
     * Set by the worker thread in loadStoreInfo, and read by initValues and by the call dialog for
     * the phone number.
     */
    private StoreInfoModel storeInfo;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(),
                R.layout.activity_wjh_map, null);
        mapView = (MapView) getViewByID(view, R.id.bmapView);
        addressView = (TextView) getViewByID(view, R.id.tv_map_address);
        houseNumberView = (EditText) getViewByID(view, R.id.et_map_address);
        return view;
    }

    @Override
    public void initValues() {
        baiduMap = mapView.getMap();
        double lat = NumberUtils.parseDouble(storeInfo.getLat(), 0.0);
        double lng = NumberUtils.parseDouble(storeInfo.getLng(), 0.0);
        // Coordinates that fail to parse default to 0.0. A store without a usable position, or
        // with a non-positive latitude or longitude, gets no marker, and the map keeps its default
        // view.
        if (lat > 0 && lng > 0) {
            LatLng latLng = new LatLng(lat, lng);
            addMarker(latLng);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
            // The map centers on the store at once and then animates to zoom level 14.
            MapStatusUpdate zm = MapStatusUpdateFactory.zoomTo(14);
            // The store position is also fed to the map as its location data.
            MyLocationData data = new MyLocationData.Builder().latitude(lat).longitude(lng).build();
            baiduMap.setMyLocationData(data);
            baiduMap.setMapStatus(u);
            baiduMap.animateMapStatus(zm);
        }
        if (!TextUtils.isEmpty(storeInfo.getNick_name())) {
            setPageTitle(storeInfo.getNick_name());
        }
        addressView.setText(storeInfo.getAddress_detail());
        houseNumberView.setText(storeInfo.getHouse_number());
        houseNumberView.setEnabled(false);

        String userRole = UserPrefs.getString(getPageContext(), "role_type");
        // Role "2" sees this page as its own store (see initOnCreate) and gets no top-bar button;
        // other roles get the chat-icon button, whose clicks go to onClick.
        if (!"2".equals(userRole)) {
            DefaultTopViewManager baseTopManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
            TextView  titleTypeTextView = baseTopManager.getMoreView();
            titleTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat, 0, 0, 0);
            baseTopManager.getMoreLayout().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the store phone id starts the dial flow.
        switch (v.getId()) {
            case R.id.tv_store_info_call_phone:
                dialCustomerPhone();
                break;
        }
    }

    /**
     * 拨打店铺电话
     */
    private void dialCustomerPhone() {
        // Asks for confirmation first. The confirm handler starts a direct ACTION_CALL using the
        // store's login_name as the number, and both handlers dismiss the dialog.
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.call_phone), new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + storeInfo.getLogin_name()));
                startActivity(intent);
                dialog.dismiss();
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * 添加坐标标注
     *
     * @param point 要添加的坐标
     */
    private void addMarker(LatLng point) {
        BitmapDescriptor icon = BitmapDescriptorFactory
                .fromResource(R.drawable.map_my_location);
        MarkerOptions options = new MarkerOptions().position(point).icon(icon);
        // Clearing all overlays first leaves exactly one marker on the map.
        baiduMap.clear();
        baiduMap.addOverlay(options);
    }

    @Override
    public void onPageLoad() {
        loadStoreInfo();
    }

    // 加载店铺信息
    private void loadStoreInfo() {
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = UserApi.getStoreDetail(userId);
                // 解析
                storeInfo = JsonUtils.parseObject("code", "result", StoreInfoModel.class, result, true);
                // The model and the response code are parsed separately from the same response
                // string, and only the code decides the load state.
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 0:
                // 100 marks the page loaded; -1 and every other code show the failed state.
                switch (msg.arg1) {
                    case -1:// 获取失败
                        changeLoadState(LoadState.FAILED);
                        break;
                    case 100:// 获取成功
                        changeLoadState(LoadState.SUCCESS);
                        break;
                    default:
                        changeLoadState(LoadState.FAILED);
                        break;
                }
                break;
        }

    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused and destroyed before the activity's own callbacks run, and
        // resumed after them.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean initOnCreate() {
        int title;
        String userRole = UserPrefs.getString(getPageContext(), "role_type");
        // Role "2" gets the my-store title, and every other role gets the choose-store title.
        if (userRole.equals("2")) {
            title = R.string.my_store;
        } else {
            title = R.string.choose_store;
        }
        setPageTitle(title);
        return false;
    }
}
