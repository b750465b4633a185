/*
 * Shop tests against the stub server's store. Supplier goods are taken for points at a chosen
 * supplier and then refunded. My exchanges are listed by state tab and receipt is confirmed. A
 * comment with pictures is added and read back. A work is ordered with points and an address, then
 * sent to the cashier. Each test drives the screens and then checks the stored rows, handing
 * activity results back by hand. The list helpers wait for a list's first page, and clickDialog
 * clicks inside the newest dialog and drains the main looper.
 */
package com.albetia.lovebook.shop;

import static com.albetia.lovebook.shop.ShopTest.addAddress;
import static com.albetia.lovebook.shop.ShopTest.answer;
import static com.albetia.lovebook.shop.ShopTest.chosenAddress;
import static com.albetia.lovebook.shop.ShopTest.clickText;
import static com.albetia.lovebook.shop.ShopTest.findText;
import static com.albetia.lovebook.shop.ShopTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.SureOrderActivity;
import com.albetia.lovebook.second.activity.shops.GoodsDetailActivity;
import com.albetia.lovebook.second.activity.shops.ShopSureOrderActivity;
import com.albetia.lovebook.second.activity.shops.ShopsCommentAddActivity;
import com.albetia.lovebook.second.activity.shops.ShopsGoodsAgentListActivity;
import com.albetia.lovebook.second.activity.shops.ShopsGoodsCommentActivity;
import com.albetia.lovebook.second.activity.shops.UserExchangeActivity;
import com.albetia.lovebook.second.activity.shops.UserExchangeDetailActivity;
import com.albetia.lovebook.second.activity.user.UserAddressListActivity;
import com.albetia.lovebook.second.frag.shops.UserExchangeFragment;
import com.albetia.lovebook.second.model.SureOrderGoodsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apistub.Store;

/** Supplier goods, comments, my exchanges and the work order. */
public class ExchangeTest extends AppTestCase {

    /**
     * Waits for the activity's standard hh_lv_base list.
     */
    private static ListView list(Activity activity) {
        return list(() -> activity.findViewById(R.id.hh_lv_base));
    }

    /** The list once its first page shows. */
    private static ListView list(java.util.function.Supplier<View> find) {
        // The supplier is called again on each poll, because the view may not exist yet. The wait
        // ends when the adapter holds more items than headers, meaning at least one data row.
        waitFor("the list", () -> {
            ListView list = (ListView) find.get();
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
        });
        return (ListView) find.get();
    }

