/*
 * Checks the money screens against the server's store: income totals and paged records,
 * withdrawals behind the pay password, gifts to a member, the order cashier, recharge and VIP
 * payment. Every test starts logged in as the seeded user, whose balance is 300.00 and whose
 * withdrawable income is 1250.00. The helpers seed store rows and open screens the way the app
 * reaches them. Payments by balance alone change the store; payments that go on to Alipay or
 * WeChat are checked to leave orders, balances and applications unchanged. WeChat's reply is
 * replayed by opening the pay result screen from the intent the app queued.
 */
package com.albetia.lovebook.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.GiveListActivity;
import com.albetia.lovebook.MyIncomeActivity;
import com.albetia.lovebook.MyVipListActivity;
import com.albetia.lovebook.PayPswConfirm;
import com.albetia.lovebook.R;
import com.albetia.lovebook.WithDrawalsActivity;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserResuambleUploadTaskActivity;
import com.albetia.lovebook.simcpux.WXPayHelper;
import com.albetia.lovebook.ui.PayActivity;
import com.albetia.lovebook.ui.WjhPayVipActivity;
import com.albetia.lovebook.ui.WjhRechargeActivity;
import com.albetia.lovebook.ui.model.GiveListModel;
import com.albetia.lovebook.ui.model.IncomeChangeListModel;
import com.albetia.lovebook.ui.model.MyVipListModel;
import com.albetia.lovebook.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apistub.Store;

/** Income, withdrawals, gifts, the cashier, recharge and VIP payment; payments through Alipay/WeChat stay unpaid. */
public class MoneyTest extends AppTestCase {
    /** The seeded user's pay password (seed-a4.json). */
    private static final String PAY_PWD = "888888";

    @Before
    public void logIn() throws ReflectiveOperationException {
        loginSeededUser();
        // WXPayHelper keeps the WeChat API of the first context for the life of the process; each test has a new one.
        Field helper = WXPayHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // The field is static, so the reflective read and write take a null target; setAccessible
        // lets the write through whatever access modifier the field has.
        helper.set(null, null);
    }

    @Test
    public void incomeOpensFromTheUserCenterWithTotalsAndRecords() {
        MainActivity main = userCenter();
        click(main, R.id.tv_center_income);
        MyIncomeActivity income = follow(main, MyIncomeActivity.class);
        List<IncomeChangeListModel> rows = waitForRows(income.getWindow().getDecorView(), 2);
        // The totals agree: 1850.00 earned less 600.00 withdrawn leaves the 1250.00 balance.
        assertEquals("1250.00", text(income, R.id.tv_my_income_balance));
        assertEquals("1850.00", text(income, R.id.tv_my_income_all));
        assertEquals("600.00", text(income, R.id.tv_my_income_all_out));
        // The seeded withdrawal record is row 0 and the income of +1850.00 is row 1.
        assertEquals("提现申请", rows.get(0).getLog_title());
        assertEquals("+1850.00", rows.get(1).getAccount_change_fees());
    }

