package com.albetia.lovebook.account;

import static com.albetia.lovebook.account.ProfileTest.logIn;
import static com.albetia.lovebook.account.ProfileTest.pick;
import static com.albetia.lovebook.account.ProfileTest.picture;
import static com.albetia.lovebook.account.ProfileTest.text;
import static com.albetia.lovebook.account.ProfileTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.lovebook.AboutUsActivity;
import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserSettingAccountActivity;
import com.albetia.lovebook.second.activity.user.UserSettingActivity;
import com.albetia.lovebook.ui.SetUpStartImageActivity;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import apistub.Store;

/** Issue 7, job 2: the settings screen and what it leads to. */
public class SettingsTest extends AppTestCase {

    static void sure() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
    }

    static UserSettingActivity openSettings() {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 2));
        click(main, R.id.tv_center_setting);
        UserSettingActivity settings = follow(main, UserSettingActivity.class);
        waitFor("the settings", () -> settings.findViewById(R.id.tv_us_allow_control) != null);
        return settings;
    }

    @Test
    public void settingsClearTheCacheSwitchAccountOptionsAndLogOut() throws IOException {
        logIn();
        File junk = new File(StoragePaths.rootPath, "cache/junk.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        UserSettingActivity settings = openSettings();
        assertEquals(settings.getString(R.string.ui_open_no), text(settings, R.id.tv_us_allow_control));
        waitFor("the cache size", () -> text(settings, R.id.tv_us_cache).equals("4.00KB"));
        click(settings, R.id.ll_us_cache);
        sure();
        waitFor("the cache cleared", () -> text(settings, R.id.tv_us_cache).equals("0KB"));
        assertFalse(junk.exists());

        click(settings, R.id.tv_us_account_setting);
        UserSettingAccountActivity account = follow(settings, UserSettingAccountActivity.class);
        waitFor("the account settings", () -> account.findViewById(R.id.tv_usa_hidden_main_page) != null);
        click(account, R.id.tv_usa_hidden_main_page);
        waitFor("the switch saved", () -> "1".equals(user("1").get("hide_home")));
        click(account, R.id.tv_usa_hidden_main_page);
        waitFor("the switch back", () -> "0".equals(user("1").get("hide_home")));
        assertEquals(null, user("1").get("forbid_follow"));

        click(settings, R.id.tv_us_about_us);
        AboutUsActivity about = follow(settings, AboutUsActivity.class);
        waitFor("about us", () -> about.findViewById(R.id.tv_version_num) != null);
        assertTrue(text(about, R.id.tv_version_num).startsWith(about.getString(R.string.app_name)));

        click(settings, R.id.tv_us_quit_login);
        sure();
        waitForToast(R.string.login_out_su);
        assertFalse(UserPrefs.isLoggedIn(settings));
        assertTrue(follow(settings, LoginActivity.class).getIntent().getBooleanExtra("isSplash", false));
    }

    @Test
    public void changeAccountLogsInAnAccountUsedBefore() {
        for (String tel : new String[]{"13800000301", USER_TEL}) {
            LoginActivity login = open(LoginActivity.class);
            type(login, R.id.et_login_name, tel);
            type(login, R.id.et_login_psw, USER_PWD);
            click(login, R.id.tv_login_sure);
            waitForToast(R.string.login_su);
        }
        UserSettingActivity settings = openSettings();
        click(settings, R.id.tv_us_change_account);
        waitFor("the accounts", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_pwui);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        waitForToast(R.string.login_su);
        assertEquals("301", UserPrefs.getUserId(settings));
        follow(settings, MainActivity.class);
    }

    @Test
    public void aStoreSetsItsStartImagesAndOthersMayNot() throws IOException {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUpStartImageActivity.class);
        SetUpStartImageActivity page = open(SetUpStartImageActivity.class, intent);
        waitFor("the start images", () -> page.findViewById(R.id.img_android_start) != null);
        click(page, R.id.img_android_start);
        pick(page, picture("android.png", 72, 128));
        click(page, R.id.img_ios_start);
        pick(page, picture("ios.png", 75, 133));
        ((DefaultTopViewManager) page.getTopManager().getTopViewManager()).getMoreView().performClick();
        waitForToast(R.string.not_can_set);

        user("1").put("role_type", "2");
        ((DefaultTopViewManager) page.getTopManager().getTopViewManager()).getMoreView().performClick();
        waitForToast(R.string.save_su);
        assertTrue(Store.str(user("1"), "android_img").endsWith("_72x128.png"));
        assertTrue(Store.str(user("1"), "ios_img").endsWith("_75x133.png"));

        SetUpStartImageActivity again = open(SetUpStartImageActivity.class, intent);
        waitFor("the saved images", () -> !UserPrefs.getString(again, "preference_splash_drawable_local_path").isEmpty());
        assertEquals(Store.str(user("1"), "android_img").replace("{base}", server.baseUrl()),
                UserPrefs.getString(again, "preference_splash_drawable_local_path"));
    }
}
