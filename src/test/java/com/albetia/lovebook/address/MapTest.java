/*
 * Tests the map screen in three modes: moving a store's saved position, showing it read-only, and
 * a plain map opened with no extras. The Places shadow makes every geocoder lookup return the one
 * address set with Places.at, so any tap resolves to that address. storePosition builds the
 * store-mode extras from user 501's row, and tapMap taps at an offset from the map's centre and
 * then drains the main looper.
 */
package com.albetia.lovebook.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WjhMapActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import apistub.Store;

/** Picking and viewing a location on the map stand-in. */
@Config(shadows = Places.class)
public class MapTest extends AppTestCase {

    @Test
    public void aStoreMovesItsPositionOnTheMap() {
        StoreTest.login("13800000501");
        Places.at("广州市", "广东省广州市天河区体育东路2号");
        WjhMapActivity map = open(WjhMapActivity.class, storePosition(true));
        // Before any tap, the screen shows the address saved on the store's row.
        assertEquals("广东省广州市天河区天河路100号", shown(map, R.id.tv_map_address));
        // Tapping 100 pixels above the centre picks a new point, and the shadowed geocoder names
        // it 体育东路2号.
        tapMap(map, 0, -100);
        waitFor("the tapped place", () -> shown(map, R.id.tv_map_address).equals("广东省广州市天河区体育东路2号"));
        // A house number of only a space is refused with a toast, and no useraddress request is
        // sent.
        type(map, R.id.et_map_address, " ");
        click(map, R.id.hh_ll_top_more);
        waitForToast(R.string.input_house_num);
        assertFalse(server.calls.contains("useraddress"));
        type(map, R.id.et_map_address, "3楼");
        click(map, R.id.hh_ll_top_more);
        waitForToast(R.string.deal_su);
        Map<String, Object> store = server.store.find("users", "user_id", "501");
        assertEquals("3楼", Store.str(store, "house_number"));
        assertEquals("广东省广州市天河区体育东路2号", Store.str(store, "address_detail"));
        Intent result = shadowOf(map).getResultIntent();
        // The latitude sent back to the caller is the one the server saved. The next line checks
        // that it is above 23.135.
        assertEquals(Double.parseDouble(Store.str(store, "lat")), result.getDoubleExtra("la", 0), 1e-9);
        assertEquals(true, result.getDoubleExtra("la", 0) > 23.135);
    }

    @Test
    public void aPositionShownOnlyCannotBeMovedAndAPlainMapShowsWhereTheDeviceIs() {
        StoreTest.login("13800000501");
        Places.at("广州市", "广东省广州市天河区体育东路2号");
        WjhMapActivity view = open(WjhMapActivity.class, storePosition(false));
        // When is_update is false, the save button is hidden and the house number can't be edited,
        // and a tap leaves the address unchanged.
        assertEquals(View.GONE, view.findViewById(R.id.hh_tv_top_more).getVisibility());
        assertFalse(view.findViewById(R.id.et_map_address).isEnabled());
        tapMap(view, 0, -100);
        assertEquals("广东省广州市天河区天河路100号", shown(view, R.id.tv_map_address));

        // With no extras the screen needs location permission and a last known fix, and it shows
        // the geocoded place of that fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StoreTest.locateAt(23.13, 113.32, "广州市");
        WjhMapActivity plain = open(WjhMapActivity.class);
        waitFor("the device's place", () -> shown(plain, R.id.tv_map_address).equals("广东省广州市天河区体育东路2号"));
        assertEquals(View.GONE, plain.findViewById(R.id.hh_tv_top_more).getVisibility());
    }

    /** The extras the business manager's "my position" passes. */
    private static Intent storePosition(boolean update) {
        // The store's lat and lng are passed as strings under "la" and "lo", while the result
        // intent reads "la" back as a double.
        Map<String, Object> store = server.store.find("users", "user_id", "501");
        return new Intent(RuntimeEnvironment.getApplication(), WjhMapActivity.class)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.my_position))
                .putExtra("only_show_map", true).putExtra("is_update", update)
                .putExtra("la", Store.str(store, "lat")).putExtra("lo", Store.str(store, "lng"))
                .putExtra("address_info", Store.str(store, "address_detail"))
                .putExtra("address_num", Store.str(store, "house_number"));
    }

    private static void tapMap(WjhMapActivity map, int dx, int dy) {
        View view = map.findViewById(R.id.bmapView);
        long now = SystemClock.uptimeMillis();
        // A single up event at the centre plus the offset is enough for the map view to move its
        // point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                view.getWidth() / 2f + dx, view.getHeight() / 2f + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(WjhMapActivity map, int id) {
        return text(map.getWindow().getDecorView(), id);
    }
}
