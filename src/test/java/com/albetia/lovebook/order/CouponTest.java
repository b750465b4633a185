/*
 * Robolectric tests that drive the coupon screens against an in-process stub server and check both
 * the rendered views and the rows left in server.store. Each test logs in first. It then either
 * reaches the user's coupon list through the user center or starts a coupon screen directly with a
 * hand-built intent. Coupons are inserted straight into the "coupons" table, so a test controls
 * class, key id, spending limit, end date and state. The screens read them back through the stub.
 * Tabs are located by the fragment argument "state" rather than by position.
 */
package com.albetia.lovebook.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.shops.GoodsDetailActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListAddActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListUsableActivity;
import com.albetia.lovebook.second.model.user.UserCouponModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import apistub.Store;

/** My coupons by state, coupons received from the activity list (seed-a12.json), coupons usable for an order. */
public class CouponTest extends OrderTestCase {

    /**
     * Runs before every test, so each screen opened below makes its requests as the logged-in
     * seeded user.
     */
    @Before
    public void logIn() {
        loginSeededUser();
    }

    /**
     * Inserts a coupon owned by user_id "1" with a fixed amount of "5" and a fixed start date, and
     * returns the coupon_id the store assigned, read as a string. The last test's check that the
     * chosen coupon's amount is "5" relies on this fixed amount.
     */
    private static String addCoupon(String name, String couponClass, String keyId, String limit, String end, String state) {
        return Store.str(server.store.insert("coupons", "coupon_id", row("user_id", "1", "coupon_name", name,
                "coupon_amount", "5", "use_limit_fees", limit, "coupon_class", couponClass, "key_id", keyId,
                "start_time", "2020-01-01", "end_time", end, "state", state)), "coupon_id");
    }

    /**
     * Reaches the list the way a user would: open the user center, tap the my-coupon entry, then
     * follow the started activity, so it runs with whatever intent MainActivity built.
     */
    private static UserCouponListActivity openMine() {
        MainActivity main = userCenter();
        click(main, R.id.tv_uc_my_coupon);
        return follow(main, UserCouponListActivity.class);
    }

