/*
 * Robolectric tests for the work-order screens backed by the stub server. They cover lists per
 * order mark, paying or cancelling an unpaid order, details with logistics and confirming receipt,
 * and how refused or unknown requests are shown. Tests change stored rows directly, before a
 * screen opens or while it is open, to set up server state. They then assert both the rendered
 * views and the stored fields afterwards. Tabs are found by the fragment argument "order_mark",
 * and openOrders waits for the last tab before returning.
 */
package com.albetia.lovebook.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.albetia.lovebook.MyOrderActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserLogisticsListActivity;
import com.albetia.lovebook.second.activity.user.UserOrderActivity;
import com.albetia.lovebook.second.activity.user.UserOrderDetailsActivity;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.model.MyOrderListModel;
import com.albetia.lovebook.ui.model.WjhLogisticsListModel;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import apistub.Store;

/** My work orders by state (seed-a12.json: 1201 unpaid, 1202 paid, 1203 shipped, 1204 received), details, logistics. */
public class OrderTest extends OrderTestCase {

    /**
     * Runs before every test, so each order screen makes its requests as the logged-in seeded
     * user.
     */
    @Before
    public void logIn() {
        loginSeededUser();
    }

    /** The list page of the tab with this order mark ("0" all, "1" unpaid, "2" paid, "3" shipped). */
    private static View tab(FragmentActivity activity, String mark) {
        // Returns null while no fragment with that mark is attached, which openOrders uses as its
        // readiness check.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && mark.equals(f.getArguments().getString("order_mark"))) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Opens the order list through the user center and returns only once the fragment for mark "3"
     * exists.
     */
    private static UserOrderActivity openOrders() {
        MainActivity main = userCenter();
        click(main, R.id.tv_center_my_order);
        UserOrderActivity orders = follow(main, UserOrderActivity.class);
        waitFor("the last tab", () -> tab(orders, "3") != null);
        return orders;
    }

    /**
     * Tests put fields on the returned row to change what the stub serves, and read it again to
     * see what the stub changed.
     */
    private static Map<String, Object> order(String id) {
        return server.store.find("orders", "order_id", id);
    }

    @Test
    public void myOrdersListByStateAndAnUnpaidOneIsCancelledOrPaid() {
        Map<String, Object> user = server.store.find("users", "user_id", "1");
        // Points start at 0 so the refund can be checked exactly.
        user.put("points", "0");
        // A used coupon (state "2") and 100 points are attached to unpaid order 1201. Cancelling
        // it is expected to give both back.
        String coupon = Store.str(server.store.insert("coupons", "coupon_id", row("user_id", "1", "coupon_name", "满50减5",
                "coupon_class", "1", "key_id", "0", "end_time", "2099-12-31", "state", "2")), "coupon_id");
        order("1201").put("coupon_id", coupon);
        order("1201").put("use_points", "100");
        UserOrderActivity orders = openOrders();
        // The all tab holds four orders, and the first row is the completed order ending in 0004.
        List<MyOrderListModel> all = waitForRows(tab(orders, "0"), 4);
        assertEquals("W202601080004", all.get(0).getOrder_sn());
        assertEquals("已完成", all.get(0).getOrder_state_name());
        assertEquals("W202601060002", OrderTestCase.<MyOrderListModel>waitForRows(tab(orders, "2"), 1).get(0).getOrder_sn());
        List<MyOrderListModel> unpaid = waitForRows(tab(orders, "1"), 1);
        assertEquals("毕业旅行", unpaid.get(0).getWorks_list().get(0).getWorks_name());

        ListView list = (ListView) tab(orders, "1").findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base);
        rowView(list, 1).findViewById(R.id.tv_order_go_pay).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("W202601050001", pay.getStringExtra("order_sn"));
        // The pay intent carries the order sn, the amount as a two-decimal string "138.00" and
        // pay_mark "1".
        assertEquals("138.00", pay.getStringExtra("money"));
        assertEquals("1", pay.getStringExtra("pay_mark"));

        // After cancelling, order 1201 has state "5", the coupon is back to state "1" and points
        // are 0 + 100 = "100". The all tab then shows three rows.
        int pointsBefore = Integer.parseInt(Store.str(user, "points"));
        rowView(list, 1).findViewById(R.id.tv_order_cancel).performClick();
        confirm(R.string.cancel_order_sure);
        waitForToast(R.string.deal_su);
        assertEquals("5", Store.str(order("1201"), "order_state"));
        assertEquals("1", Store.str(server.store.find("coupons", "coupon_id", coupon), "state"));
        assertEquals(String.valueOf(pointsBefore + 100), Store.str(user, "points"));
        waitForRows(tab(orders, "0"), 3);
    }

