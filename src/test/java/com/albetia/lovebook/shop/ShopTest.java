/*
 * Drives the shop screens under Robolectric against the test server, whose store the tests seed
 * beforehand and inspect afterwards. Small helpers search view trees for text, read the rows an
 * adapter would draw, click and then let the main looper run, and answer screens that were started
 * for a result. Each test opens a screen, waits for its asynchronously loaded content, acts on it,
 * and then checks what is shown, which screen starts next with which extras, and the rows the
 * server wrote. Tests that buy log in the seeded user first, since buying leads to the login
 * otherwise.
 */
package com.albetia.lovebook.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.BaseKeyWorldActivity;
import com.albetia.lovebook.second.activity.shops.GoodsClassActivity;
import com.albetia.lovebook.second.activity.shops.GoodsDetailActivity;
import com.albetia.lovebook.second.activity.shops.GoodsListActivity;
import com.albetia.lovebook.second.activity.shops.ShopSureOrderActivity;
import com.albetia.lovebook.second.activity.shops.ShopsIndexActivity;
import com.albetia.lovebook.second.activity.user.UserAddressListActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListUsableActivity;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.model.UserAddressListModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apistub.Store;

/** The shop: home, classes, lists and search, goods detail, buy now and the cart. */
public class ShopTest extends AppTestCase {

    /** The first view under root that shows the text. */
    static View findText(View root, String text) {
        // Matches the whole text, not a substring, and any TextView subclass such as a button
        // counts.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Searches depth-first in child order, so the first match in layout order wins, and a root
        // that is not a group ends the loop at once. Returns null when nothing matches, which the
        // tests use to assert that a text is absent.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the views with the given id in every row of an adapter, as the list draws them. */
    static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        // Any list that is not a ListView is cast to GridView, so other groups fail here with a
        // ClassCastException.
        Adapter adapter = list instanceof ListView ? ((ListView) list).getAdapter() : ((GridView) list).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build a fresh row for each position, so every
            // row is read even if the list has not laid it out.
            collect(adapter.getView(i, null, list), id, out);
        }
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // Only visible views count, so a row that hides its text adds nothing. A row holding
        // several views with the id adds each of them.
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    static void clickText(View root, String text) {
        View view = findText(root, text);
        // Fails with the missing text named, rather than with a NullPointerException on the click.
        assertNotNull("nothing shows " + text, view);
        view.performClick();
        // Idling the main looper runs whatever the click posted, so the next assertion sees its
        // effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Answers the screen the activity started for a result, as that screen would. */
    static Intent answer(Activity from, Class<?> expected, Intent data) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        // Takes the same start off the plain started-activity queue as well, so a later
        // getNextStartedActivity, such as the one for the cashier, does not return this chooser.
        shadowOf(from).getNextStartedActivity();
        // Delivers RESULT_OK with the given data to the starting activity, as the chosen screen
        // would when it finishes.
        shadowOf(from).receiveResult(next.intent, Activity.RESULT_OK, data);
        return next.intent;
    }

    static String addAddress() {
        // Clearing user 1's addresses first leaves exactly this one. Returns the id the store
        // generated for the new row.
        server.store.delete("addresses", "user_id", "1");
        Map<String, Object> row = new LinkedHashMap<>();
        for (String[] kv : new String[][]{{"user_id", "1"}, {"consignee", "小爱"}, {"telphone", USER_TEL},
                {"province_name", "上海市"}, {"city_name", "上海市"}, {"district_name", "黄浦区"}, {"address", "人民路100号"},
                {"is_default", "0"}}) {
            row.put(kv[0], kv[1]);
        }
        return Store.str(server.store.insert("addresses", "id", row), "id");
    }

    /**
     * Builds the model the address list hands back. The freight set here is the value the order
     * screen receives with the chosen address.
     */
    static UserAddressListModel chosenAddress(String id, String freight) {
        UserAddressListModel model = new UserAddressListModel();
        model.setId(id);
        model.setConsignee("小爱");
        model.setTelphone(USER_TEL);
        model.setAddress("人民路100号");
        model.setFreight(freight);
        return model;
    }

