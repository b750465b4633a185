// Stand-in for the Baidu map SDK's GeoCoder. A reverse search answers, on the main thread after
// the call returns, with the address Android's Geocoder gives for the point passed (first address
// line), else with the point itself as text; the listener set by then gets it.
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                double latitude = option.location.latitude;
                double longitude = option.location.longitude;
                Address address = LocationClient.address(ActivityThread.currentApplication(), latitude, longitude);
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(
                            new ReverseGeoCodeResult(LocationClient.addressLine(address, latitude, longitude)));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
