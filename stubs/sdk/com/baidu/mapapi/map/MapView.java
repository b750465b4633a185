// Stand-in for the Baidu map SDK's MapView: a plain map with no tiles. It draws the markers and,
// when enabled, the user's position around the map centre (256 * 2^zoom pixels for 360 degrees),
// and a tap reports the point under the finger to the map's click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Drawing needs no pausing or resuming. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
        map.clickListener = null;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.zoom) / 360;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double ppd = pixelsPerDegree();
        for (MarkerOptions marker : map.markers) {
            if (marker.position == null || marker.icon == null) {
                continue;
            }
            Drawable icon = getResources().getDrawable(marker.icon.resId, null);
            int x = (int) (getWidth() / 2 + (marker.position.longitude - map.target.longitude) * ppd);
            int y = (int) (getHeight() / 2 - (marker.position.latitude - map.target.latitude) * ppd);
            int w = Math.max(icon.getIntrinsicWidth(), 1);
            int h = Math.max(icon.getIntrinsicHeight(), 1);
            icon.setBounds(x - w / 2, y - h, x + w / 2, y);
            icon.draw(canvas);
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            paint.setColor(Color.BLUE);
            canvas.drawCircle((float) (getWidth() / 2 + (map.myLocation.longitude - map.target.longitude) * ppd),
                    (float) (getHeight() / 2 - (map.myLocation.latitude - map.target.latitude) * ppd), 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any lifted finger counts as a tap here, even after a drag. The map never pans or zooms
        // by gesture, unlike the SDK's MapView.
        if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
            double ppd = pixelsPerDegree();
            map.clickListener.onMapClick(new LatLng(map.target.latitude - (event.getY() - getHeight() / 2) / ppd,
                    map.target.longitude + (event.getX() - getWidth() / 2) / ppd));
        }
        return true;
    }
}
