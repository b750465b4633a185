/*
 * Walks the settings screen and the screens it opens: cache size and clearing, the hide-home-page
 * switch, about and the update check, log-out, switching accounts, and a store's start images.
 * openSettings is the shared route from the user center, and it returns once the settings layout
 * is filled. Several tests change server rows directly, such as role_type or version_num, to send
 * the next request down its other branch.
 */
package com.albetia.lovebook.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AboutUsActivity;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserSettingAccountActivity;
import com.albetia.lovebook.second.activity.user.UserSettingActivity;
import com.albetia.lovebook.ui.SetUpStartImageActivity;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import apistub.Store;

/** The settings screen and what it leads to. */
public class SettingsTest extends AccountTestCase {

    /**
     * Waits for the allow-control row because the settings layout is filled after the activity
     * starts, so every caller can read any row once this returns.
     */
    static UserSettingActivity openSettings() {
        MainActivity main = userCenter();
        click(main, R.id.tv_center_setting);
        UserSettingActivity settings = follow(main, UserSettingActivity.class);
        waitFor("the settings", () -> settings.findViewById(R.id.tv_us_allow_control) != null);
        return settings;
    }

    @Test
    public void settingsClearTheCacheSwitchAccountOptionsAndLogOut() throws IOException {
        logIn();
        // A 4096-byte file under the app's storage root makes the cache size non-zero, and the
        // label shows it with two decimals and a KB or MB unit.
        File junk = new File(StoragePaths.rootPath, "cache/junk.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        UserSettingActivity settings = openSettings();
        assertEquals(settings.getString(R.string.ui_open_no), textOrEmpty(settings, R.id.tv_us_allow_control));
        waitFor("the cache size", () -> textOrEmpty(settings, R.id.tv_us_cache).matches("\\d+\\.\\d\\d(KB|MB)"));
        click(settings, R.id.ll_us_cache);
        sure();
        // Clearing, once confirmed, resets the label to 0KB and deletes the files under that root.
        waitFor("the cache cleared", () -> textOrEmpty(settings, R.id.tv_us_cache).equals("0KB"));
        assertFalse(junk.exists());

        click(settings, R.id.tv_us_account_setting);
        UserSettingAccountActivity account = follow(settings, UserSettingAccountActivity.class);
        waitFor("the account settings", () -> account.findViewById(R.id.tv_usa_hidden_main_page) != null);
        TextView hide = (TextView) account.findViewById(R.id.tv_usa_hidden_main_page);
        // forbid_follow is read first so the test can show that toggling hide_home leaves it
        // unchanged.
        Object followBefore = user("1").get("forbid_follow");
        click(account, R.id.tv_usa_hidden_main_page);
        // The switch state is read from the source resource of the right compound drawable,
        // turn_on or turn_off.
        waitFor("the switch on", () -> shadowOf(hide.getCompoundDrawables()[2]).getCreatedFromResId() == R.drawable.turn_on);
        assertEquals("1", user("1").get("hide_home"));
        click(account, R.id.tv_usa_hidden_main_page);
        waitFor("the switch off", () -> shadowOf(hide.getCompoundDrawables()[2]).getCreatedFromResId() == R.drawable.turn_off);
        assertEquals("0", user("1").get("hide_home"));
        assertEquals(followBefore, user("1").get("forbid_follow"));

        click(settings, R.id.tv_us_about_us);
        AboutUsActivity about = follow(settings, AboutUsActivity.class);
        // The version label starts with the app name.
        waitFor("about us", () -> textOrEmpty(about, R.id.tv_version_num).startsWith(about.getString(R.string.app_name)));

        click(settings, R.id.tv_us_quit_login);
        sure();
        waitForToast(R.string.login_out_su);
        assertFalse(UserPrefs.isLoggedIn(settings));
        // Log-out reopens login with isSplash set to true.
        assertTrue(follow(settings, LoginActivity.class).getIntent().getBooleanExtra("isSplash", false));
    }

    @Test
    public void changeAccountLogsInAnAccountUsedBefore() {
        for (String tel : new String[]{"13800000301", USER_TEL}) {
            LoginActivity login = open(LoginActivity.class);
            type(login, R.id.et_login_name, tel);
            type(login, R.id.et_login_psw, USER_PWD);
            click(login, R.id.tv_login_sure);
            waitFor("the login", login::isFinishing);
        }
        UserSettingActivity settings = openSettings();
        click(settings, R.id.tv_us_change_account);
        // The switch list appears in a popup that holds the remembered accounts.
        waitFor("the accounts", () -> latestPopup() != null);
        ListView list = (ListView) latestPopup()
                .getContentView().findViewById(R.id.lv_pwui);
        int row = 0;
        // Looks up the row for user 301 by checking each item model, instead of assuming a
        // position.
        while (!"301".equals(((LoginAccountNoteModel) list.getAdapter().getItem(row)).getUser_id())) {
            row++;
        }
        list.performItemClick(null, row, row);
        waitFor("the other account", () -> "301".equals(UserPrefs.getUserId(settings)));
        // Switching logs the other account in again, so the login success toast shows.
        assertEquals(settings.getString(R.string.login_su), latestToast());
        assertEquals(Store.str(user("301"), "head_img").replace("{base}", server.baseUrl()),
                UserPrefs.getString(settings, "head_image"));
        follow(settings, MainActivity.class);
    }

    @Test
    public void aStoreSetsItsStartImagesAndOthersMayNot() throws IOException {
        logIn();
        SetUpStartImageActivity page = open(SetUpStartImageActivity.class);
        waitFor("the start images", () -> page.findViewById(R.id.img_android_start) != null);
        click(page, R.id.img_android_start);
        pick(page, picture("android.png", 72, 128));
        click(page, R.id.img_ios_start);
        pick(page, picture("ios.png", 75, 133));
        // clickMore saves the images, but a user without the store role is refused with
        // not_can_set.
        clickMore(page);
        waitForToast(R.string.not_can_set);

        // Setting role_type 2 on the stored row lets the same save pass.
        user("1").put("role_type", "2");
        clickMore(page);
        waitForToast(R.string.save_su);
        // Each saved name ends with the picked image's width and height, 72x128 for android and
        // 75x133 for ios.
        assertTrue(Store.str(user("1"), "android_img").endsWith("_72x128.png"));
        assertTrue(Store.str(user("1"), "ios_img").endsWith("_75x133.png"));

        String saved = Store.str(user("1"), "android_img").replace("{base}", server.baseUrl());
        SetUpStartImageActivity again = open(SetUpStartImageActivity.class);
        // Reopening the page keeps the expanded android image URL in prefs as the local splash
        // path.
        waitFor("the saved images", () -> saved.equals(UserPrefs.getString(again, "preference_splash_drawable_local_path")));
    }

    @Test
    public void theUpdateCheckSaysLatestOrOffersTheNewerVersionAndItsDownload() {
        // The update check needs no login.
        AboutUsActivity about = open(AboutUsActivity.class);
        // The page is built once the share address has come back.
        waitFor("the page", () -> about.findViewById(R.id.tv_version_update) != null);
        click(about, R.id.tv_version_update);
        waitForToast(R.string.new_last_version);

        // Raising version_num on the stored version row to 2 makes the next check find a newer
        // version.
        Map<String, Object> version = server.store.find("versions", "category", "0");
        version.put("version_num", "2");
        click(about, R.id.tv_version_update);
        // The update offer is a view added straight to the window manager, so the test reads the
        // most recently added window view.
        ShadowWindowManagerImpl windows = Shadow.extract(about.getSystemService(Context.WINDOW_SERVICE));
        waitFor("the update offer", () -> !windows.getViews().isEmpty()
                && windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.tv_update_sure) != null);
        View offer = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(version.get("update_content"), text(offer, R.id.tv_update_content));
        offer.findViewById(R.id.tv_update_sure).performClick();
        NotificationManager manager = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification uses id 10000, and its progress starts at 0%.
        Notification download = shadowOf(manager).getNotification(10000);
        assertEquals(about.getString(R.string.version_down_count, 0) + "%",
                text(download.contentView.apply(about.getApplicationContext(), null), R.id.tv_progress));
        // The test ends on the download-failed toast, so no finished download is expected here.
        waitForToast(R.string.version_download_failed);
    }
}
