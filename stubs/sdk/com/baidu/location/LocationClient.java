// Stand-in for the Baidu location SDK's LocationClient. It answers from the device: the last known
// location of the GPS provider (when the option opens GPS), else of the network provider; with
// neither, the fix has type TypeCriteriaException. The address (when asked for) is the one
// Android's Geocoder gives for the point, else the point itself as text, and the city that
// address names, else "" (unknown). Fixes come on the main thread, once, or every scanSpan ms
// (from 1000 on) until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        int type = BDLocation.TypeNetWorkLocation;
        try {
            if (option.openGps) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                type = BDLocation.TypeGpsLocation;
            }
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
        }
        if (!option.needAddress) {
            return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), null, null);
        }
        Address address = address(context, fix.getLatitude(), fix.getLongitude());
        String city = address == null || address.getLocality() == null ? "" : address.getLocality();
        return new BDLocation(type, fix.getLatitude(), fix.getLongitude(),
                addressLine(address, fix.getLatitude(), fix.getLongitude()), city);
    }

    /** The first address Android's Geocoder gives for a point, or null. */
    public static Address address(Context context, double latitude, double longitude) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The address's first line, or the point as text when there is none. */
    public static String addressLine(Address address, double latitude, double longitude) {
        String line = address == null ? null : address.getAddressLine(0);
        return line != null ? line : String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
