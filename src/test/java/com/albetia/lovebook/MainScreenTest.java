/*
 * Drives the main activity through its home page, its circle tab and its user center, checking
 * that each tappable entry starts the activity expected for it. Both tests rest on AppTestCase
 * helpers and the server they share, whose seeded data supplies every text asserted here. After
 * each click the private opens helper takes the next started intent from the main activity's
 * shadow, checks its target class, starts and finishes that activity, and idles the main looper,
 * so the next click acts on a settled main screen with no intent left over. itemClick does the
 * same for grids by idling before it clicks their first item.
 */
package com.albetia.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.albetia.lovebook.rong.XiaoXiActivity;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.activity.community.CommunityIndexActivity;
import com.albetia.lovebook.second.activity.community.UserCommunityMyActivity;
import com.albetia.lovebook.second.activity.community.UserFansListActivity;
import com.albetia.lovebook.second.activity.creative.CreativeTypeActivity;
import com.albetia.lovebook.second.activity.diary.DiaryDetailsActivity;
import com.albetia.lovebook.second.activity.diary.DiaryListActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeDetailsActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeListActivity;
import com.albetia.lovebook.second.activity.shops.ShopsIndexActivity;
import com.albetia.lovebook.second.activity.shops.UserExchangeActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListActivity;
import com.albetia.lovebook.second.activity.user.UserCouponListAddActivity;
import com.albetia.lovebook.second.activity.user.UserInfoActivity;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.second.activity.user.UserOrderActivity;
import com.albetia.lovebook.second.activity.user.UserQrCodeActivity;
import com.albetia.lovebook.second.activity.user.UserResuambleUploadTaskActivity;
import com.albetia.lovebook.second.activity.user.UserSettingActivity;
import com.albetia.lovebook.second.activity.user.UserShareActivity;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.activity.user.UserStoreChangeActivity;
import com.albetia.lovebook.second.activity.user.UserWorkListActivity;
import com.albetia.lovebook.ui.MyDaiLiActivity;
import com.albetia.lovebook.ui.BindStoreEdActivity;
import com.albetia.lovebook.ui.UserAddressManagerActivity;
import com.albetia.lovebook.ui.WjhBusinessManagerActivity;
import com.albetia.lovebook.ui.WjhDistributionCenterActivity;
import com.albetia.lovebook.zxing.CaptureMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its three pages, every entry of the main page and of the user center, logging out and in. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void everyTabAndEntryOpensItsScreen() {
        // The store, role and binding are set on the server's record of user 1 before the login
        // and before MainActivity opens, so both read these values rather than the seeded ones.
        server.store.find("users", "user_id", "1").put("store_id", "501");
        server.store.find("users", "user_id", "1").put("role_type", "1");
        server.store.find("users", "user_id", "1").put("is_bind", "1");
        loginSeededUser();
        MainActivity main = open(MainActivity.class);
        // The title only shows the store's name once the home data has arrived, so the location is
        // asserted after the wait, not before it.
        waitFor("the main page", () -> "爱书天河店".equals(text(main, R.id.tv_sfmph_title)));
        assertEquals("广州", text(main, R.id.tv_sfmph_location));

        // The first visit of the day signs in for points; the unreceived activity coupon comes first.
        Dialog coupon = ShadowDialog.getLatestDialog();
        // getLatestDialog gives null when no dialog was shown, so this fails with a clear message
        // before the click below could throw.
        assertNotNull(coupon);
        coupon.findViewById(R.id.img_fmcd_coupon).performClick();
        // opens consumes the coupon screen's intent here, so it cannot be mistaken for the intent
        // started by the first icon.
        opens(main, UserCouponListAddActivity.class);

        ViewGroup icons = (ViewGroup) main.findViewById(R.id.ll_sfmp_type);
        // The six icons are matched by position to the six classes below; ProductTypeListActivity
        // appears twice, at index 1 and index 3.
        assertEquals(6, icons.getChildCount());
        Class<?>[] iconScreens = {DiaryListActivity.class, ProductTypeListActivity.class, CreativeTypeActivity.class,
                ProductTypeListActivity.class, ShopsIndexActivity.class, UserJoinPromotionTeamActivity.class};
        for (int i = 0; i < iconScreens.length; i++) {
            icons.getChildAt(i).performClick();
            Intent intent = opens(main, iconScreens[i]);
            // The two product-list icons are told apart only by their extra: index 1 must send
            // product_type "1" and index 3 must send "7"; the other icons carry no checked extra.
            if (i == 1 || i == 3) {
                assertEquals(i == 1 ? "1" : "7", intent.getStringExtra("product_type"));
            }
        }
        click(main, R.id.img_sfmph_scan);
        opens(main, CaptureMainActivity.class);
        click(main, R.id.tv_sfmph_location);
        opens(main, UserStoreChangeActivity.class);
        click(main, R.id.tv_sfmp_diary_more);
        opens(main, DiaryListActivity.class);
        click(main, R.id.ll_sfmp_more_topic);
        opens(main, CommunityIndexActivity.class);
        ((ViewGroup) main.findViewById(R.id.ll_sfmp_product_first)).getChildAt(0).performClick();
        // Only the first child of the first product row is tried.
        opens(main, ProductTypeDetailsActivity.class);
        // itemClick clicks position 0, so each of the two grids needs at least one item in the
        // seeded data.
        itemClick((AdapterView<?>) main.findViewById(R.id.gv_sfmp_diary));
        opens(main, DiaryDetailsActivity.class);
        itemClick((AdapterView<?>) main.findViewById(R.id.gv_sfmp_topic));
        opens(main, CommunityDetailActivity.class);

        click(main, R.id.rb_main_circle);
        // The circle tab's fragment is looked up by the tag "tab2"; rows and row come from
        // AppTestCase, and the title checked is the one in the row at index 2.
        View circle = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        assertEquals("冬季冲印节", text(row(rows(circle, R.id.hh_lv_base, 3), 2), R.id.tv_info_title));
        assertEquals(main.getString(R.string.main_shop_circle), text(circle, R.id.hh_tv_top_title));
        click(main, R.id.rb_main_user);
        // The user center loads its own data, so the nick name is awaited before any of its
        // entries is clicked.
        waitFor("the user center", () -> "小爱".equals(text(main, R.id.tv_center_nick_name)));
        // entries and screens are parallel arrays: entry i must start screens[i], so an entry
        // added to one needs its class at the same place in the other. The attention count and the
        // fans count both lead to UserFansListActivity.
        int[] entries = {R.id.img_usercenter_head, R.id.tv_center_my_order, R.id.tv_center_my_shop_car,
                R.id.tv_center_my_address, R.id.tv_center_my_qr, R.id.tv_center_setting, R.id.ll_usercenter_share,
                R.id.tv_center_income, R.id.tv_center_recharge, R.id.tv_uc_business_manager,
                R.id.tv_uc_distribution_center, R.id.tv_uc_join_promotion, R.id.tv_uc_my_agent, R.id.tv_center_my_store,
                R.id.img_uc_upload_cloud, R.id.ll_uc_upload_task, R.id.ll_uc_my_community, R.id.tv_uc_my_exchange,
                R.id.tv_uc_my_coupon, R.id.tv_fuc_attention_count, R.id.tv_fuc_fans_count, R.id.tv_fuc_work, R.id.fl_center_rong};
        Class<?>[] screens = {UserInfoActivity.class, UserOrderActivity.class, UserShopCarActivity.class,
                UserAddressManagerActivity.class, UserQrCodeActivity.class, UserSettingActivity.class,
                UserShareActivity.class, MyIncomeActivity.class, GiveListActivity.class, WjhBusinessManagerActivity.class,
                WjhDistributionCenterActivity.class, UserJoinPromotionTeamActivity.class, MyDaiLiActivity.class,
                BindStoreEdActivity.class, UserCloudAlbumListActivity.class, UserResuambleUploadTaskActivity.class,
                UserCommunityMyActivity.class, UserExchangeActivity.class, UserCouponListActivity.class,
                UserFansListActivity.class, UserFansListActivity.class, UserWorkListActivity.class, XiaoXiActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            opens(main, screens[i]);
        }
    }

    @Test
    public void aLoggedOutUserIsSentToLoginAndComesBackWithTheNewUsersData() {
        // userCenter opens the user center with no one logged in, so a tap on my orders must be
        // answered by LoginActivity instead of the order screen.
        MainActivity main = userCenter();
        click(main, R.id.tv_center_my_order);
        LoginActivity login = follow(main, LoginActivity.class);

        // This phone number differs from the seeded USER_TEL while sharing its password, so the
        // nick name checked at the end can only come from this second user.
        type(login, R.id.et_login_name, "13800000301");
        type(login, R.id.et_login_psw, USER_PWD);
        click(login, R.id.tv_login_sure);
        waitForToast(R.string.login_su);
        // The first main activity is finished and a fresh one opened, so the user center is built
        // after the login and can show the new user's name.
        main.finish();
        MainActivity again = userCenter();
        waitFor("the new user's data", () -> "阿青".equals(text(again, R.id.tv_center_nick_name)));
    }

    private static void itemClick(AdapterView<?> grid) {
        // Idling first runs the main looper's pending work, so the grid's adapter has its items
        // before the view of position 0 is built and clicked with position 0 and id 0.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }

    /** The screen the main activity started last is the expected one, and it opens. */
    private static Intent opens(MainActivity main, Class<?> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // the next start; a click that started nothing fails with the expected class named in the
        // message.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started for " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Starting the target for real means its own creation must not fail; idling afterwards
        // runs whatever the finish queued before the next click.
        open(expected.asSubclass(Activity.class), next).finish();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }
}
