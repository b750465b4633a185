/*
 * Tests joining the promotion team: a member applies as VIP with a gift and a concession code, and
 * a store applies as partner with an industry and an ID photo. It also covers the older join
 * screen's costs and state check, and the agents list with an agent's orders. A successful
 * application finishes the apply screen and starts the VIP pay screen. The tests compare its
 * extras with the newest row of team_applications in the stub store. Helpers wait for the option
 * lists, fill the contact with a faked region answer and read that newest row.
 */
package com.albetia.lovebook.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamApplyActivity;
import com.albetia.lovebook.ui.MyDaiLiActivity;
import com.albetia.lovebook.ui.WjhJoinPromotionTeamActivity;
import com.albetia.lovebook.ui.WjhMyPartnerOrderActivity;
import com.albetia.lovebook.ui.WjhPayVipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import apistub.Store;

/** The promotion team: applying as VIP (a member) or partner (a store) with a gift, on to the pay screen; my agents. */
public class PromotionTest extends TeamTestCase {

    /**
     * Waits until the view exists and has an adapter, since the options come from the server.
     */
    private static AdapterView<?> choices(Activity apply, int id) {
        waitFor("the choices", () -> apply.findViewById(id) != null && ((AdapterView<?>) apply.findViewById(id)).getAdapter() != null);
        return (AdapterView<?>) apply.findViewById(id);
    }

    /** Fills the contact, picks the region 广东省 广州市 天河区 as the region list answers it, and the street. */
    private static void fillContact(UserJoinPromotionTeamApplyActivity apply) {
        type(apply, R.id.et_sujptai_name, "张小爱");
        type(apply, R.id.et_sujptai_tel, "13800000001");
        click(apply, R.id.tv_sujptai_address);
        ShadowActivity.IntentForResult region = shadowOf(apply).getNextStartedActivityForResult();
        // The region picker is answered with comma-joined ids and names; the address label shows
        // the names run together, "广东省广州市天河区".
        shadowOf(apply).receiveResult(region.intent, Activity.RESULT_OK,
                new Intent().putExtra("type_id", "0,2,4,8").putExtra("type_name", "广东省,广州市,天河区"));
        type(apply, R.id.et_sujptai_address_details, "体育西路1号");
    }

    private static Map<String, Object> application() {
        List<Map<String, Object>> rows = server.store.table("team_applications");
        // The last row is taken as the application the test has just made.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void aMemberAppliesForVipWithAGiftAndAConcessionCodeThenPays() {
        logIn("1");
        MainActivity main = userCenter();
        click(main, R.id.tv_uc_join_promotion);
        UserJoinPromotionTeamActivity team = follow(main, UserJoinPromotionTeamActivity.class);
        waitFor("the join button", () -> string(R.string.ujpt_join_at_once).equals(textOrEmpty(team, R.id.tv_sujpt_join)));
        click(team, R.id.tv_sujpt_join);
        UserJoinPromotionTeamApplyActivity apply = follow(team, UserJoinPromotionTeamApplyActivity.class);
        AdapterView<?> gifts = choices(apply, R.id.gv_sujptai_set);
        // Two gifts are offered; the one at position 1 is stored as gift_id "2".
        assertEquals(2, gifts.getAdapter().getCount());
        gifts.performItemClick(null, 1, 1);
        // Paying before the contact is filled is refused with the input-name toast.
        click(apply, R.id.tv_sujptai_pay);
        waitForToast(R.string.bla_input_name);
        fillContact(apply);
        assertEquals("广东省广州市天河区", textOrEmpty(apply, R.id.tv_sujptai_address));
        type(apply, R.id.et_sujptai_coupon, "YH99");
        click(apply, R.id.tv_sujptai_pay);
        // The server's refusal of the YH99 code is shown as its own message, so it is matched as
        // text rather than as a resource.
        waitFor("the refused code", () -> "优惠码无效".equals(latestToast()));
        type(apply, R.id.et_sujptai_coupon, "YH50");
        click(apply, R.id.tv_sujptai_pay);
        waitFor("the application", apply::isFinishing);

        Intent pay = follow(apply, WjhPayVipActivity.class).getIntent();
        Map<String, Object> row = application();
        // payFrom is "2" for a VIP application and "3" for a partner one.
        assertEquals("2", pay.getStringExtra("payFrom"));
        assertEquals(Store.str(row, "application_sn"), pay.getStringExtra("orderSn"));
        // 149.00 is the VIP cost 199.00 shown on the older screen less the 50.00 discount from
        // YH50.
        assertEquals("149.00", pay.getStringExtra("money"));
        assertEquals("50.00", pay.getStringExtra("discount_amount"));
        assertEquals("2", Store.str(row, "gift_id"));
        assertEquals("广东省", Store.str(row, "province_name"));
        // The application stays in state "0" until it is paid.
        assertEquals("0", Store.str(row, "state"));
    }

