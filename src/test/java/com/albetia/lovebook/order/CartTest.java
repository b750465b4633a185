/*
 * Checks the goods cart, which groups lines by merchant, through order confirmation to the
 * cashier. It also checks the two carts of saved works, which are kept in the local database
 * rather than on the server. Before each test the user is logged in and three goods are seeded
 * with a cart line for each. A cart is opened with openCart so that later taps act on the list
 * built from its last answer. goods and tap find a goods row inside its merchant row and click a
 * view in it, running the main looper's queued work. Each test then compares the shown totals with
 * the store or the local database.
 */
package com.albetia.lovebook.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.lovebook.R;
import com.albetia.lovebook.base.shopcart.ShopCartActivity;
import com.albetia.lovebook.base.shopcart.ShopCartSureOrderActivity;
import com.albetia.lovebook.base.shopcart.bean.CartMerchant;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.SureOrderActivity;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.model.SureOrderGoodsModel;
import com.albetia.lovebook.ui.MyShopCarActivity;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apistub.Store;

/** The goods cart by merchant on to the cashier, and the two works carts. */
public class CartTest extends OrderTestCase {

    @Before
    public void fillCart() {
        loginSeededUser();
        // Goods 901 has no merchant_id, while 902 and 903 belong to merchant 2, so the cart shows
        // two merchant groups.
        server.store.table("goods").add(row("goods_id", "901", "goods_name", "手账本", "member_price", "39.00",
                "market_price", "0", "stock_num", "10", "sale_num", "0", "freight", "10", "goods_img", "{base}/img/g901.png"));
        server.store.table("goods").add(row("goods_id", "902", "goods_name", "钢笔", "member_price", "88.00",
                "market_price", "0", "stock_num", "5", "sale_num", "0", "freight", "0", "merchant_id", "2"));
        // 903, which has no stock, is the line later shown and cleared as invalid.
        server.store.table("goods").add(row("goods_id", "903", "goods_name", "贺卡", "member_price", "5.00",
                "market_price", "0", "stock_num", "0", "freight", "0", "merchant_id", "2"));
        // The lines are inserted in this order, so 901's line is cart_id 1 and 902's is cart_id 2,
        // as the tests read them back.
        for (String[] line : new String[][]{{"901", "2"}, {"902", "1"}, {"903", "1"}}) {
            server.store.insert("cart", "cart_id", row("user_id", "1", "goods_id", line[0], "buy_num", line[1],
                    "first_specification_value_id", "0", "second_specification_value_id", "0"));
        }
    }

    /** The cart, once it has shown the answers to both of the list requests it makes as it opens (load, resume). */
    private static ShopCartActivity openCart() {
        ShopCartActivity cart = open(ShopCartActivity.class);
        // Counting shopcartlist calls waits for the second request, so the rows checked and tapped
        // next come from the last answer, not from one about to be replaced.
        waitFor("both cart lists", () -> java.util.Collections.frequency(server.calls, "shopcartlist") == 2);
        pause();
        waitForRows(cart.getWindow().getDecorView(), R.id.lv_sc_shop_car, 2);
        return cart;
    }