    @Test
    public void incomeRecordsLoadPageByPage() {
        // There are 2 seeded records and 30 inserted ones, 32 in all. The first page holds 30, so
        // the last 2 arrive only after scrolling to the end.
        MyIncomeActivity income = incomeWithAFullFirstPage();
        ListView list = (ListView) income.findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base);
        scrollToEnd(income, list);
        List<IncomeChangeListModel> rows = waitForRows(income.getWindow().getDecorView(), 32);
        // The last inserted record, 收益29, is row 0, and row 31 is a seeded record, since every
        // inserted title starts with 收益 and a number.
        assertEquals("收益29", rows.get(0).getLog_title());
        assertEquals("订单收益", rows.get(31).getLog_title());
    }

    @Test
    public void aScrollToTheEndWhileARefreshLoadsStartsNoSecondLoad() {
        MyIncomeActivity income = incomeWithAFullFirstPage();
        ListView list = (ListView) income.findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base);
        // The live threads are recorded before either load starts, and settle is given this set.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        income.onRefresh();
        // The scroll to the end comes while the refresh is still loading, which is the case under
        // test.
        scrollToEnd(income, list);
        settle(before);
        // Thirty rows means the scroll made during the refresh appended nothing.
        assertEquals("the refreshed first page alone", 30, rowCount(list));
        // A scroll made once the refresh has finished does load the 2 remaining records.
        scrollToEnd(income, list);
        List<IncomeChangeListModel> rows = waitForRows(income.getWindow().getDecorView(), 32);
        assertEquals("收益29", rows.get(0).getLog_title());
        assertEquals("订单收益", rows.get(31).getLog_title());
    }

    /** Thirty records more than the two given, so the first page of 30 is full; opened once it shows. */
    private MyIncomeActivity incomeWithAFullFirstPage() {
        for (int i = 0; i < 30; i++) {
            // Each record copies the first seeded record, with only its title changed; putting the
            // title into a new map leaves the seeded row itself untouched.
            Map<String, Object> log = new LinkedHashMap<>(server.store.table("account_logs").get(0));
            log.put("log_title", "收益" + i);
            server.store.insert("account_logs", "log_id", log);
        }
        MyIncomeActivity income = open(MyIncomeActivity.class);
        // Waiting for all 30 rows means the first page is complete before the caller scrolls or
        // refreshes.
        waitForRows(income.getWindow().getDecorView(), 30);
        return income;
    }

    @Test
    public void aWithdrawalIsAppliedForAfterThePayPasswordAndShowsInTheRecords() {
        // The account is marked default, so the withdrawal screen shows it without a choice being
        // made.
        addAccount("alice@pay.example");
        WithDrawalsActivity withdraw = openWithdrawals();
        waitFor("the default account", () -> text(withdraw, R.id.tv_tixian_account_num).contains("alice@pay.example"));
        assertEquals("1250.00", text(withdraw, R.id.tv_tixian_can_balance));
        type(withdraw, R.id.et_tixian_amount, "200");
        click(withdraw, R.id.tv_tixian_sure);
        waitForToast(R.string.tixian_su);
        // After success the withdrawal screen starts the income screen. There the withdrawal is a
        // third record of -200.00, and the balance is 1250.00 - 200.00 = 1050.00.
        MyIncomeActivity income = follow(withdraw, MyIncomeActivity.class);
        List<IncomeChangeListModel> rows = waitForRows(income.getWindow().getDecorView(), 3);
        assertEquals("-200.00", rows.get(0).getAccount_change_fees());
        assertEquals("1050.00", text(income, R.id.tv_my_income_balance));
        assertEquals("200.00", Store.str(server.store.table("withdrawals").get(0), "withdrawals_amount"));
    }

    @Test
    public void withdrawalMistakesAreTold() {
        MyIncomeActivity income = open(MyIncomeActivity.class);
        waitForRows(income.getWindow().getDecorView(), 2);
        click(income, R.id.tv_my_income_more);
        PayPswConfirm confirm = follow(income, PayPswConfirm.class);
        // An empty password is refused on the screen; the wrong password "000000" is refused with
        // the server's message.
        click(confirm, R.id.tv_ppc_sure);
        waitForToast(R.string.screens_input_pay_psw);
        type(confirm, R.id.et_ppc_psw, "000000");
        click(confirm, R.id.tv_ppc_sure);
        waitFor("the wrong password", () -> "支付密码错误".equals(latestToast()));
        // No activity was started, so a wrong password does not lead on to the withdrawal page.
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // With the user's accounts deleted, the withdrawal page has no account and asks for one.
        server.store.delete("user_accounts", "user_id", "1");
        WithDrawalsActivity withdraw = openWithdrawals();
        type(withdraw, R.id.et_tixian_amount, "200");
        click(withdraw, R.id.tv_tixian_sure);
        waitForToast(R.string.choose_account);
        addAccount("alice@pay.example");
        // A fresh withdrawal page is opened so that it loads the new default account.
        WithDrawalsActivity again = openWithdrawals();
        waitFor("the default account", () -> again.findViewById(R.id.ll_tixian_account).getVisibility() == View.VISIBLE);
        type(again, R.id.et_tixian_amount, "150");
        click(again, R.id.tv_tixian_sure);
        // 150 is refused with amount_error. 1300 is more than the 1250.00 balance and is refused
        // with tixian_amount_error.
        waitForToast(R.string.amount_error);
        type(again, R.id.et_tixian_amount, "1300");
        click(again, R.id.tv_tixian_sure);
        waitForToast(R.string.tixian_amount_error);
        // No refused attempt wrote a withdrawal.
        assertTrue(server.store.table("withdrawals").isEmpty());
    }

    @Test
    public void theGiftListGivesToAChosenMember() {
        GiveListActivity gifts = open(GiveListActivity.class);
        List<GiveListModel> given = waitForRows(gifts.getWindow().getDecorView(), 2);
        // The amount shown is the user's 300.00 balance, which funds the gift.
        assertEquals("¥300.00", text(gifts, R.id.tv_give_list_amount));
        assertEquals("小雨", given.get(0).getNick_name());
        click(gifts, R.id.tv_give_list_song);
        MyVipListActivity members = follow(gifts, MyVipListActivity.class);
        List<MyVipListModel> vips = waitForRows(members.getWindow().getDecorView(), 2);
        assertEquals("阿杰", vips.get(0).getNick_name());
        // Row 0 is member 801, the one whose balance is checked afterwards.
        clickRow(pageList(members), 0);
        PayPswConfirm confirm = follow(members, PayPswConfirm.class);
        type(confirm, R.id.et_ppc_psw, PAY_PWD);
        click(confirm, R.id.tv_ppc_sure);
        // A correct password without an amount is refused and asks for the amount.
        waitForToast(R.string.screens_input_give_amount);
        type(confirm, R.id.et_ppc_amount, "500");
        click(confirm, R.id.tv_ppc_sure);
        // 500 is more than the 300.00 balance, so the server refuses it.
        waitFor("too little money", () -> "余额不足".equals(latestToast()));
        type(confirm, R.id.et_ppc_amount, "30");
        click(confirm, R.id.tv_ppc_sure);
        waitFor("the gift", confirm::isFinishing);
        // 300.00 - 30.00 leaves 270.00, and the chosen member now holds 30.00.
        assertEquals("270.00", Store.str(server.store.find("users", "user_id", "1"), "recharge_amount"));
        assertEquals("30.00", Store.str(server.store.find("users", "user_id", "801"), "recharge_amount"));
        GiveListActivity after = open(GiveListActivity.class);
        // The new gift is row 0 of three records.
        assertEquals("阿杰", MoneyTest.<GiveListModel>waitForRows(after.getWindow().getDecorView(), 3).get(0).getNick_name());
        assertEquals("¥270.00", text(after, R.id.tv_give_list_amount));
    }

    @Test
    public void theCashierPaysAnOrderWhollyFromTheBalance() {
        addOrder("SN100", "120.00");
        PayActivity pay = openCashier("SN100", "120.00");
        // The 300.00 balance covers the 120.00 order, so no line with a remainder to pay is shown.
        assertEquals(View.GONE, pay.findViewById(R.id.tv_pay_need_to_pay).getVisibility());
        click(pay, R.id.tv_pay_sure);
        // Confirming before any way of paying is chosen only prompts for one.
        waitForToast(R.string.hint_pay_way);
        click(pay, R.id.cb_pay_balance);
        click(pay, R.id.tv_pay_sure);
        waitForToast(R.string.pay_su);
        assertTrue(pay.isFinishing());
        // Paying moves the order from state 1 to 2 and takes 120.00 from the balance: 300.00 -
        // 120.00 = 180.00.
        assertEquals("2", Store.str(server.store.find("orders", "order_sn", "SN100"), "order_state"));
        assertEquals("180.00", Store.str(server.store.find("users", "user_id", "1"), "recharge_amount"));
        // After the order is paid, the cashier starts the upload task screen.
        assertEquals(UserResuambleUploadTaskActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hybridAlipayAndWechatPaymentsStayUnpaid() {
        addOrder("SN200", "500.00");
        PayActivity pay = openCashier("SN200", "500.00");
        // 500.00 - 300.00 = 200.00 remains to pay beyond the balance.
        assertEquals("还需支付¥200.00", text(pay, R.id.tv_pay_need_to_pay));
        click(pay, R.id.cb_pay_balance);
        // Choosing the balance for a larger order also checks Alipay for the remainder.
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.cb_pay_alipay)).isChecked());
        click(pay, R.id.tv_pay_sure);
        // The test waits only until the hybrid cashier request reaches the server, then tries
        // WeChat on the same screen.
        waitFor("the cashier", () -> server.calls.contains("hybridpaycashier"));
        pause();
        click(pay, R.id.cb_pay_wechat);
        click(pay, R.id.tv_pay_sure);
        wechatAnswers();
        waitForToast(R.string.wx_pay_cancel);
        // After WeChat's cancel the cashier stays open. The order keeps state 1 and the balance
        // stays 300.00, so no part of the balance was taken.
        assertFalse(pay.isFinishing());
        assertEquals("1", Store.str(server.store.find("orders", "order_sn", "SN200"), "order_state"));
        assertEquals("300.00", Store.str(server.store.find("users", "user_id", "1"), "recharge_amount"));

        // An order number the server does not know is refused with order_error.
        PayActivity unknown = openCashier("NO-SUCH", "10.00");
        click(unknown, R.id.cb_pay_balance);
        click(unknown, R.id.tv_pay_sure);
        waitForToast(R.string.order_error);
    }

    @Test
    public void aRechargeFromTheGiftListEndsUnpaidAtAlipay() {
        GiveListActivity gifts = open(GiveListActivity.class);
        waitForRows(gifts.getWindow().getDecorView(), 2);
        // The view with id 0 on the gift list opens the recharge screen.
        gifts.findViewById(0).performClick();
        WjhRechargeActivity recharge = follow(gifts, WjhRechargeActivity.class);
        waitFor("the rebate", () -> recharge.findViewById(R.id.tv_recharge_amount) != null);
        // Before any amount is typed the line shows 0.00 arriving and the 10.00 minimum.
        assertEquals("实际到账¥0.00（最低充值¥10.00）", text(recharge, R.id.tv_recharge_amount));
        click(recharge, R.id.tv_recharge_sure);
        waitForToast(R.string.input_chongzhi_amount);
        type(recharge, R.id.et_recharge_amount, "5");
        click(recharge, R.id.tv_recharge_sure);
        // An empty amount, and then 5, which is under the 10.00 minimum shown, are both refused
        // before any recharge row exists.
        waitForToast(R.string.amount_zreo);
        type(recharge, R.id.et_recharge_amount, "100");
        // Typing 100 updates the arrival line at once to 105.00, and the recharge row records
        // 105.00 rather than the typed 100.
        assertEquals("实际到账¥105.00（最低充值¥10.00）", text(recharge, R.id.tv_recharge_amount));
        click(recharge, R.id.tv_recharge_sure);
        waitFor("the recharge", () -> !server.store.table("recharges").isEmpty());
        pause();
        Map<String, Object> row = server.store.table("recharges").get(0);
        assertEquals("105.00", Store.str(row, "recharge_amount"));
        assertEquals("1", Store.str(row, "pay_type"));
        // The recharge is left unpaid: the screen stays open and the balance is still 300.00.
        assertFalse(recharge.isFinishing());
        assertEquals("300.00", Store.str(server.store.find("users", "user_id", "1"), "recharge_amount"));
    }

    @Test
    public void payingToBecomeVipEndsUnpaidAtWechat() {
        // payFrom "1" and money "199.00" are the extras the VIP payment screen reads here. Its
        // amount line shows the money.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WjhPayVipActivity.class)
                .putExtra("payFrom", "1").putExtra("money", "199.00");
        WjhPayVipActivity vip = open(WjhPayVipActivity.class, intent);
        assertEquals("需支付¥199.00", text(vip, R.id.tv_pv_pay_money));
        click(vip, R.id.tv_pv_sure);
        // With no team application on the server yet, paying is refused with order_error.
        waitForToast(R.string.order_error);
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("application_sn", "VIP1");
        application.put("user_id", "1");
        application.put("price", "199.00");
        application.put("state", "0");
        // The row is added straight to the table, keeping the map object, so it can be read back
        // below.
        server.store.table("team_applications").add(application);
        RadioGroup ways = (RadioGroup) vip.findViewById(R.id.rg_pv_pay);
        // Checks the second radio button of the pay-way group, which is the WeChat path, as the
        // cancel toast below shows.
        ways.check(ways.getChildAt(1).getId());
        click(vip, R.id.tv_pv_sure);
        wechatAnswers();
        waitForToast(R.string.wx_pay_cancel);
        assertFalse(vip.isFinishing());
        // The map added to the table is read directly; state "0" means the cancelled payment left
        // the application unmarked.
        assertEquals("0", Store.str(application, "state"));
    }

    /** WeChat answers the pay request through the app's pay result screen, as it does on a phone. */
    private static void wechatAnswers() {
        waitFor("WeChat's answer", () -> {
            // peek leaves the intent queued, so it is checked without being used up.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && WXPayEntryActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // getNextStartedActivity takes the same queued intent, and the pay result screen is opened
        // with it.
        open(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void addAccount(String accountNo) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("user_id", "1");
        account.put("account_type", "1");
        account.put("account_no", accountNo);
        account.put("card_holder_name", "小爱");
        account.put("true_name", "小爱");
        // is_default "1" makes this the account that the withdrawal page shows.
        account.put("is_default", "1");
        server.store.insert("user_accounts", "user_account_id", account);
    }

    private static void addOrder(String sn, String total) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_sn", sn);
        order.put("user_id", "1");
        order.put("total_price", total);
        // State "1" is the unpaid order; paying from the balance moves it to "2".
        order.put("order_state", "1");
        server.store.insert("orders", "order_id", order);
    }

    /** The withdrawal page, reached from income through the pay password. */
    private static WithDrawalsActivity openWithdrawals() {
        MyIncomeActivity income = open(MyIncomeActivity.class);
        // Waiting for the balance means the income screen has loaded before its button is tapped.
        waitFor("the balance", () -> !text(income, R.id.tv_my_income_balance).isEmpty());
        click(income, R.id.tv_my_income_more);
        PayPswConfirm confirm = follow(income, PayPswConfirm.class);
        type(confirm, R.id.et_ppc_psw, PAY_PWD);
        click(confirm, R.id.tv_ppc_sure);
        // The confirm screen finishes once the password is accepted, and it then starts the
        // withdrawal page.
        waitFor("the pay password check", confirm::isFinishing);
        WithDrawalsActivity withdraw = follow(confirm, WithDrawalsActivity.class);
        waitFor("the withdrawal page", () -> withdraw.findViewById(R.id.tv_tixian_sure) != null);
        return withdraw;
    }

    /** The cashier as an order's pay button opens it. */
    private static PayActivity openCashier(String sn, String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("type", 1).putExtra("pay_mark", "1").putExtra("order_sn", sn).putExtra("money", money);
        PayActivity pay = open(PayActivity.class, intent);
        waitFor("the balance", () -> pay.findViewById(R.id.tv_pay_have_blance) != null);
        // Every cashier opened here starts from the seeded 300 balance, shown with one decimal.
        assertEquals("账户余额¥300.0", text(pay, R.id.tv_pay_have_blance));
        return pay;
    }
}