    private static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void supplierGoodsAreTakenAtTheChosenSupplierForPointsAndCanBeRefunded() {
        loginSeededUser();
        addAddress();
        // Latitude and longitude are stored before the order screen opens.
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "lat", "31.23");
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "lng", "121.47");
        // Goods 4, one piece, with both specification ids set to "0".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopSureOrderActivity.class).putExtra("goods_id", "4")
                .putExtra("buy_num", "1").putExtra("first_specification_value_id", "0").putExtra("second_specification_value_id", "0");
        ShopSureOrderActivity order = open(ShopSureOrderActivity.class, intent);
        waitFor("the order", () -> order.findViewById(R.id.tv_goods_add_order_submit) != null);
        // Submitting before choosing a supplier only shows the please_choose_merchant toast.
        click(order, R.id.tv_goods_add_order_submit);
        assertEquals(order.getString(R.string.please_choose_merchant), latestToast());

        click(order, R.id.tv_goods_add_order_merchant_choose);
        // A start for a result is queued in both of Robolectric's started lists. Draining the
        // plain one here means the wait after submitting sees only the page the order opens.
        Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
        shadowOf(order).getNextStartedActivity();
        ShopsGoodsAgentListActivity agents = open(ShopsGoodsAgentListActivity.class, request);
        ListView list = list(agents);
        assertEquals(Arrays.asList("城南门店", "城北门店"), texts(list, R.id.tv_goods_agent_name));
        // Header count + 1 is the second supplier; the click needs no row view.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertTrue(agents.isFinishing());
        // The supplier list's result is delivered to the order with the same request intent.
        shadowOf(order).receiveResult(request, Activity.RESULT_OK, shadowOf(agents).getResultIntent());
        assertEquals("城北门店", text(order, R.id.tv_goods_add_order_merchant_name));
        click(order, R.id.tv_goods_add_order_submit);
        waitFor("the order made", () -> shadowOf(order).peekNextStartedActivity() != null);
        Intent next = shadowOf(order).getNextStartedActivity();
        // nothing to pay: the exchange detail, with the code to show at the supplier
        assertEquals(UserExchangeDetailActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> row = server.store.find("goods_orders", "order_id", next.getStringExtra("order_id"));
        // Order state 2, supplier user 1102 and total fees 0.00 show the goods were paid wholly
        // with points.
        assertEquals(Arrays.asList("2", "1102", "0.00"), Arrays.asList(Store.str(row, "order_state"),
                Store.str(row, "shop_user_id"), Store.str(row, "order_total_fees")));
        // The seeded user is left with 700 points.
        assertEquals("700", Store.str(server.store.find("users", "user_id", "1"), "points"));

        UserExchangeDetailActivity detail = open(UserExchangeDetailActivity.class, next);
        waitFor("the detail", () -> detail.findViewById(R.id.ll_sgod_qr) != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_sgod_qr).getVisibility());
        assertEquals("待发货", text(detail, R.id.tv_goods_order_detail_order_state));
        // The first button asks for a refund through a reason dialog.
        click(detail, R.id.tv_goods_order_detail_btn_1);
        // An empty reason keeps the dialog open and shows the input_refund_reason toast.
        clickDialog(R.id.tv_input_pay_pwd_sure);
        assertEquals(detail.getString(R.string.input_refund_reason), latestToast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_pay_pwd)).setText("不想要了");
        clickDialog(R.id.tv_input_pay_pwd_sure);
        waitFor("the refund", () -> "退款中".equals(text(detail, R.id.tv_goods_order_detail_order_state)));
        // The order row now holds refund state 2 with the typed reason.
        assertEquals(Arrays.asList("2", "不想要了"), Arrays.asList(Store.str(row, "refund_state"), Store.str(row, "refund_reason")));
    }

    @Test
    public void myExchangesListTheOrdersByStateAndConfirmReceipt() {
        loginSeededUser();
        UserExchangeActivity exchanges = open(UserExchangeActivity.class);
        List<Fragment> tabs = new ArrayList<>();
        // Only UserExchangeFragment instances count as tabs; there are five of them.
        for (Fragment f : exchanges.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserExchangeFragment) {
                tabs.add(f);
            }
        }
        assertEquals(5, tabs.size());
        // The supplier returns null until tab 0's view exists.
        ListView all = list(() -> tabs.get(0).getView() == null ? null : tabs.get(0).getView().findViewById(R.id.hh_lv_base));
        // Order G202601020002 is listed before G202601010001.
        assertEquals(Arrays.asList("G202601020002", "G202601010001"), texts(all, R.id.tv_my_exchange_order_sn));
        assertEquals(Arrays.asList("待评价", "待收货"), texts(all, R.id.tv_my_exchange_order_state));
        // Tab index 3 lists only the order awaiting receipt.
        ListView shipped = list(() -> tabs.get(3).getView() == null ? null : tabs.get(3).getView().findViewById(R.id.hh_lv_base));
        assertEquals(Arrays.asList("G202601010001"), texts(shipped, R.id.tv_my_exchange_order_sn));

        // The second data row is order 1, the one awaiting receipt.
        all.performItemClick(null, all.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(exchanges).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("order_id"));
        UserExchangeDetailActivity page = open(UserExchangeDetailActivity.class, detail);
        waitFor("the detail", () -> page.findViewById(R.id.tv_goods_order_detail_order_sn) != null);
        assertEquals("G202601010001", text(page, R.id.tv_goods_order_detail_order_sn));
        assertEquals("颜色:红色", text(page, R.id.tv_order_goods_list_specification_first));
        // For this order the first button confirms receipt, which moves the order to state 4.
        click(page, R.id.tv_goods_order_detail_btn_1);
        waitFor("received", () -> "已确认收货".equals(latestToast()));
        assertEquals("4", Store.str(server.store.find("goods_orders", "order_id", "1"), "order_state"));
        click(page, R.id.hh_tv_top_back);
        // Going back hands the detail's result to the list, which updates that row's state.
        shadowOf(exchanges).receiveResult(detail, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // the opened row takes the new state
        assertEquals(Arrays.asList("待评价", "待评价"), texts(all, R.id.tv_my_exchange_order_state));

        // After receipt the same button opens the comment page for that order's goods.
        click(page, R.id.tv_goods_order_detail_btn_1);
        Intent comment = shadowOf(page).getNextStartedActivity();
        assertEquals(ShopsCommentAddActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("手账本", comment.getStringExtra("goods_name"));
    }

    /**
     * Writes seven bytes to a cache file and returns its path, for use as a chosen picture.
     */
    private static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file.getPath();
    }

    @Test
    public void aCommentWithPicturesIsAddedToTheGoodsComments() throws IOException {
        loginSeededUser();
        GoodsDetailActivity detail = open(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods_id", "1"));
        waitFor("the detail", () -> detail.findViewById(R.id.ll_goods_detail_all_comment) != null);
        click(detail, R.id.ll_goods_detail_all_comment);
        ShopsGoodsCommentActivity all = follow(detail, ShopsGoodsCommentActivity.class);
        // Goods 1 already has two comments.
        assertEquals(Arrays.asList("颜色和图片一样", "纸张很厚，不洇墨"), texts(list(all), R.id.tv_shop_comment_contnt));

        // The comment is added for order 2, whose goods are id 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsCommentAddActivity.class).putExtra("order_id", "2")
                .putExtra("goods_name", "钢笔").putExtra("goods_img", server.baseUrl() + "/img/goods3.png");
        ShopsCommentAddActivity add = open(ShopsCommentAddActivity.class, intent);
        // Submitting with nothing typed shows the please_add_comment toast.
        click(add, R.id.hh_tv_top_more);
        assertEquals(add.getString(R.string.please_add_comment), latestToast());
        GridView pictures = (GridView) add.findViewById(R.id.gv_comment_img);
        // Clicking the first grid cell opens the picker; answer gives it two picture paths.
        pictures.performItemClick(null, 0, 0);
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture("a.png"), picture("b.png")));
        Intent picker = answer(add, HHPhotoSelectWithPreviewActivity.class,
                new Intent().putStringArrayListExtra(HHPhotoSelectWithPreviewActivity.FLAG_RESULT, chosen));
        // The picker is asked for up to 9 pictures.
        assertEquals(9, picker.getIntExtra(HHPhotoSelectWithPreviewActivity.FLAG_SELECT_COUNT, 0));
        // After two pictures are chosen the grid holds three cells.
        assertEquals(3, ((GridView) add.findViewById(R.id.gv_comment_img)).getAdapter().getCount());
        ((RatingBar) add.findViewById(R.id.rb_comment)).setRating(4);
        type(add, R.id.et_comment_content, "笔尖顺滑");
        click(add, R.id.hh_tv_top_more);
        waitFor("the comment", add::isFinishing);
        assertEquals("评论成功", latestToast());
        // Commenting moves order 2 to state 5.
        assertEquals("5", Store.str(server.store.find("goods_orders", "order_id", "2"), "order_state"));

        ShopsGoodsCommentActivity pen = open(ShopsGoodsCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopsGoodsCommentActivity.class).putExtra("goods_id", "3"));
        ListView comments = list(pen);
        assertEquals(Arrays.asList("笔尖顺滑"), texts(comments, R.id.tv_shop_comment_contnt));
        Map<String, Object> comment = server.store.find("goods_comments", "goods_id", "3");
        // A rating of 4 is stored as score 4.0.
        assertEquals("4.0", Store.str(comment, "score"));
        List<Map<String, Object>> images = server.store.where("goods_comment_imgs", "comment_id", Store.str(comment, "comment_id"));
        assertEquals(2, images.size());
        // The first stored image must resolve to an upload the stub server received.
        assertNotNull(server.upload(Store.str(images.get(0), "source_img")));
    }

    @Test
    public void aWorkIsOrderedWithPointsAndAChosenAddressThenPaidAtTheCashier() {
        loginSeededUser();
        // Removing the user's addresses makes the first checkout stop for want of an address.
        server.store.delete("addresses", "user_id", "1");
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("product_id", "9001");
        product.put("product_name", "照片书");
        product.put("product_price", "20.00");
        product.put("freight", "8");
        // Product 9001 costs 20.00 with freight 8.
        server.store.table("products").add(product);
        WorkInfoModel work = new WorkInfoModel();
        work.setProduct_id("9001");
        work.setWork_name("我的照片书");
        work.setPosition_info("[]");
        // The work is saved locally, and its new row id becomes the goods' work_id.
        long workId = LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).insertWorkNew(work);
        SureOrderGoodsModel goods = new SureOrderGoodsModel();
        goods.setProduct_id("9001");
        goods.setWork_id(String.valueOf(workId));
        goods.setWork_name("我的照片书");
        goods.setBuy_num("2");
        goods.setPage_num("1");
        goods.setPrice("20.00");
        SureOrderActivity order = open(SureOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class).putExtra("model", goods));
        waitFor("the order", () -> order.findViewById(R.id.tv_shop_car_all_price) != null);
        // 2 × 20.00 + 8 freight = 48.00.
        assertEquals("¥48.00", text(order, R.id.tv_shop_car_all_price));
        // 200 points are offered against 20.00, that is ten points per yuan.
        assertEquals("可用积分1000，本次使用200积分，抵扣¥20.00", text(order, R.id.tv_sure_order_points));
        click(order, R.id.cb_sure_order_points);
        // Using the points gives 48.00 − 20.00 = 28.00.
        assertEquals("¥28.00", text(order, R.id.tv_shop_car_all_price));
        click(order, R.id.tv_shop_car_statement);
        clickDialog(R.id.tv_dialog_sure);
        // Confirming with no address shows the choose_address_info toast.
        assertEquals(order.getString(R.string.choose_address_info), latestToast());

        String addressId = addAddress();
        click(order, R.id.tv_choose_receive_address);
        // The address list answers with the new address, and the total stays 28.00.
        answer(order, UserAddressListActivity.class, new Intent().putExtra("model", chosenAddress(addressId, "8")));
        assertEquals("¥28.00", text(order, R.id.tv_shop_car_all_price));
        click(order, R.id.tv_shop_car_statement);
        clickDialog(R.id.tv_dialog_sure);
        waitFor("the cashier", order::isFinishing);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Map<String, Object> row = server.store.find("orders", "order_sn", pay.getStringExtra("order_sn"));
        // The cashier gets 28.00 with pay_mark 1, and the order row stores the same total, state 1
        // and 200 points used.
        assertEquals(Arrays.asList("28.00", "28.00", "1", "1", "200"), Arrays.asList(pay.getStringExtra("money"),
                Store.str(row, "total_price"), pay.getStringExtra("pay_mark"), Store.str(row, "order_state"), Store.str(row, "use_points")));
        // 1000 − 200 = 800 points remain.
        assertEquals("800", Store.str(server.store.find("users", "user_id", "1"), "points"));
    }
}