    @Test
    public void aStoreAppliesAsPartnerOnlyWithAnIndustryAndAnIdPhoto() throws IOException {
        logIn("2");
        UserJoinPromotionTeamActivity team = open(UserJoinPromotionTeamActivity.class);
        // A store in role 2 is refused on the VIP tab with the level-too-high label, so the pager
        // is moved to the partner tab.
        waitFor("the VIP tab", () -> string(R.string.jpt_level_too_high).equals(textOrEmpty(team, R.id.tv_sujpt_join)));
        ((ViewPager) team.findViewById(R.id.vp_sujpt)).setCurrentItem(1);
        waitFor("the partner tab", () -> string(R.string.ujpt_join_at_once).equals(textOrEmpty(team, R.id.tv_sujpt_join)));
        click(team, R.id.tv_sujpt_join);
        UserJoinPromotionTeamApplyActivity apply = follow(team, UserJoinPromotionTeamApplyActivity.class);
        AdapterView<?> industries = choices(apply, R.id.hlv_sujptai);
        fillContact(apply);
        // The checks come in order: first the industry, then the ID photo, and only then the
        // application is sent.
        click(apply, R.id.tv_sujptai_pay);
        waitForToast(R.string.bla_choose_industry);
        industries.performItemClick(null, 1, 1);
        click(apply, R.id.tv_sujptai_pay);
        waitForToast(R.string.bla_upload_img);
        click(apply, R.id.img_sujptai_license);
        pickPicture(apply);
        click(apply, R.id.tv_sujptai_pay);
        waitFor("the application", apply::isFinishing);

        Intent pay = follow(apply, WjhPayVipActivity.class).getIntent();
        assertEquals("3", pay.getStringExtra("payFrom"));
        assertEquals("1999.00", pay.getStringExtra("money"));
        // The industry at position 1 is stored as industry_id "2".
        assertEquals("2", Store.str(application(), "industry_id"));
        assertTrue(Store.str(application(), "id_photo").contains("/files/"));
    }

    @Test
    public void theOlderJoinScreenShowsTheCostsAndFollowsTheApplicationsState() {
        logIn("1");
        WjhJoinPromotionTeamActivity join = open(WjhJoinPromotionTeamActivity.class);
        waitFor("the costs", () -> "开通会员获取时光通行证：199.00元".equals(textOrEmpty(join, R.id.tv_jpt_vip_cost)));
        assertEquals("成为合伙人，加盟费用：1999.00元", textOrEmpty(join, R.id.tv_jpt_partner_cost));
        click(join, R.id.img_jpt_register_vip);
        // The VIP image opens the apply screen with is_be_Vip set to true.
        assertTrue(follow(join, UserJoinPromotionTeamApplyActivity.class).getIntent().getBooleanExtra("is_be_Vip", false));

        // An application of type "1" in state "1" for user 1 makes the second screen refuse the
        // VIP image with the register-106 toast.
        server.store.table("team_applications").add(row("application_sn", "T1", "user_id", "1", "price", "199.00",
                "state", "1", "application_type", "1"));
        WjhJoinPromotionTeamActivity again = open(WjhJoinPromotionTeamActivity.class);
        // Waits for the costs, so that the click lands after the screen has loaded its data.
        waitFor("the costs", () -> !textOrEmpty(again, R.id.tv_jpt_vip_cost).isEmpty());
        click(again, R.id.img_jpt_register_vip);
        waitForToast(R.string.bla_register_106);
    }

    @Test
    public void myAgentsShowWhatTheyTradedAndTheirOrders() {
        logIn("3");
        MainActivity main = userCenter();
        click(main, R.id.tv_uc_my_agent);
        MyDaiLiActivity agents = follow(main, MyDaiLiActivity.class);
        // The user in role 3 has two agents: 阿美 traded 100.00 and the other 0.00.
        waitFor("the agents", () -> rowCount(list(agents.getWindow().getDecorView())) == 2);
        ListView list = list(agents.getWindow().getDecorView());
        assertEquals("阿美", textOrEmpty(row(list, 0), R.id.tv_my_daili_name));
        assertEquals("¥100.00", textOrEmpty(row(list, 0), R.id.tv_my_daili_price));
        assertEquals("¥0.00", textOrEmpty(row(list, 1), R.id.tv_my_daili_price));
        clickRow(list, 0);
        WjhMyPartnerOrderActivity orders = follow(agents, WjhMyPartnerOrderActivity.class);
        // 阿美 has one order on tabs 0 and 2, while tab 1 shows the no-data state.
        waitFor("阿美's orders", () -> rowCount(list(tab(orders, 0))) == 1 && rowCount(list(tab(orders, 2))) == 1
                && string(com.albetia.hhbaseutils.R.string.hh_no_data).equals(state(tab(orders, 1).getView())));
        assertEquals("¥100.00", textOrEmpty(tab(orders, 0).getView(), R.id.tv_daili_order_price));
        assertEquals("1", textOrEmpty(tab(orders, 0).getView(), R.id.tv_daili_order_count));
    }
}
