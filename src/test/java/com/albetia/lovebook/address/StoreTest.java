/*
 * Covers binding a member to a store, the nearby-store list, the store and city pickers, and
 * adding an agent, all against the stub server. Members log in either through the login screen or
 * with login(), which calls UserApi.login directly and saves the parsed LoginModel to UserPrefs.
 * Tests then check the server's users rows, UserPrefs values and activity results. locateAt sets
 * the device's last GPS fix and a matching geocoder answer, which takes effect only where the
 * Places shadow is configured.
 */
package com.albetia.lovebook.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.PayPswConfirm;
import com.albetia.lovebook.R;
import com.albetia.lovebook.SplashActivity;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserStoreChangeActivity;
import com.albetia.lovebook.second.modulecity.ChooseCityActivity;
import com.albetia.lovebook.ui.AddStoreActivity;
import com.albetia.lovebook.ui.BindStoreEdActivity;
import com.albetia.lovebook.ui.MyStoreActivity;
import com.albetia.lovebook.ui.NearbyStoreActivity;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import apistub.Store;

/** Stores: bind by code, my store, nearby stores, the store and city pickers, adding an agent. */
public class StoreTest extends AppTestCase {
    /**
     * This member's server row is the one the tests read as user("504").
     */
    private static final String MEMBER_TEL = "13800000504";

    @Test
    public void aMemberWithoutAStoreBindsOneByItsCodeAfterLogin() {
        // A login from the splash path, by a member with no store, leads to MyStoreActivity with
        // its back button hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isSplash", true);
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.et_login_name, MEMBER_TEL);
        type(login, R.id.et_login_psw, USER_PWD);
        click(login, R.id.tv_login_sure);
        waitForToast(R.string.login_su);
        assertEquals(View.GONE, follow(login, MyStoreActivity.class).findViewById(R.id.hh_tv_top_back).getVisibility());
        // the next start leads there again while no store is bound
        UserPrefs.putString(login, "IS_FIRST", "0");
        // With these prefs set, the splash screen goes straight to the version check instead of a
        // first-run path.
        UserPrefs.putString(login, "first", "1");
        SplashActivity splash = open(SplashActivity.class);
        click(splash, R.id.tv_splash_jump);
        waitFor("the version check", splash::isFinishing);
        MyStoreActivity myStore = follow(splash, MyStoreActivity.class);
        click(myStore, R.id.tv_store_invitation);
        PayPswConfirm bind = follow(myStore, PayPswConfirm.class);
        // An unknown code is refused, and TH501 then binds the member to store 501 and opens
        // MainActivity.
        type(bind, R.id.et_ppc_psw, "XX000");
        click(bind, R.id.tv_ppc_sure);
        waitForToast(R.string.invitation_code_error);
        type(bind, R.id.et_ppc_psw, "TH501");
        click(bind, R.id.tv_ppc_sure);
        waitForToast(R.string.bind_su);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals("501", Store.str(user("504"), "store_id"));

