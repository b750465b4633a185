/*
 * Tests store 1's information items on the main screen's third page against the stub server, whose
 * store tables the tests seed and read directly. The first test tops four extra items, then
 * publishes one with a cover, a type, content and a member push. It checks the server rows and the
 * uploaded page, feeds the publish result back so that the list reloads, and opens the new item's
 * details. The second pushes, tops, untops and deletes item 3. The third logs in member 802 and
 * lets the store control that account from the settings.
 */
package com.albetia.lovebook.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserSettingActivity;
import com.albetia.lovebook.ui.WjhInfoDetailsActivity;
import com.albetia.lovebook.ui.WjhInfoPublishActivity;
import com.albetia.lovebook.ui.WjhRemoteControlActivity;
import com.albetia.lovebook.ui.fragment.InfoListFragment;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import apistub.Store;

/**
 * Information of store 1 on the main screen's 商圈 page, publishing
 * with a cover, its details, the item actions; a member's remote-control switch.
 */
public class InfoTest extends TeamTestCase {

    /** The main screen opened on its 商圈 page (its third tab), the main page not loaded. */
    private static InfoListFragment hostInfos() {
        // The "id" extra 2 selects the third tab, which the fragment manager holds under the tag
        // "tab2".
        MainActivity main = open(MainActivity.class, intent(MainActivity.class).putExtra("id", 2));
        return (InfoListFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
    }

    @Test
    public void aStorePublishesInformationWithACoverItsMembersAreToldAndItOpens() throws IOException {
        logIn("2");
        // Four items topped by user 1 are added so that the home page already holds its limit when
        // the new item asks for a place there.
        for (int i = 0; i < 4; i++) {
            Map<String, Object> top = new LinkedHashMap<>();
            top.put("user_id", "1");
            top.put("information_name", "置顶" + i);
            top.put("is_show_top", "1");
            server.store.insert("informations", "information_id", top);
        }
        InfoListFragment infos = hostInfos();
        // The three seeded items and the four added ones make 7 rows.
        waitFor("the items", () -> rowCount(list(infos)) == 7);
        assertEquals(View.GONE, row(list(infos), 6).findViewById(R.id.ll_info).getVisibility());
        // The fragment's top-right button opens the publish screen for a result, so the request is
        // kept to be answered later.
        infos.getView().findViewById(R.id.hh_ll_top_more).performClick();
        Activity host = infos.getActivity();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        WjhInfoPublishActivity publish = open(WjhInfoPublishActivity.class, request.intent);
        // Publishing without a cover is refused with the choose-photo toast.
        click(publish, R.id.hh_ll_top_more);
        waitForToast(R.string.choose_photo);
        click(publish, R.id.img_ia);
        pickPicture(publish);
        click(publish, R.id.tv_ia_choose_type);
        // The type dialog is the latest one shown, and its photo-text choice is picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dipct_photo_text).performClick();
        type(publish, R.id.et_ia_title, "相框上新");
        type(publish, R.id.et_ia_brief, "实木相框到店");
        type(publish, R.id.et_ia_content, "<p>六寸实木相框</p>");
        ((CheckBox) publish.findViewById(R.id.cb_ia_push_memeber)).setChecked(true);
        ((CheckBox) publish.findViewById(R.id.cb_ia_show_main)).setChecked(true);
        // With the home page checked, the publish is refused because the four topped items fill
        // it; unchecking lets it through.
        click(publish, R.id.hh_ll_top_more);
        waitForToast(R.string.show_info_more_than_four);
        ((CheckBox) publish.findViewById(R.id.cb_ia_show_main)).setChecked(false);
        click(publish, R.id.hh_ll_top_more);
        // The screen finishes once the server has accepted the item.
        waitFor("the publishing", publish::isFinishing);

        Map<String, Object> item = server.store.find("informations", "information_name", "相框上新");
        // The cover was uploaded, so thumb_img holds a path under /files/.
        assertTrue(Store.str(item, "thumb_img").contains("/files/"));
        // The item's link_url names an uploaded page, which holds the typed HTML content.
        String page = new String(server.upload(Store.str(item, "link_url")), StandardCharsets.UTF_8);
        assertTrue(page.contains("<p>六寸实木相框</p>"));
        // Pushing to members made two system messages for the new item, and member 802's has state
        // "1".
        assertEquals(2, server.store.where("system_msgs", "logo_id", Store.str(item, "information_id")).size());
        assertEquals("1", Store.str(server.store.where("system_msgs", "user_id", "802").get(0), "state"));

        // Answering the kept request with RESULT_OK makes the page reload, so it grows to 8 rows.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor("the new item", () -> rowCount(list(infos)) == 8);
        ListView list = list(infos);
        assertEquals("相框上新", textOrEmpty(row(list, 5), R.id.tv_info_title));
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.tv_info_push_state).getVisibility());
        clickRow(list, 5);
        // A row click starts the details with the item's id and a url, which the details web view
        // loads.
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(Store.str(item, "information_id"), details.getStringExtra("id"));
        WjhInfoDetailsActivity page2 = open(WjhInfoDetailsActivity.class, details);
        assertEquals(details.getStringExtra("url"),
                shadowOf((android.webkit.WebView) page2.findViewById(R.id.wv_sid)).getLastLoadedUrl());
    }

    @Test
    public void aStoresItemIsPushedToppedAndDeleted() {
        logIn("2");
        InfoListFragment infos = hostInfos();
        // Only the three seeded items are here, and row 1 is information 3.
        waitFor("the items", () -> rowCount(list(infos)) == 3);
        assertEquals("店铺上新", textOrEmpty(row(list(infos), 1), R.id.tv_info_title));
        row(list(infos), 1).findViewById(R.id.tv_info_push).performClick();
        // sure() confirms the dialog the push button opens.
        sure();
        waitFor("the push", () -> "1".equals(Store.str(server.store.find("informations", "information_id", "3"), "is_push")));
        // The push gave two type-3 messages about item 3.
        assertEquals(2, server.store.where("system_msgs", r -> "3".equals(r.get("logo_id")) && "3".equals(r.get("type"))).size());

        // The show-main button flips its label each time; after a top and an untop, is_show_top is
        // back at "0".
        row(list(infos), 1).findViewById(R.id.tv_info_show_main).performClick();
        waitFor("on the home page", () -> string(R.string.cancel_show_main).equals(textOrEmpty(row(list(infos), 1), R.id.tv_info_show_main)));
        row(list(infos), 1).findViewById(R.id.tv_info_show_main).performClick();
        waitFor("off the home page", () -> string(R.string.show_main).equals(textOrEmpty(row(list(infos), 1), R.id.tv_info_show_main)));
        assertEquals("0", Store.str(server.store.find("informations", "information_id", "3"), "is_show_top"));

        // Deleting also asks for confirmation, then drops the row from the list and from the
        // store.
        row(list(infos), 1).findViewById(R.id.tv_info_delete).performClick();
        sure();
        waitFor("the deletion", () -> rowCount(list(infos)) == 2);
        assertNull(server.store.find("informations", "information_id", "3"));
    }

    @Test
    public void aMemberLetsTheirStoreControlTheAccount() {
        // Logs in through the API with this phone number instead of logIn, so the screens see a
        // member rather than user 1.
        LoginModel member = com.albetia.hhbaseutils.JsonUtils.parseObject(LoginModel.class, UserApi.login("13800000802", USER_PWD, "", true));
        UserPrefs.saveLoginModel(RuntimeEnvironment.getApplication(), member);
        UserSettingActivity settings = open(UserSettingActivity.class);
        // The allow-control entry is only found once the settings have loaded.
        waitFor("the settings", () -> settings.findViewById(R.id.ll_us_allow_control) != null);
        click(settings, R.id.ll_us_allow_control);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        WjhRemoteControlActivity remote = open(WjhRemoteControlActivity.class, request.intent);
        // The remote-control screen names the member's store, 小爱, in its title and its hint.
        waitFor("the store", () -> "小爱".equals(textOrEmpty(remote, R.id.tv_rc_name)));
        assertTrue(textOrEmpty(remote, R.id.tv_rc_hint).contains("小爱"));
        // Switching control on is confirmed by a toast and stored as is_allow_control "1" for user
        // 802.
        click(remote, R.id.tv_rc_control_state);
        waitForToast(R.string.rc_open_yes);
        assertEquals("1", Store.str(user("802"), "is_allow_control"));
        // The settings only update their label once the remote screen's result intent is passed
        // back.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(remote).getResultIntent());
        assertEquals(string(R.string.ui_open_yes), textOrEmpty(settings, R.id.tv_us_allow_control));
    }
}