    @Test
    public void theOlderOrderScreenListsTheSameOrders() {
        // The older screen uses the same "order_mark" arguments, so the same tab lookup works on
        // it.
        MyOrderActivity orders = open(MyOrderActivity.class);
        assertEquals("W202601070003", OrderTestCase.<MyOrderListModel>waitForRows(tab(orders, "3"), 1).get(0).getOrder_sn());
        waitForRows(tab(orders, "0"), 4);
    }

    @Test
    public void orderDetailsShowTheLogisticsAndConfirmReceipt() {
        UserOrderActivity orders = openOrders();
        waitForRows(tab(orders, "3"), 1);
        ListView shipped = (ListView) tab(orders, "3").findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base);
        clickRow(shipped, 0);
        UserOrderDetailsActivity details = follow(orders, UserOrderDetailsActivity.class);
        // The action button appearing is taken as the sign that the details have rendered.
        waitFor("the details", () -> details.findViewById(R.id.tv_order_cancel) != null);
        View page = details.getWindow().getDecorView();
        assertEquals("待收货", text(page, R.id.tv_order_detail_state));
        assertEquals("收货人：小爱", text(page, R.id.tv_order_detail_consignee));
        assertEquals("确认收货", text(page, R.id.tv_order_cancel));

        click(details, R.id.tv_mod_look_logistics);
        UserLogisticsListActivity logistics = follow(details, UserLogisticsListActivity.class);
        // The logistics list lives in lv_sull rather than the base list id. It holds three
        // records, newest position first.
        List<WjhLogisticsListModel> records = waitForRows(logistics.getWindow().getDecorView(), R.id.lv_sull, 3);
        assertEquals("【杭州】派送中", records.get(0).getPresent_position());
        assertEquals("物流公司：圆通速递", text(logistics.getWindow().getDecorView(), R.id.tv_sull_company_name));
        click(logistics, R.id.tv_sull_copy);
        waitForToast(R.string.ull_copy_su);

        // On a shipped order the same button confirms receipt. Order 1203 moves to state "4" and
        // the button is hidden.
        click(details, R.id.tv_order_cancel);
        confirm(R.string.sure_shop_tip);
        waitFor("the received order", () -> "已完成".equals(text(page, R.id.tv_order_detail_state)));
        assertEquals("4", Store.str(order("1203"), "order_state"));
        assertEquals(View.GONE, details.findViewById(R.id.tv_order_cancel).getVisibility());
    }

    @Test
    public void orderMistakesAreTold() {
        UserOrderDetailsActivity details = open(UserOrderDetailsActivity.class,
                new Intent().putExtra("orderId", "1201").putExtra("type", 0));
        waitFor("the details", () -> details.findViewById(R.id.tv_order_cancel) != null);
        // The state is changed on the server after the page has loaded, so the page still offers
        // cancelling. The server refuses with a toast, and the stored state stays "2".
        order("1201").put("order_state", "2");
        click(details, R.id.tv_order_cancel);
        confirm(R.string.cancel_order_sure);
        waitForToast(R.string.order_state_no_change);
        assertEquals("2", Store.str(order("1201"), "order_state"));

        // An unknown order id leaves the page on the base library's load-failed text.
        UserOrderDetailsActivity unknown = open(UserOrderDetailsActivity.class, new Intent().putExtra("orderId", "99"));
        waitFor("the failed page", () -> unknown.getString(com.albetia.hhbaseutils.R.string.hh_load_failed)
                .equals(text(unknown.getWindow().getDecorView(), com.albetia.hhbaseutils.R.id.hh_tv_loadding)));
        // An unknown logistics number shows the no-data view instead of the list, so lv_sull is
        // absent.
        UserLogisticsListActivity none = open(UserLogisticsListActivity.class, new Intent().putExtra("logistics_number", "NO1"));
        waitForNoData(none.getWindow().getDecorView());
        assertNull(none.findViewById(R.id.lv_sull));
    }
}