        // The bound store's screen shows its name as the title, its saved address and its house
        // number.
        BindStoreEdActivity shown = open(BindStoreEdActivity.class);
        waitFor("the store", () -> shown.findViewById(R.id.tv_map_address) != null);
        assertEquals("爱书天河店", text(shown.getWindow().getDecorView(), R.id.hh_tv_top_title));
        assertEquals("广东省广州市天河区天河路100号", text(shown.getWindow().getDecorView(), R.id.tv_map_address));
        assertEquals("1楼101", text(shown.getWindow().getDecorView(), R.id.et_map_address));
    }

    @Test
    public void nearbyStoresListNearestFirstAndOneIsBoundFromThere() {
        login(MEMBER_TEL);
        // The device position saved in prefs is what the list measures distance from. Here the
        // nearest store is 111m away.
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "lat", "23.1300");
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "lng", "113.2700");
        NearbyStoreActivity nearby = open(NearbyStoreActivity.class);
        waitFor("the stores", () -> rows(nearby) == 3);
        assertEquals("爱书越秀店", text(row(nearby, 0), R.id.tv_nearby_store_name));
        assertEquals("111m", text(row(nearby, 0), R.id.tv_nearby_store_distance));
        assertEquals("爱书天河店", text(row(nearby, 1), R.id.tv_nearby_store_name));
        assertEquals("爱书南山店", text(row(nearby, 2), R.id.tv_nearby_store_name));
        // Clicking this store and confirming the dialog binds the member to store 502, and marks
        // the member bound in prefs.
        pageList(nearby).performItemClick(null, 1, 1);
        sure();
        waitForToast(R.string.bind_su);
        assertEquals("502", Store.str(user("504"), "store_id"));
        assertEquals("1", UserPrefs.getString(nearby, "is_bind"));
    }

    @Test
    public void theStorePickerFiltersByCityAndIndustry() {
        login(MEMBER_TEL);
        // Setting store_id on the server row makes the picker show 爱书天河店 as the member's store.
        user("504").put("store_id", "501");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserStoreChangeActivity.class);
        // City 4 (广州) has two stores.
        UserStoreChangeActivity change = open(UserStoreChangeActivity.class, intent.putExtra("city_id", "4").putExtra("city_name", "广州"));
        waitFor("the Guangzhou stores", () -> storeRows(change) == 2);
        assertEquals("爱书天河店", text(change.getWindow().getDecorView(), R.id.tv_susc_my_store));
        assertEquals(1, ((android.view.ViewGroup) change.findViewById(R.id.flex_susc_hot)).getChildCount());

        click(change, R.id.tv_susch_city_name);
        ChooseCityActivity cities = followForResult(change, ChooseCityActivity.class, 2);
        waitFor("the hot cities", () -> cities.findViewById(R.id.gv_hot_city) != null);
        AdapterView<?> hot = (AdapterView<?>) cities.findViewById(R.id.gv_hot_city);
        // The hot-city grid starts with 全国, and 深圳 is at index 3. Picking 深圳 and giving the screen
        // back filters the stores to one and relabels the city.
        assertEquals("全国", text(hot.getAdapter().getView(0, null, hot), R.id.tv_hot_city));
        assertEquals("深圳", text(hot.getAdapter().getView(3, null, hot), R.id.tv_hot_city));
        hot.performItemClick(null, 3, 3);
        giveBack(change, cities);
        waitFor("the Shenzhen store", () -> storeRows(change) == 1 && storeName(change, 0).equals("爱书南山店"));
        assertEquals("深圳", text(change.getWindow().getDecorView(), R.id.tv_susch_city_name));

        AdapterView<?> industries = (AdapterView<?>) change.findViewById(R.id.hlv_susc);
        // The industry strip has three entries. Entry 2 matches no store in 深圳 and entry 1 brings
        // the store back.
        assertEquals(3, industries.getAdapter().getCount());
        industries.performItemClick(null, 2, 2);
        waitFor("no store of that industry", () -> storeRows(change) == 0);
        industries.performItemClick(null, 1, 1);
        waitFor("the store again", () -> storeRows(change) == 1);
        ListView stores = (ListView) change.findViewById(R.id.lv_susc_store);
        // Passing the header count as the position clicks the first store row, and that store's id
        // comes back as the result.
        stores.performItemClick(null, stores.getHeaderViewsCount(), 0);
        assertEquals("503", shadowOf(change).getResultIntent().getStringExtra("store_id"));
    }

    @Test
    @Config(shadows = Places.class)
    public void theCityPickerFindsTheLocatedCitySearchesAndIndexesByLetter() {
        // The city picker names the located city only when location permission is granted and a
        // fix exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locateAt(23.135, 113.33, "广州市");
        ChooseCityActivity cities = open(ChooseCityActivity.class);
        waitFor("the located city", () -> cities.findViewById(R.id.tv_local_city_name) != null
                && "广州".equals(text(cities.getWindow().getDecorView(), R.id.tv_local_city_name)));
        ListView list = (ListView) cities.findViewById(R.id.hh_most_lv);
        // The list mixes letter index rows with city rows, so row 1 holds the letter D and row 4
        // the city 深圳.
        assertEquals("D", text(list.getAdapter().getView(1, null, list), R.id.tv_city_index));
        assertEquals("深圳", text(list.getAdapter().getView(4, null, list), R.id.tv_city_name));
        View letters = cities.findViewById(R.id.hh_let_lv);
        long now = SystemClock.uptimeMillis();
        // The letter bar is split into 26 equal slots, and a touch at 6.5/26 of its height lands
        // in the middle of slot 6 counting from 0, which is G.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 6.5f / 26, 0));
        assertEquals("G", text(cities.getWindow().getDecorView(), R.id.tv_hhlv_choose));
        View scroll = cities.findViewById(R.id.sv_chat);
        // 广州 (row 2, under the header) at the top, as far as the page scrolls
        assertEquals(Math.min(list.getChildAt(2).getTop(), list.getHeight() - scroll.getHeight()), scroll.getScrollY());

        TextView search = (TextView) cities.findViewById(R.id.et_cict_search);
        // The search runs on Enter and rebuilds the list, so the list is fetched again before it
        // is counted.
        search.setText("州");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        list = (ListView) cities.findViewById(R.id.hh_most_lv);
        assertEquals(2 + 1, list.getAdapter().getCount());
        click(cities, R.id.tv_local_city_name);
        // Tapping the located city returns its id, and saves the fix's latitude to prefs as the
        // string "23.135".
        assertEquals("4", shadowOf(cities).getResultIntent().getStringExtra("city_id"));
        assertEquals("23.135", UserPrefs.getString(cities, "lat"));
    }

    @Test
    public void anAgentIsAddedWithTheCodeSentToItsPhone() {
        loginSeededUser();
        AddStoreActivity add = open(AddStoreActivity.class);
        type(add, R.id.et_daili_tel, "13900000777");
        click(add, R.id.tv_daili_get_code);
        waitForToast(R.string.verify_send_daili_su);
        type(add, R.id.et_daili_psw, "abc123");
        // Types a code that can't be the real one: if the code sent is 000000 it types 111111, and
        // otherwise 000000.
        type(add, R.id.et_daili_code, "000000".equals(verifyCode("13900000777")) ? "111111" : "000000");
        click(add, R.id.tv_daili_sure);
        waitForToast(R.string.verify_code_error);
        type(add, R.id.et_daili_code, verifyCode("13900000777"));
        click(add, R.id.tv_daili_sure);
        waitForToast(R.string.deal_su);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Map<String, Object> agent = server.store.find("users", "login_name", "13900000777");
        // The new agent's row gets role_type 2 and parent_id 1.
        assertEquals("2", Store.str(agent, "role_type"));
        assertEquals("1", Store.str(agent, "parent_id"));
    }

    @Test
    public void theStoreRulesAnswerWithTheCodesTheScreensRead() {
        loginSeededUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayPswConfirm.class).putExtra("fromBound", true);
        PayPswConfirm bind = open(PayPswConfirm.class, intent);
        // An empty code is refused first. With a code, the seeded user, who is not a member, gets
        // vip_error.
        click(bind, R.id.tv_ppc_sure);
        waitForToast(R.string.screens_input_invite_code);
        type(bind, R.id.et_ppc_psw, "TH501");
        click(bind, R.id.tv_ppc_sure);
        waitForToast(R.string.vip_error);

        // Logging in as the member with is_bind set to 1 makes the same bind screen answer that a
        // store is already bound.
        login(MEMBER_TEL);
        user("504").put("is_bind", "1");
        click(bind, R.id.tv_ppc_sure);
        waitForToast(R.string.invitation_code_have);

        AddStoreActivity add = open(AddStoreActivity.class);
        type(add, R.id.et_daili_tel, "13800000502");
        click(add, R.id.tv_daili_sure);
        waitForToast(R.string.hint_daili_psw);
        // A missing password is caught on the screen, so no request follows the last bindstore
        // call.
        assertEquals(Collections.emptyList(), server.calls.subList(server.calls.lastIndexOf("bindstore") + 1, server.calls.size()));
        type(add, R.id.et_daili_psw, "abc123");
        click(add, R.id.tv_daili_get_code);
        waitForToast(R.string.verify_send_daili_su);
        type(add, R.id.et_daili_code, verifyCode("13800000502"));
        click(add, R.id.tv_daili_sure);
        // 13800000502 already has an account, so adding it as an agent is refused even with a
        // valid code.
        waitForToast(R.string.daili_have_ed);
    }

    // ---- helpers

    static void login(String tel) {
        // Logs in without the login screen, so a test can start on any screen as this member.
        LoginModel model = JsonUtils.parseObject(LoginModel.class, UserApi.login(tel, USER_PWD, "", true));
        UserPrefs.saveLoginModel(RuntimeEnvironment.getApplication(), model);
    }

    private static int storeRows(UserStoreChangeActivity change) {
        return rowCount((ListView) change.findViewById(R.id.lv_susc_store));
    }

    private static String storeName(UserStoreChangeActivity change, int i) {
        return text(row((ListView) change.findViewById(R.id.lv_susc_store), i), R.id.tv_sius_name);
    }

    /** The device's last fix, and what the geocoder says is there. */
    static void locateAt(double lat, double lng, String city) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The fix is set as the GPS provider's last known location, which is what the
        // location-reading screens are given.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The geocoder answer is built from the city name, so its address line always reads 广东省,
        // then the city, then 天河区体育东路2号.
        Places.at(city, "广东省" + city + "天河区体育东路2号");
    }
}