    /**
     * The tab strip's first child holds the tab views in order. Index 0, 1 and 2 give the label
     * text with its count in parentheses, for example "(1)".
     */
    private static String tabText(UserCouponListActivity mine, int tab) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.pst_sucl_coupon)).getChildAt(0);
        return ((TextView) tabs.getChildAt(tab)).getText().toString();
    }

    /**
     * Returns null when no fragment with that "state" argument is attached yet, so callers only
     * use it after a wait has shown the list has loaded.
     */
    private static View tab(UserCouponListActivity mine, String state) {
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && state.equals(f.getArguments().getString("state"))) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The add screen is started for result, so its intent is taken from
     * getNextStartedActivityForResult. Each call consumes one started intent and opens a separate
     * instance.
     */
    private static UserCouponListAddActivity openActivityCoupons(UserCouponListActivity mine) {
        click(mine, R.id.tv_sucl_coupon_add);
        return open(UserCouponListAddActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aCouponOfTheActivityListIsReceivedOnceIntoMine() {
        UserCouponListActivity mine = openMine();
        // Waiting for the zero count confirms the list has loaded with no coupons before the add
        // screen is opened.
        waitFor("the counts", () -> "未使用(0)".equals(tabText(mine, 0)));
        UserCouponListAddActivity add = openActivityCoupons(mine);
        // A second instance is opened before anything is received, so its list still offers the
        // coupon afterwards; it is used below to try receiving the same coupon twice.
        UserCouponListAddActivity stale = openActivityCoupons(mine);
        waitForRows(stale.getWindow().getDecorView(), 2);
        List<UserCouponModel> offered = waitForRows(add.getWindow().getDecorView(), 2);
        assertEquals("新人满100减10", offered.get(0).getCoupon_name());
        clickRow((ListView) add.findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base), 0);
        confirm(R.string.ucla_sure_add);
        waitFor("the coupon received", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The received coupon is linked through activity_coupon_id "1", belongs to user 1 and has
        // state "1", the state whose tab is checked at the end.
        Map<String, Object> received = server.store.find("coupons", "activity_coupon_id", "1");
        assertEquals("1", Store.str(received, "user_id"));
        assertEquals("1", Store.str(received, "state"));

        // The stale list still shows the coupon, but the server refuses it: a toast appears, the
        // screen stays open and the table still holds a single row.
        clickRow((ListView) stale.findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base), 0);
        confirm(R.string.ucla_sure_add);
        waitFor("received twice", () -> "已领取过该优惠券".equals(latestToast()));
        assertFalse(stale.isFinishing());
        assertEquals(1, server.store.table("coupons").size());

        UserCouponListActivity again = openMine();
        // A fresh list refetches its counts. The add screen opened from it offers one row instead
        // of two, because the received coupon is no longer offered.
        waitFor("the new count", () -> "未使用(1)".equals(tabText(again, 0)));
        assertEquals("新人满100减10", OrderTestCase.<UserCouponModel>waitForRows(tab(again, "1"), 1).get(0).getCoupon_name());
        waitForRows(openActivityCoupons(again).getWindow().getDecorView(), 1);
    }

    @Test
    public void myCouponsAreListedByStateAndOneIsDeleted() {
        // key_id "902" ties this coupon to a goods id; tapping it opens goods detail with goods_id
        // "902".
        addCoupon("钢笔券", "2", "902", "50", "2099-12-31", "1");
        String used = addCoupon("已用券", "2", "0", "50", "2099-12-31", "2");
        // Its state is "1", but its end date has passed, and the test expects it in the expired
        // tab "3", so expiry follows end_time and not state alone.
        addCoupon("过期券", "2", "0", "50", "2020-12-31", "1");
        UserCouponListActivity mine = openMine();
        waitFor("the counts", () -> "已过期(1)".equals(tabText(mine, 2)));
        assertEquals("已使用(1)", tabText(mine, 1));
        assertEquals("过期券", OrderTestCase.<UserCouponModel>waitForRows(tab(mine, "3"), 1).get(0).getCoupon_name());
        waitForRows(tab(mine, "1"), 1);
        clickRow((ListView) tab(mine, "1").findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base), 0);
        Intent goods = shadowOf(mine).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("902", goods.getStringExtra("goods_id"));

        waitForRows(tab(mine, "2"), 1);
        ListView usedList = (ListView) tab(mine, "2").findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base);
        // The first data row sits after any header rows, so its position is getHeaderViewsCount().
        // The long-click listener is invoked directly with a null view.
        int position = usedList.getHeaderViewsCount();
        usedList.getOnItemLongClickListener().onItemLongClick(usedList, null, position, position);
        confirm(R.string.ucl_sure_delete);
        // Deleting removes the row from the store, and the used tab then refetches and shows its
        // no-data view.
        waitFor("the coupon deleted", () -> server.store.find("coupons", "coupon_id", used) == null);
        waitForNoData(tab(mine, "2"));
    }

    @Test
    public void onlyTheCouponsUsableForAnOrderAreOfferedAndOneIsChosen() {
        // The order is for a total of 100.0, class "2" and key "902". The test expects only the
        // first coupon (class 2, key 0, limit 50 ≤ 100) and the fifth (key 902) to be offered, in
        // insertion order. Class 1, the limit of 200 above 100, key 903, the past end date and
        // state "2" each exclude one of the others.
        addCoupon("通用券", "2", "0", "50", "2099-12-31", "1");
        addCoupon("作品券", "1", "0", "50", "2099-12-31", "1");
        addCoupon("满200券", "2", "0", "200", "2099-12-31", "1");
        addCoupon("贺卡券", "2", "903", "0", "2099-12-31", "1");
        String pen = addCoupon("钢笔券", "2", "902", "0", "2099-12-31", "1");
        addCoupon("过期券", "2", "0", "0", "2020-12-31", "1");
        addCoupon("已用券", "2", "0", "0", "2099-12-31", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCouponListUsableActivity.class)
                .putExtra("total_price", "100.0").putExtra("coupon_class", "2").putExtra("key_id", "902");
        UserCouponListUsableActivity usable = open(UserCouponListUsableActivity.class, intent);
        List<UserCouponModel> offered = waitForRows(usable.getWindow().getDecorView(), 2);
        assertEquals("通用券", offered.get(0).getCoupon_name());
        assertEquals("钢笔券", offered.get(1).getCoupon_name());
        // Choosing a row finishes the screen at once and hands back the coupon_id and
        // coupon_amount in the result intent.
        clickRow((ListView) usable.findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base), 1);
        assertTrue(usable.isFinishing());
        assertEquals(pen, shadowOf(usable).getResultIntent().getStringExtra("coupon_id"));
        assertEquals("5", shadowOf(usable).getResultIntent().getStringExtra("coupon_amount"));
    }
}