    /**
     * Only the coupon class and amount vary. The other fields give user 1 a coupon that the order
     * screen counts as usable.
     */
    static String addCoupon(String couponClass, String amount) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String[] kv : new String[][]{{"user_id", "1"}, {"coupon_name", "满30减5"}, {"coupon_amount", amount},
                {"use_limit_fees", "30"}, {"coupon_class", couponClass}, {"key_id", "0"}, {"start_time", "2020-01-01"},
                {"end_time", "2099-12-31"}, {"state", "1"}}) {
            row.put(kv[0], kv[1]);
        }
        return Store.str(server.store.insert("coupons", "coupon_id", row), "coupon_id");
    }

    private static <T extends Activity> T loaded(T activity, int id) {
        // Content is added only once data arrives (an unknown goods never gets a title), so the id
        // appearing shows that loading finished.
        waitFor(activity.getClass().getSimpleName() + " loaded", () -> activity.findViewById(id) != null);
        return activity;
    }

    private static List<String> goodsNames(GoodsListActivity list) {
        // Also waits for the adapter, since the list view can exist before its data is set.
        waitFor("the goods list", () -> list.findViewById(R.id.lv_goods_list) != null
                && ((ListView) list.findViewById(R.id.lv_goods_list)).getAdapter() != null);
        return texts((ListView) list.findViewById(R.id.lv_goods_list), R.id.tv_goods_list_name);
    }

    @Test
    public void shopHomeShowsGalleryClassesAndGoodsAndLeadsToTheClassesAndTheirGoods() {
        loginSeededUser();
        ShopsIndexActivity index = loaded(open(ShopsIndexActivity.class), R.id.gv_goods_index_hot);
        // The home gallery has two pages, and the hot and new grids list their goods in the seeded
        // order.
        assertEquals(2, ((ViewPager) index.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(Arrays.asList("手账本", "真皮笔记本", "木质相框"),
                texts((GridView) index.findViewById(R.id.gv_goods_index_hot), R.id.tv_goods_list_name));
        assertEquals(Arrays.asList("真皮笔记本", "钢笔"),
                texts((GridView) index.findViewById(R.id.gv_goods_index_new), R.id.tv_goods_list_name));

        // Clicks the class by its text inside the class pager. The class screen must then show
        // that class's own classes, not those of the first class.
        clickText(index.findViewById(R.id.vp_goods_index_class), "家居");
        GoodsClassActivity classes = loaded(follow(index, GoodsClassActivity.class), R.id.ll_goods_class);
        // the chosen class's own classes show, not those of the first class
        View seconds = classes.findViewById(R.id.ll_goods_class);
        assertNotNull(findText(seconds, "装饰"));
        assertNull(findText(seconds, "本册"));
        ListView firsts = (ListView) classes.findViewById(R.id.lv_goods_class);
        // Picking the first first-level class makes the screen request its second-level classes.
        // This shows as 笔类 appearing and the goodssecondclasslist call being logged.
        firsts.performItemClick(null, 0, 0);
        waitFor("the classes of 文具", () -> findText(seconds, "笔类") != null);
        assertTrue(server.calls.contains("goodssecondclasslist"));
        // The second child of the class layout is taken to be the grid of third-level classes.
        // Clicking its second entry opens a goods list holding only 手账本.
        GridView thirds = (GridView) ((ViewGroup) seconds).getChildAt(1);
        thirds.performItemClick(null, 1, 0);
        assertEquals(Arrays.asList("手账本"), goodsNames(follow(classes, GoodsListActivity.class)));
    }

    @Test
    public void searchFindsGoodsByKeywordKeepsTheHistoryAndHotGoodsSortByPrice() {
        ShopsIndexActivity index = loaded(open(ShopsIndexActivity.class), R.id.gv_goods_index_hot);
        // The search bar starts the keyword screen for a result with type "3". The test opens that
        // screen itself from the same intent.
        click(index, R.id.ll_shop_search_bg);
        Intent request = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals("3", request.getStringExtra("type"));
        BaseKeyWorldActivity search = open(BaseKeyWorldActivity.class, request);
        // An empty keyword is refused with the hint toast, and the screen stays open.
        click(search, R.id.img_key_search);
        assertEquals(search.getString(R.string.hint_key), latestToast());
        // The spaces around the keyword are dropped. The later history entry reads 本, and the
        // search returns the two goods whose names contain it.
        type(search, R.id.et_key_word, " 本 ");
        click(search, R.id.img_key_search);
        assertTrue(search.isFinishing());
        // Hands the keyword screen's result back to the home screen, which then opens the goods
        // list for that keyword.
        shadowOf(index).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(Arrays.asList("手账本", "真皮笔记本"), goodsNames(follow(index, GoodsListActivity.class)));

        BaseKeyWorldActivity again = open(BaseKeyWorldActivity.class, request);
        // Reopening the keyword screen shows the earlier search in its history. Picking that entry
        // returns it as key_words without any typing.
        waitFor("the history", () -> findText(again.findViewById(R.id.flex_key), "本") != null);
        clickText(again.findViewById(R.id.flex_key), "本");
        assertEquals("本", shadowOf(again).getResultIntent().getStringExtra("key_words"));

        click(index, R.id.tv_goods_index_hot_more);
        GoodsListActivity hot = follow(index, GoodsListActivity.class);
        assertEquals(Arrays.asList("手账本", "真皮笔记本", "木质相框"), goodsNames(hot));
        // Each click on the price header flips the order. The first click sorts by rising price
        // (木质相框, 手账本, 真皮笔记本), and the second reverses it.
        click(hot, R.id.tv_goods_list_price);
        waitFor("price rising", () -> goodsNames(hot).equals(Arrays.asList("木质相框", "手账本", "真皮笔记本")));
        click(hot, R.id.tv_goods_list_price);
        waitFor("price falling", () -> goodsNames(hot).equals(Arrays.asList("真皮笔记本", "手账本", "木质相框")));
    }

    private static GoodsDetailActivity detail(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods_id", goodsId);
        return loaded(open(GoodsDetailActivity.class, intent), R.id.tv_goods_title);
    }

    /**
     * Clicking either buy button opens the specification popup. Returns the popup's content view
     * for clicks inside it.
     */
    private static View buyPopup(GoodsDetailActivity detail, int button) {
        click(detail, button);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void goodsDetailShowsGalleryParametersAndPriceByStockAndBuysTheChosenSpecification() {
        ShopsIndexActivity index = loaded(open(ShopsIndexActivity.class), R.id.gv_goods_index_hot);
        ((GridView) index.findViewById(R.id.gv_goods_index_hot)).performItemClick(null, 0, 0);
        GoodsDetailActivity detail = loaded(follow(index, GoodsDetailActivity.class), R.id.tv_goods_title);
        assertEquals("手账本", ((TextView) detail.findViewById(R.id.tv_goods_title)).getText().toString());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The header's comment count and the comment text shown both come from the goods' two
        // comments.
        assertEquals("商品评价(2)", ((TextView) detail.findViewById(R.id.tv_shop_detail_comment_count)).getText().toString());
        assertNotNull(findText(detail.findViewById(R.id.ll_goods_detail_comment), "颜色和图片一样"));

        // The parameters popup may appear only after a delay, hence the wait. Its list holds the
        // goods' two parameters.
        click(detail, R.id.tv_shop_detail_type);
        waitFor("the parameters", () -> latestPopup() != null);
        ListView params = (ListView) latestPopup().getContentView().findViewById(R.id.lv_goods_para_w);
        assertEquals(2, params.getAdapter().getCount());

        // not logged in: buying leads to the login
        click(detail, R.id.tv_goods_detail_bottom);
        assertEquals("com.albetia.lovebook.LoginActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Once logged in, the same button opens the buy popup instead.
        loginSeededUser();
        View popup = buyPopup(detail, R.id.tv_goods_detail_bottom);
        // 红色 with A6 has no stock, so picking A6 shows the not_enough toast and leaves the size
        // unchosen. Confirming then asks for a size.
        clickText(popup, "红色");
        clickText(popup, "A6");
        assertEquals(detail.getString(R.string.not_enough), latestToast());
        popup.findViewById(R.id.tv_shop_detail_w_sure_huy).performClick();
        assertEquals("请选择尺寸", latestToast());
        clickText(popup, "蓝色");
        clickText(popup, "A6");
        // With 蓝色 and A6, the popup shows that specification's price and stock. One press of the
        // plus button raises the quantity from 1 to 2.
        assertEquals("90积分+¥35.00", ((TextView) popup.findViewById(R.id.tv_shop_detail_w_price)).getText().toString());
        assertEquals("库存8件", ((TextView) popup.findViewById(R.id.tv_shop_detail_w_stock)).getText().toString());
        popup.findViewById(R.id.tv_goods_detail_w_add).performClick();
        popup.findViewById(R.id.tv_shop_detail_w_sure_huy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopSureOrderActivity.class.getName(), buy.getComponent().getClassName());
        // The order screen receives goods 1, quantity 2 and the ids of the two chosen
        // specification values.
        assertEquals(Arrays.asList("1", "2", "2", "4"), Arrays.asList(buy.getStringExtra("goods_id"), buy.getStringExtra("buy_num"),
                buy.getStringExtra("first_specification_value_id"), buy.getStringExtra("second_specification_value_id")));
    }

    @Test
    public void anUnknownGoodsShowsNoData() {
        // Goods 99 is not in the store, so loading ends with the no-data text in the loading view
        // and the detail content is never added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods_id", "99");
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, intent);
        String noData = detail.getString(com.albetia.hhbaseutils.R.string.hh_no_data);
        waitFor("no data", () -> noData.equals(((TextView) detail.findViewById(com.albetia.hhbaseutils.R.id.hh_tv_loadding)).getText().toString()));
        assertNull(detail.findViewById(R.id.tv_goods_title));
    }

    @Test
    public void addToCartKeepsTheGoodsAndRefusesMoreThanTheStock() {
        loginSeededUser();
        GoodsDetailActivity detail = detail("2");
        // 棕色 alone is enough to buy goods 2. Five presses raise the quantity from 1 to 6.
        View popup = buyPopup(detail, R.id.tv_gmgd_add_shop_car);
        clickText(popup, "棕色");
        for (int i = 0; i < 5; i++) {
            popup.findViewById(R.id.tv_goods_detail_w_add).performClick();
        }
        popup.findViewById(R.id.tv_shop_detail_w_add_shop_car).performClick();
        waitFor("added", () -> "已加入购物车".equals(latestToast()));
        Map<String, Object> row = server.store.find("cart", "goods_id", "2");
        // The cart row stores user 1, quantity 6, first specification value 5, and 0 for the
        // absent second value.
        assertEquals(Arrays.asList("1", "6", "5", "0"), Arrays.asList(Store.str(row, "user_id"), Store.str(row, "buy_num"),
                Store.str(row, "first_specification_value_id"), Store.str(row, "second_specification_value_id")));
        // The reopened popup starts again at one piece. Adding that piece on top of the six
        // already in the cart is refused, and the row keeps 6.
        popup = buyPopup(detail, R.id.tv_gmgd_add_shop_car);
        popup.findViewById(R.id.tv_shop_detail_w_add_shop_car).performClick();
        waitFor("refused", () -> "库存不足".equals(latestToast()));
        assertEquals("6", Store.str(server.store.find("cart", "goods_id", "2"), "buy_num"));
    }

    @Test
    public void buyNowWithAChosenAddressAndCouponReachesTheCashier() {
        loginSeededUser();
        // Adding and then deleting the address leaves user 1 with none, so the order screen opens
        // without an address and refuses to submit.
        String addressId = addAddress();
        String couponId = addCoupon("2", "5");
        server.store.delete("addresses", "id", addressId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopSureOrderActivity.class).putExtra("goods_id", "1")
                .putExtra("buy_num", "2").putExtra("first_specification_value_id", "2").putExtra("second_specification_value_id", "4");
        ShopSureOrderActivity order = loaded(open(ShopSureOrderActivity.class, intent), R.id.tv_goods_add_order_submit);
        // The coupon button counts the single usable coupon. The points part of the total is 2
        // pieces × 90 = 180.
        assertEquals("1张可用", ((TextView) order.findViewById(R.id.tv_sso_choose_coupon)).getText().toString());
        assertEquals("180积分+¥80.00", ((TextView) order.findViewById(R.id.tv_goods_add_order_total)).getText().toString());
        click(order, R.id.tv_goods_add_order_submit);
        assertEquals(order.getString(R.string.please_choose_address), latestToast());

        addressId = addAddress();
        // The address chooser is started for a result with type "2". It is answered with the new
        // address and a freight of 10.
        click(order, R.id.tv_goods_add_order_address_choose);
        Intent chooser = answer(order, UserAddressListActivity.class, new Intent().putExtra("model", chosenAddress(addressId, "10")));
        assertEquals("2", chooser.getStringExtra("type"));
        click(order, R.id.tv_sso_choose_coupon);
        // Answering the coupon chooser with an amount of 5 lowers the total from ¥80.00 to ¥75.00
        // and leaves the points unchanged.
        answer(order, UserCouponListUsableActivity.class, new Intent().putExtra("coupon_id", couponId).putExtra("coupon_amount", "5"));
        assertEquals("180积分+¥75.00", ((TextView) order.findViewById(R.id.tv_goods_add_order_total)).getText().toString());
        type(order, R.id.et_goods_add_order_memo, "周末送");
        click(order, R.id.tv_goods_add_order_submit);
        // Submitting creates the order on the server and only then starts the cashier, hence the
        // wait.
        waitFor("the cashier", () -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Map<String, Object> row = server.store.find("goods_orders", "order_sn", pay.getStringExtra("order_sn"));
        // The cashier receives money 75.00 and pay_mark 4. The stored order has the same total,
        // state 1 and the memo that was typed.
        assertEquals(Arrays.asList("75.00", "75.00", "4", "1", "周末送"), Arrays.asList(pay.getStringExtra("money"),
                Store.str(row, "order_total_fees"), pay.getStringExtra("pay_mark"), Store.str(row, "order_state"), Store.str(row, "memo")));
        // The used coupon moves to state 2, and user 1's points are checked to be 820 after the
        // order.
        assertEquals("2", Store.str(server.store.find("coupons", "coupon_id", couponId), "state"));
        assertEquals("820", Store.str(server.store.find("users", "user_id", "1"), "points"));
    }
}