    /** The goods row of a merchant, as the cart shows it now. */
    private static View goods(ShopCartActivity cart, int merchant, int row) {
        ListView merchants = (ListView) cart.findViewById(R.id.lv_sc_shop_car);
        // Each merchant row holds its own nested goods list.
        ListView goods = (ListView) rowView(merchants, merchant).findViewById(R.id.lv_shop_cart_merchant_goods_list);
        return rowView(goods, row);
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Idling the main looper runs the work a click posts, so the totals read next already
        // include it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCartGroupsGoodsByMerchantChangesCountsAndTotalsWhatIsSelected() {
        ShopCartActivity cart = openCart();
        List<CartMerchant> merchants = waitForRows(cart.getWindow().getDecorView(), R.id.lv_sc_shop_car, 2);
        // Merchant 0 groups 902 and the invalid 903; merchant 1 holds 901.
        assertEquals("手作工坊", merchants.get(0).getMerchantName());
        assertEquals("官方自营", merchants.get(1).getMerchantName());
        assertEquals("失效商品1件", text(cart.getWindow().getDecorView(), R.id.tv_sc_invalid_goods_count));

        tap(rowView((ListView) cart.findViewById(R.id.lv_sc_shop_car), 0), R.id.iv_shop_cart_merchant_check);
        // Checking merchant 0 selects only 902, so the total is ¥88.00, and the invalid 903 adds
        // nothing.
        assertEquals("合计：¥88.00", text(cart.getWindow().getDecorView(), R.id.tv_sc_num_and_money));
        // The add button raises 901's count from 2 to 3 on the server.
        tap(goods(cart, 1, 0), R.id.img_isc_num_add);
        waitFor("the new count", () -> "3".equals(Store.str(server.store.find("cart", "cart_id", "1"), "buy_num")));
        tap(goods(cart, 1, 0), R.id.img_isc_check_state);
        // 88.00 + 3 × 39.00 = 205.00.
        assertEquals("合计：¥205.00", text(cart.getWindow().getDecorView(), R.id.tv_sc_num_and_money));

        click(cart, R.id.tv_sc_go_settle);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(ShopCartSureOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2,1", next.getStringExtra("shop_cart_ids"));
    }

    @Test
    public void aConfirmedCartOrderWithACouponAndAMemoGoesToTheCashier() {
        // Removing the user's addresses leaves the one inserted below as the only default address.
        server.store.table("addresses").removeIf(a -> "1".equals(Store.str(a, "user_id")));
        int ordersBefore = server.store.table("goods_orders").size();
        server.store.insert("addresses", "id", row("user_id", "1", "consignee", "小爱", "telphone", "13800000001",
                "province_name", "上海市", "city_name", "上海市", "district_name", "黄浦区", "address", "人民路1号", "is_default", "1"));
        // A 5 off coupon usable from 50, in state 1; it is expected in state 2 once the order is
        // submitted.
        String coupon = Store.str(server.store.insert("coupons", "coupon_id", row("user_id", "1", "coupon_name", "满50减5",
                "coupon_amount", "5", "use_limit_fees", "50", "coupon_class", "2", "key_id", "0", "start_time", "2026-01-01",
                "end_time", "2099-12-31", "state", "1")), "coupon_id");
        ShopCartActivity cart = openCart();
        click(cart, R.id.img_sc_check_all);
        click(cart, R.id.tv_sc_go_settle);
        ShopCartSureOrderActivity order = follow(cart, ShopCartSureOrderActivity.class);
        waitFor("the order", () -> order.findViewById(R.id.tv_scso_submit_order) != null);
        assertEquals("上海市上海市黄浦区人民路1号", text(order.getWindow().getDecorView(), R.id.tv_scso_address_details));
        // Check-all leaves out the invalid line, so the total is 88.00 + 2 × 39.00 + 10.00 freight
        // on 901 = 176.00.
        assertEquals("合计：¥176.00", text(order.getWindow().getDecorView(), R.id.tv_scso_total_money));

        View goodsBlocks = order.findViewById(R.id.ll_scso_goods);
        // The goods blocks follow the merchant order: 902 first, then 901.
        View pen = ((android.view.ViewGroup) goodsBlocks).getChildAt(0);
        View book = ((android.view.ViewGroup) goodsBlocks).getChildAt(1);
        // 902's 88.00 reaches the coupon's 50 limit, so one coupon is usable.
        assertEquals("1张可用", text(pen, R.id.tv_scsom_choose_coupon));
        assertEquals("快递 ¥10.00", text(book, R.id.tv_scsom_logistics_name));
        tap(pen, R.id.tv_scsom_choose_coupon);
        PopupWindow popup = latestPopup();
        clickRow((ListView) popup.getContentView().findViewById(R.id.lv_sdcc_coupon), 0);
        assertEquals("满50减5", text(pen, R.id.tv_scsom_choose_coupon));
        tap(book, R.id.tv_scsom_choose_coupon);
        // The coupon already chosen for the pen cannot also be chosen for the book.
        clickRow((ListView) latestPopup().getContentView()
                .findViewById(R.id.lv_sdcc_coupon), 0);
        waitForToast(R.string.coupon_used);
        ((EditText) pen.findViewById(R.id.et_scsom_memo)).setText("请包装好");
        // 176.00 - 5.00 = 171.00; the memo is only checked once the order is saved.
        assertEquals("合计：¥171.00", text(order.getWindow().getDecorView(), R.id.tv_scso_total_money));

        click(order, R.id.tv_scso_submit_order);
        waitFor("the cashier", () -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Map<String, Object> saved = server.store.find("goods_orders", "order_sn", pay.getStringExtra("order_sn"));
        // Cart orders reach the cashier with pay_mark "4" and the discounted amount.
        assertEquals("4", pay.getStringExtra("pay_mark"));
        assertEquals("171.00", pay.getStringExtra("money"));
        assertEquals("1", Store.str(saved, "order_state"));
        assertEquals("请包装好", Store.str(saved, "memo"));
        // Two items are saved with the order, one each for 902 and 901.
        assertEquals(2, server.store.where("goods_order_items", "order_id", Store.str(saved, "order_id")).size());
        // Submitting uses the coupon, moving it from state 1 to 2, and one 902 is taken from its
        // stock of 5.
        assertEquals("2", Store.str(server.store.find("coupons", "coupon_id", coupon), "state"));
        assertEquals("4", Store.str(server.store.find("goods", "goods_id", "902"), "stock_num"));
        // Only the invalid 903 line stays in the cart.
        assertEquals(1, server.store.table("cart").size());
    }

    @Test
    public void cartMistakesAreTold() {
        ShopCartActivity cart = openCart();
        click(cart, R.id.tv_sc_go_settle);
        // Settling with nothing selected is refused on the screen.
        waitForToast(R.string.sc_please_choose_goods);
        // Merchant 0's first goods row is 902, whose stock is 5.
        tap(goods(cart, 0, 0), R.id.tv_isc_buy_num);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = (EditText) dialog.findViewById(R.id.et_shops_cart_count);
        // A blank count is refused on the screen; "0" is then refused with a toast that asks for
        // at least one.
        count.setText(" ");
        dialog.findViewById(R.id.tv_shops_cart_count_sure).performClick();
        waitForToast(R.string.input_shops_cart_count);
        count.setText("0");
        dialog.findViewById(R.id.tv_shops_cart_count_sure).performClick();
        waitFor("the count refused", () -> "购买数量至少为1".equals(latestToast()));
        tap(goods(cart, 0, 0), R.id.tv_isc_buy_num);
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_shops_cart_count)).setText("6");
        again.findViewById(R.id.tv_shops_cart_count_sure).performClick();
        waitFor("too few in stock", () -> "库存不足".equals(latestToast()));
        // The refused counts leave the server's count at 1.
        assertEquals("1", Store.str(server.store.find("cart", "cart_id", "2"), "buy_num"));
        click(cart, R.id.hh_ll_top_more);
        click(cart, R.id.tv_sc_delete);
        // The delete still asks to confirm, and only then says that nothing is chosen.
        confirm(R.string.sc_delete_choose_goods);
        waitForToast(R.string.sc_please_choose_delete_goods);

        server.store.table("addresses").removeIf(a -> "1".equals(Store.str(a, "user_id")));
        int ordersBefore = server.store.table("goods_orders").size();
        ShopCartSureOrderActivity order = open(ShopCartSureOrderActivity.class,
                new Intent(cart, ShopCartSureOrderActivity.class).putExtra("shop_cart_ids", "1"));
        waitFor("the order", () -> order.findViewById(R.id.tv_scso_choose_address) != null);
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_scso_choose_address).getVisibility());
        click(order, R.id.tv_scso_submit_order);
        waitForToast(R.string.sc_choose_address);
        // Submitting without an address is refused and writes no order.
        assertEquals(ordersBefore, server.store.table("goods_orders").size());
    }

    @Test
    public void deletingTheSelectedAndClearingTheInvalidGoodsEmptiesTheCart() {
        ShopCartActivity cart = openCart();
        click(cart, R.id.hh_ll_top_more);
        // The top button switches the cart to edit mode, which shows the delete bar.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_sc_bottom_edit).getVisibility());
        click(cart, R.id.img_sc_check_all);
        click(cart, R.id.tv_sc_delete);
        confirm(R.string.sc_delete_choose_goods);
        // Check-all deletes 901 and 902 but leaves the invalid 903, so one line remains.
        waitFor("the deletion", () -> server.store.table("cart").size() == 1);
        assertEquals("903", Store.str(server.store.table("cart").get(0), "goods_id"));
        click(cart, R.id.tv_sc_invalid_goods_clear);
        // Clearing the invalid goods hides their section and empties the cart on the server.
        waitFor("the invalid goods cleared", () -> cart.findViewById(R.id.ll_sc_invalid_goods).getVisibility() == View.GONE);
        assertTrue(server.store.table("cart").isEmpty());
        ShopCartActivity empty = open(ShopCartActivity.class);
        waitForNoData(empty.getWindow().getDecorView());
        // An empty cart shows the no-data view and has no merchant list at all.
        assertNull(empty.findViewById(R.id.lv_sc_shop_car));
    }

    @Test
    public void aDeletionAnsweredAfterTheCartClosedIsLeftBe() {
        // Building through a controller lets the test drive the cart's pause, stop and destroy.
        ActivityController<ShopCartActivity> controller = Robolectric.buildActivity(ShopCartActivity.class,
                intent(ShopCartActivity.class)).setup();
        ShopCartActivity cart = controller.get();
        waitFor("both cart lists", () -> java.util.Collections.frequency(server.calls, "shopcartlist") == 2);
        pause();
        waitForRows(cart.getWindow().getDecorView(), R.id.lv_sc_shop_car, 2);
        click(cart, R.id.hh_ll_top_more);
        // Selects 902's line for deletion.
        tap(goods(cart, 0, 0), R.id.img_isc_check_state);
        click(cart, R.id.tv_sc_delete);
        // The stand-in answers nothing while its lock is held, so the answer comes after the cart has closed.
        synchronized (server) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
            controller.pause().stop().destroy();
        }
        // Three lines become two, so the server did delete the line. The test passes as long as
        // nothing fails when the answer reaches the destroyed cart.
        waitFor("the deletion", () -> server.store.table("cart").size() == 2);
        pause();
    }

    @Test
    public void theWorksCartOfTheUserCenterOrdersOrDeletesAWork() {
        LocalDataManager data = LocalDataManager.getInstance(RuntimeEnvironment.getApplication());
        // Two works of types 1 and 3 for product 7, marked to be shown, are saved in the local
        // database only.
        for (String[] w : new String[][]{{"1", "旅行相册", "24"}, {"3", "全家台历", "13"}}) {
            WorkInfoModel work = new WorkInfoModel();
            work.setType(w[0]);
            work.setProduct_name(w[1]);
            work.setProduct_total_page(w[2]);
            work.setProduct_id("7");
            work.setIs_show("1");
            data.insertWorkNew(work);
        }
        MainActivity main = userCenter();
        click(main, R.id.tv_center_my_shop_car);
        UserShopCarActivity cart = follow(main, UserShopCarActivity.class);
        waitForRows(cart.getWindow().getDecorView(), R.id.view_lv_common, 2);
        ListView list = (ListView) cart.findViewById(R.id.view_lv_common);
        // Row 1 is the type-3 work, labelled 台历.
        assertEquals("台历", text(rowView(list, 1), R.id.tv_siusc_type));
        View first = rowView(list, 0);
        tap(first, R.id.img_siusc_add);
        // The count changes on the row at once, from 1 to 2.
        assertEquals("2", text(first, R.id.tv_siusc_num));
        tap(rowView(list, 1), R.id.img_siusc_del);
        confirm(R.string.is_del);
        waitForRows(cart.getWindow().getDecorView(), R.id.view_lv_common, 1);
        // The confirmed delete removes the work from the local database as well as from the list.
        assertEquals(1, data.getShopCarWorks().size());
        tap(rowView(list, 0), R.id.tv_siusc_order);
        // The order screen is started for a result and receives the work and its count of 2 in a
        // serialized model.
        Intent next = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(SureOrderActivity.class.getName(), next.getComponent().getClassName());
        SureOrderGoodsModel model = (SureOrderGoodsModel) next.getSerializableExtra("model");
        assertEquals("2", model.getBuy_num());
        assertEquals("旅行相册", model.getWork_name());
    }

    @Test
    public void theWorksCartOfThePhotoBookMakerPricesWorksAndChangesTheirSetUp() {
        LocalDataManager data = LocalDataManager.getInstance(RuntimeEnvironment.getApplication());
        insertPhotoBook(data, "旅行相册");
        MyShopCarActivity cart = open(MyShopCarActivity.class);
        waitForRows(cart.getWindow().getDecorView(), 1);
        ListView list = (ListView) cart.findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base);
        // Works start at position 1 of this list, so position 1 is the first work.
        View row = rowView(list, 1);
        assertEquals("¥138.00", text(row, R.id.tv_my_shop_car_price));
        tap(row, R.id.img_my_shop_car_add);
        // 2 × 138.00 = 276.0; the bottom total is shown with one decimal. The new count is saved
        // to the local database.
        assertEquals("¥276.0", text(cart.getBaseBottomLayout(), R.id.tv_shop_car_all_price));
        assertEquals("2", data.getShowWorks().get(0).getBuy_num());

        tap(row, R.id.img_my_shop_car_setup);
        PopupWindow popup = latestPopup();
        GridView papers = (GridView) popup.getContentView().findViewById(R.id.gv_setup_paper);
        waitFor("the options", () -> papers.getAdapter() != null);
        // Picks position 1 of the paper grid once its options have loaded.
        papers.performItemClick(null, 1, 1);
        popup.getContentView().findViewById(R.id.tv_shop_set_sure).performClick();
        // Confirming saves the new paper to the local database before the list shows it.
        assertEquals("艺术纸", data.getShowWorks().get(0).getPaper_name());
        waitFor("the list again", () -> text(rowView(list, 1), R.id.tv_my_shop_car_stye).startsWith("艺术纸"));
        // The set-up change reloads the list more than once; delete only once the reloads are over.
        long[] quiet = {server.calls.size(), System.currentTimeMillis()};
        // quiet[0] holds the last call count seen and quiet[1] the time it last changed. The wait
        // ends once 500 ms pass with no new call.
        waitFor("the reloads", () -> {
            if (server.calls.size() != quiet[0]) {
                quiet[0] = server.calls.size();
                quiet[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quiet[1] > 500;
        });

        tap(rowView(list, 1), R.id.img_my_shop_car_del);
        confirm(R.string.is_del);
        // With its only work deleted, the list shows its no-data view.
        waitForNoData(cart.getWindow().getDecorView());
        assertTrue(data.getShowWorks().isEmpty());
    }

    @Test
    public void confirmingTheSetUpBeforeItsOptionsHaveLoadedKeepsTheWorksSetUp() {
        LocalDataManager data = LocalDataManager.getInstance(RuntimeEnvironment.getApplication());
        insertPhotoBook(data, "旅行相册");
        MyShopCarActivity cart = open(MyShopCarActivity.class);
        waitForRows(cart.getWindow().getDecorView(), 1);
        ListView list = (ListView) cart.findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base);
        rowView(list, 1).findViewById(R.id.img_my_shop_car_setup).performClick();
        // Confirms before any option has loaded, so no option has been chosen.
        latestPopup().getContentView().findViewById(R.id.tv_shop_set_sure).performClick();
        // The work keeps the paper and colour it was saved with.
        assertEquals("铜版纸", data.getShowWorks().get(0).getPaper_name());
        assertEquals("1", data.getShowWorks().get(0).getColor_id());
    }

    @Test
    public void deletingAWorkFromTheWorksCartOfThePhotoBookMakerLeavesItOutOfTheTotal() {
        LocalDataManager data = LocalDataManager.getInstance(RuntimeEnvironment.getApplication());
        insertPhotoBook(data, "旅行相册");
        insertPhotoBook(data, "毕业相册");
        MyShopCarActivity cart = open(MyShopCarActivity.class);
        waitForRows(cart.getWindow().getDecorView(), 2);
        ListView list = (ListView) cart.findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base);
        // Two books of one copy each: 2 × 138.0 = 276.0.
        assertEquals("¥276.0", text(cart.getBaseBottomLayout(), R.id.tv_shop_car_all_price));

        // Position 2 is the second book.
        tap(rowView(list, 2), R.id.img_my_shop_car_del);
        confirm(R.string.is_del);
        waitForRows(cart.getWindow().getDecorView(), 1);
        assertEquals("旅行相册", text(rowView(list, 1), R.id.tv_my_shop_car_name));
        // Only the first book's 138.0 remains in the total.
        assertEquals("¥138.0", text(cart.getBaseBottomLayout(), R.id.tv_shop_car_all_price));
    }

    /** A shown photo book of module 1 (size, colour and paper 1, 24 pages, one copy), as the maker saves it. */
    private static void insertPhotoBook(LocalDataManager data, String name) {
        WjhWorkInfoModel work = new WjhWorkInfoModel();
        work.setWork_name(name);
        work.setModule_id("1");
        work.setModule_name("横版相册");
        work.setSize_id("1");
        work.setColor_id("1");
        work.setColor_name("彩色");
        work.setPaper_id("1");
        work.setPaper_name("铜版纸");
        work.setPage_num("24");
        work.setIs_optimize("0");
        work.setIs_show("1");
        work.setBuy_num("1");
        // The work is saved with an empty list of details.
        work.setWork_details_list(new ArrayList<>());
        data.insertWork(work);
    }
}
