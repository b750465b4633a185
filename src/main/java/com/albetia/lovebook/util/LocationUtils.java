/*
 * Requests a position fix from the Baidu LocationClient and hands it to a listener. getLocation
 * builds a client configured for GPS, bd09ll coordinates and address lookup; requestLocation
 * attaches a listener that detaches itself and stops the client on the first result, then forwards
 * that result.
 */
package com.albetia.lovebook.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：定位一次，拿到结果后回调并停止定位
 */
public class LocationUtils {

    public interface LocationListener {
        void onGetLocation(BDLocation location);
    }

    private final LocationClient client;

    private LocationUtils(Context context, int scanSpan) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(scanSpan);
        client.setLocOption(option);
    }

    /**
     * @param scanSpan 定位间隔（毫秒）
     */
    public static LocationUtils getLocation(Context context, int scanSpan) {
        return new LocationUtils(context, scanSpan);
    }

    public void requestLocation(final LocationListener listener) {
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregistering and stopping come before the callback, so the listener fires once
                // even when scanSpan would produce repeated fixes.
                client.unRegisterLocationListener(this);
                client.stop();
                listener.onGetLocation(location);
            }
        });
        // Started after registering, so the first result already has a listener to reach.
        client.start();
    }

    /**
     * GPS、网络、离线定位的结果为有效
     */
    public static boolean isLocationValid(BDLocation location) {
        if (location == null) {
            return false;
        }
        // Any other type, such as an error code, counts as invalid.
        int type = location.getLocType();
        return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
    }
}
