/*
 * Drives the distribution centre as user 1 with its role set first, moving between screens by
 * clicking a view and following the activity it starts. The first test checks the balance, the
 * four order tabs with the team totals, the commission records and the withdraw hand-off. The
 * second points the API at a port where nothing answers, so the user info never arrives. The third
 * opens the centre directly with a money extra, as a member.
 */
package com.albetia.lovebook.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.PayPswConfirm;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.WjhDistributionCenterActivity;
import com.albetia.lovebook.ui.WjhDistributionDetailsListActivity;
import com.albetia.lovebook.ui.WjhDistributionOrderActivity;
import com.albetia.lovebook.ui.model.IncomeChangeListModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/**
 * The distribution centre: the team's orders by state with the totals and the commission records. The
 * team: 阿美 and 小林 (level 1, 10%), 大华 under 阿美 (level 2, 5%), each with one order (seed-a13.json).
 */
public class DistributionTest extends TeamTestCase {

    @Test
    public void theCentreShowsTheTeamsOrdersByStateAndTheCommissions() {
        logIn("2");
        MainActivity main = userCenter();
        // The centre is reached from the user center, whose override already waited for the
        // balance 1250.00 that the centre repeats.
        click(main, R.id.tv_uc_distribution_center);
        WjhDistributionCenterActivity centre = follow(main, WjhDistributionCenterActivity.class);
        assertEquals("1250.00", textOrEmpty(centre, R.id.tv_dc_money));
        assertEquals(string(R.string.dc_can_ti_xian_money), textOrEmpty(centre, R.id.tv_dc_tx_money));

        click(centre, R.id.tv_dc_distribution_order);
        WjhDistributionOrderActivity orders = follow(centre, WjhDistributionOrderActivity.class);
        // Polls until every tab has its data: the whole list with all three orders and one order
        // in each of tabs 1 to 3. list() stays null until an adapter is set.
        waitFor("every tab", () -> rowCount(list(tab(orders, 0))) == 3 && rowCount(list(tab(orders, 1))) == 1
                && rowCount(list(tab(orders, 2))) == 1 && rowCount(list(tab(orders, 3))) == 1);
        // The totals are the whole team's, whichever tab loaded last: 10% of 100 and 58, 5% of 200.
        assertEquals("分销订单(3)", textOrEmpty(orders, R.id.tv_do_order_num));
        // The sum is 10.00 + 5.80 + 10.00 = 25.80.
        assertEquals("预计收益：¥25.80", textOrEmpty(orders, R.id.tv_do_will_earn));
        ListView all = list(tab(orders, 0));
        // The first row of the whole list is 大华's 200.00 order.
        assertEquals("旅行照片书", textOrEmpty(row(all, 0), R.id.tv_ido_order_type));
        assertEquals("大华", textOrEmpty(row(all, 0), R.id.tv_ido_name));
        assertEquals("金额：¥200.00", textOrEmpty(row(all, 0), R.id.tv_ido_price));
        assertEquals("小林", textOrEmpty(row(list(tab(orders, 1)), 0), R.id.tv_ido_name));
        assertEquals("阿美", textOrEmpty(row(list(tab(orders, 2)), 0), R.id.tv_ido_name));

        // The centre is still open after following to the orders screen, so its other entries can
        // be clicked in turn.
        click(centre, R.id.tv_dc_commision_details);
        WjhDistributionDetailsListActivity details = follow(centre, WjhDistributionDetailsListActivity.class);
        assertEquals(string(R.string.dc_commision_details), textOrEmpty(details, R.id.hh_tv_top_title));
        waitFor("the commissions", () -> rowCount(list(details.getWindow().getDecorView())) == 1);
        IncomeChangeListModel record = (IncomeChangeListModel) list(details.getWindow().getDecorView()).getItemAtPosition(1);
        assertEquals("订单收益", record.getLog_title());

        click(centre, R.id.tv_dc_ti_xian);
        // Withdrawing hands the same balance to the payment-password screen as its "balance"
        // extra.
        assertEquals("1250.00", follow(centre, PayPswConfirm.class).getIntent().getStringExtra("balance"));
    }

    @Test
    public void theCentreEntryDoesNothingWhileTheUserInfoIsMissing() {
        logIn("2");
        // Every request now fails, so the user info the entry needs is never loaded.
        System.setProperty("lovebook.api.base", "http://127.0.0.1:1");
        // Threads alive now are kept so that settle can wait for those the main screen starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The base helper is called because the override waits for a balance that cannot arrive.
        MainActivity main = AppTestCase.userCenter();
        settle(before);
        click(main, R.id.tv_uc_distribution_center);
        assertFalse(main.isFinishing());
        // The entry neither leaves the main screen nor starts an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aMemberMissesTheCommissionAndCannotWithdraw() {
        logIn("1");
        // Opened directly with money "8.00", because a member in role 1 is not sent here from the
        // user center.
        WjhDistributionCenterActivity centre = open(WjhDistributionCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WjhDistributionCenterActivity.class).putExtra("money", "8.00"));
        // A member sees the missed-money hint in place of the withdrawable one.
        assertEquals(string(R.string.dc_miss_money), textOrEmpty(centre, R.id.tv_dc_tx_money));
        click(centre, R.id.tv_dc_ti_xian);
        waitForToast(R.string.dc_level_get_money);
        // Withdrawing is refused with the level toast and nothing is started.
        assertEquals(null, shadowOf(centre).getNextStartedActivity());
    }
}
