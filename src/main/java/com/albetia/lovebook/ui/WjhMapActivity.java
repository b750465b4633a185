/*
 * Lets the user view or pick a place on a Baidu map, attach a house number, and save it to the
 * server, returning the saved place to the caller. initValues picks a mode from intent extras:
 * fixed coordinates passed as la/lo strings, viewing or editing a saved address, or the device's
 * current location from LocationUtils. A map tap moves the marker and starts a reverse geocode,
 * whose callback posts message 0 so the handler shows the resolved address. The confirm button
 * posts the address on a worker thread, and the handler turns message 1 into a toast and, on code
 * 100, an OK result. The fields latitude, longitude and address hold the current selection that
 * every path overwrites.
 */
package com.albetia.lovebook.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.util.LocationUtils;
import com.albetia.lovebook.util.UserPrefs;

public class WjhMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Current selection. Intent parsing, location fixes, map taps and returned results write it,
     * and submitLocation reads it.
     */
    private double latitude;
    private double longitude;
    private LatLng currentLatLng;
    private GeoCoder geoCoder = null;
    /**
     * Resolved street address for the selection. It starts empty and stays so until a fix, a tap,
     * an intent extra or a returned result sets it.
     */
    private String address = "";
    /**
     * House number. It is read from the input field only when confirm is pressed.
     */
    private String addressNum = "";

    private TextView addressText;
    private EditText addressNumInput;
    private ImageView locationButton;
    private LinearLayout topLayout;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_map, null);
        mapView = (MapView) getViewByID(view, R.id.bmapView);
        addressText = (TextView) getViewByID(view, R.id.tv_map_address);
        addressNumInput = (EditText) getViewByID(view, R.id.et_map_address);
        locationButton = (ImageView) getViewByID(view, R.id.iv_map_location);
        topLayout = (LinearLayout) getViewByID(view, R.id.ll_map_top);
        return view;
    }

    @Override
    public void initListeners() {
        locationButton.setOnClickListener(this);
        // Map taps and the address text become interactive unless the page is read-only, that is
        // only_show_map true and is_update false. baiduMap is assigned in initValues, so this
        // relies on initValues having run first.
        if (!getIntent().getBooleanExtra("only_show_map", false) || getIntent().getBooleanExtra("is_update", false)) {
            baiduMap.setOnMapClickListener(this);
            addressText.setOnClickListener(this);
        } else {
            baiduMap.setOnMapClickListener(null);
            addressText.setOnClickListener(null);
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Whichever message arrives, any progress or location dialog is dismissed first.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            // Sent after a successful reverse geocode; the address field already holds the new
            // value.
            case 0:
                addressText.setText(address);
                break;
            // arg1 carries the submit response code: -1 shows the network error, 100 is success,
            // and any other value shows the failure toast.
            case 1:
                switch (msg.arg1) {
                    case -1:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_su);
                        // On success the saved selection goes back to the caller under the keys
                        // address, address_num, la and lo, and the page closes.
                        Intent intent = new Intent();
                        intent.putExtra("address", address);
                        intent.putExtra("address_num", addressNum);
                        intent.putExtra("la", latitude);
                        intent.putExtra("lo", longitude);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
                }
                break;

        }
    }

    @Override
    public void initValues() {
        // The map object must be taken from the MapView before any marker or map-status call below
        // uses baiduMap.
        baiduMap = mapView.getMap();
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            setPageTitle(R.string.map);
        } else {
            setPageTitle(title);
        }
        // The top bar's "more" view is restyled as a confirm button. Its layout's clicks reach
        // onClick as hh_ll_top_more.
        DefaultTopViewManager defaultTopViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        defaultTopViewManager.getMoreView().setText(R.string.sure);
        int padding = DensityUtils.dp2px(getPageContext(), 8.0F);
        defaultTopViewManager.getMoreView().setPadding(padding, padding, padding, padding);
        defaultTopViewManager.getMoreView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        defaultTopViewManager.getMoreLayout().setOnClickListener(this);
        geoCoder = GeoCoder.newInstance();
        MyLocationData locationData;
        MapStatusUpdate latLng;
        MapStatusUpdate zoomTo;
        // "rong" mode hides the top address row and shows coordinates passed as strings. Confirm
        // is hidden only when those coordinates are usable.
        if (getIntent().getBooleanExtra("rong", false)) {
            topLayout.setVisibility(View.GONE);
            latitude = Double.valueOf(getIntent().getStringExtra("la"));
            longitude = Double.valueOf(getIntent().getStringExtra("lo"));
            // Only strictly positive coordinates count as given. For example, la "0" or a negative
            // lo falls back to a device fix. The early return skips the map moves below because
            // requestLocation positions the map itself.
            if (latitude > 0 && longitude > 0) {
                defaultTopViewManager.getMoreView().setVisibility(View.GONE);
                currentLatLng = new LatLng(latitude, longitude);
                showMarker(currentLatLng);
                latLng = MapStatusUpdateFactory.newLatLng(currentLatLng);
                zoomTo = MapStatusUpdateFactory.zoomTo(14);
                locationData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
            } else {
                requestLocation();
                return;
            }
        } else if (getIntent().getBooleanExtra("only_show_map", false)) {
            // is_update decides whether a saved address can be edited and submitted, or only
            // viewed.
            if (getIntent().getBooleanExtra("is_update", false)) {
                defaultTopViewManager.getMoreView().setVisibility(View.VISIBLE);
                addressNumInput.setEnabled(true);
            } else {
                defaultTopViewManager.getMoreView().setVisibility(View.GONE);
                addressNumInput.setEnabled(false);
            }
            // The saved address, house number and coordinates come from the caller. They are shown
            // first, then checked with the same positive-only rule as above.
            address = getIntent().getStringExtra("address_info");
            addressNum = getIntent().getStringExtra("address_num");
            addressText.setText(address);
            addressNumInput.setText(addressNum);
            latitude = Double.valueOf(getIntent().getStringExtra("la"));
            longitude = Double.valueOf(getIntent().getStringExtra("lo"));
            if (latitude > 0) {
                if (longitude > 0) {
                    currentLatLng = new LatLng(latitude, longitude);
                    showMarker(currentLatLng);
                    latLng = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    zoomTo = MapStatusUpdateFactory.zoomTo(14);
                    locationData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
                } else {
                    requestLocation();
                    return;
                }
            } else {
                requestLocation();
                return;
            }
        } else {
            // Default mode hides confirm and centres the page on a fresh device fix.
            defaultTopViewManager.getMoreView().setVisibility(View.GONE);
            requestLocation();
            return;
        }
        // Execution reaches this point only from the two branches that set all three locals,
        // because every other path returns above. That is also why the compiler accepts the locals
        // as assigned.
        baiduMap.setMyLocationData(locationData);
        baiduMap.setMapStatus(latLng);
        baiduMap.animateMapStatus(zoomTo);
    }

    /**
     * Clears every overlay before adding one marker, so only the latest point is ever drawn.
     */
    private void showMarker(LatLng currentLatLng) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_my_location);
        MarkerOptions option = new MarkerOptions().position(currentLatLng).icon(bitmap);
        baiduMap.clear();
        baiduMap.addOverlay(option);
    }

    private void requestLocation() {
        LocationUtils utils = LocationUtils.getLocation(getApplicationContext(), 500);
        utils.requestLocation(new LocationUtils.LocationListener() {

            @Override
            public void onGetLocation(BDLocation location) {
                // Dismisses the dialog shown by the location button, even when the fix turns out
                // invalid.
                ToastDialogUtils.getInstance().dismissDialog();
                // An invalid fix leaves the previous selection, text and map unchanged.
                if (LocationUtils.isLocationValid(location)) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    address = location.getAddrStr();
                    addressText.setText(address);
                    currentLatLng = new LatLng(latitude, longitude);
                    showMarker(currentLatLng);
                    // Sets centre and zoom 14 in a single status update. initValues instead sets
                    // the centre and then animates the zoom.
                    MapStatus mMapStatus = new MapStatus.Builder().target(currentLatLng).zoom(14).build();
                    MapStatusUpdate zoomTo = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    baiduMap.setMapStatus(zoomTo);
                }
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown disables the location layer, destroys the map view, and releases the geocoder
        // created in initValues.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        geoCoder.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                // The house number is trimmed, so blank or space-only input blocks submission and
                // shows a hint.
                addressNum = addressNumInput.getText().toString().trim();
                if (TextUtils.isEmpty(addressNum)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_house_num);
                } else {
                    submitLocation();
                }
                break;
            case R.id.iv_map_location:
                // This persistent dialog is closed by the location callback.
                ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.get_map_info);
                requestLocation();
                break;
        }
    }

    private void submitLocation() {
        // The non-cancelable progress dialog stays until processHandlerMsg dismisses it.
        ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = UserPrefs.getUserId(getPageContext());
                // Coordinates are sent as decimal strings built by concatenation, with longitude
                // before latitude in the argument list.
                String addUserAddress = UserApi.addUserAddress("" + longitude, "" + latitude, address, addressNum, userId);
                int parseCode = JsonUtils.parseCode(addUserAddress);
                // The parsed code reaches the UI thread as message 1 with the code in arg1.
                Message msg = getNewHandlerMessage();
                msg.what = 1;
                msg.arg1 = parseCode;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap updates the coordinates and marker at once. The address text changes only when the
        // reverse geocode returns.
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        Log.i("wu", "la==" + latitude + "==" + longitude);
        showMarker(latLng);
        //反地理编码
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        // The listener is set on the shared geocoder on every tap, and results arrive in
        // onGetReverseGeoCodeResult.
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null or failed result shows a toast and keeps the previous address string, while the
        // marker stays at the tapped point.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            address = result.getAddress();
            Message msg = getNewHandlerMessage();
            msg.what = 0;
            msg.obj = address;
            sendHandlerMessage(msg);
        } else {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.no_result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Request code 0 carries the same extras this page returns on success, and the map
                // is refocused the same way as in initValues. A missing la or lo reads as 0.
                if (requestCode == 0) {
                    latitude = data.getDoubleExtra("la", 0);
                    longitude = data.getDoubleExtra("lo", 0);
                    address = data.getStringExtra("address");
                    addressNum = data.getStringExtra("address_num");
                    addressText.setText(address);
                    addressNumInput.setText(addressNum);
                    currentLatLng = new LatLng(latitude, longitude);
                    showMarker(currentLatLng);
                    MapStatusUpdate latLng = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(14);
                    MyLocationData locationData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
                    baiduMap.setMyLocationData(locationData);
                    baiduMap.setMapStatus(latLng);
                    baiduMap.animateMapStatus(zoomTo);
                }
                break;
        }
    }

}
