/*
 * Covers editing the profile, switching accounts from it, changing the phone number, and setting
 * the login and pay passwords, all against the server's user rows. Each edit is checked twice: on
 * screen, and in user(...) read from the store, because a screen can update without the server
 * keeping the change. A screen that returns a result is opened by hand from the intent its caller
 * started. Its result is then passed back with receiveResult, because Robolectric does not deliver
 * results between activities by itself.
 */
package com.albetia.lovebook.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.UpdateUserTelActivity;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserInfoActivity;
import com.albetia.lovebook.ui.UpdatePswActivity;
import com.albetia.lovebook.ui.model.LoginAccountNoteModel;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import apistub.Store;

/** The profile, reached from the user center, and the password screens. */
public class ProfileTest extends AccountTestCase {

    @Test
    public void theProfileOpensFromTheUserCenterAndItsEditsAreKept() throws IOException {
        logIn();
        MainActivity main = userCenter();
        // The user center fills in the nickname after its request returns, so the test waits
        // before tapping the head image.
        waitFor("the user center", () -> "小爱".equals(textOrEmpty(main, R.id.tv_center_nick_name)));
        click(main, R.id.img_usercenter_head);
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        waitFor("the profile", () -> USER_TEL.equals(textOrEmpty(info, R.id.tv_ui_tel)));
        assertEquals("1990-05-01", textOrEmpty(info, R.id.tv_ui_birthday));

        click(info, R.id.ll_ui_nick_name);
        // The nickname is edited on the phone-number screen, which is started for a result. Its
        // intent is taken from the shadow and opened by hand.
        ShadowActivity.IntentForResult editNick = shadowOf(info).getNextStartedActivityForResult();
        UpdateUserTelActivity nick = open(UpdateUserTelActivity.class, editNick.intent);
        // The surrounding spaces are trimmed before saving, so the server keeps the nickname
        // without them.
        type(nick, R.id.et_update_tel, "  新昵称 ");
        click(nick, R.id.tv_update_tel_sure);
        waitForToast(R.string.update_su);
        assertEquals("新昵称", user("1").get("nick_name"));
        // Hands the edit screen's result back to the profile, which then shows the new nickname.
        shadowOf(info).receiveResult(editNick.intent, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals("新昵称", textOrEmpty(info, R.id.tv_ui_nick_name));

        click(info, R.id.ll_ui_sex);
        // Choosing woman in the dialog saves sex 1 on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dui_woman).performClick();
        waitFor("the sex saved", () -> info.getString(R.string.ui_woman).equals(textOrEmpty(info, R.id.tv_ui_sex)));
        assertEquals("1", user("1").get("sex"));

        click(info, R.id.img_ui_head_img);
        // The picked head picture is uploaded, and its URL lands in prefs only after the upload
        // returns, so the test waits on that pref.
        pick(info, picture("head.png", 8, 8));
        waitFor("the head upload", () -> !UserPrefs.getString(info, "head_image").isEmpty());
        String head = Store.str(user("1"), "head_img");
        // The server keeps head_img with a {base} placeholder, and the app stores it expanded with
        // the server's base URL.
        assertEquals(head.replace("{base}", server.baseUrl()), UserPrefs.getString(info, "head_image"));
        // The uploaded bytes are the same length as the file of that name in the cache directory,
        // which shows the upload sent the whole picture.
        assertEquals(new File(info.getCacheDir(), "head.png").length(), server.upload(head).length);
    }

    @Test
    public void changeAccountFromTheProfileKeepsTheNewAccountsHeadImage() {
        // Logging in both accounts in turn puts each one in the remembered-account list and leaves
        // user 1 logged in last.
        for (String tel : new String[]{"13800000301", USER_TEL}) {
            LoginActivity login = open(LoginActivity.class);
            type(login, R.id.et_login_name, tel);
            type(login, R.id.et_login_psw, USER_PWD);
            click(login, R.id.tv_login_sure);
            waitFor("the login", login::isFinishing);
        }
        UserInfoActivity info = open(UserInfoActivity.class);
        waitFor("the profile", () -> USER_TEL.equals(textOrEmpty(info, R.id.tv_ui_tel)));
        click(info, R.id.tv_ui_change_account);
        waitFor("the accounts", () -> latestPopup() != null && latestPopup().getContentView().findViewById(R.id.lv_pwui) != null);
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.lv_pwui);
        int row = 0;
        // Looks up the row for user 301 by checking each item model, instead of assuming a
        // position.
        while (!"301".equals(((LoginAccountNoteModel) list.getAdapter().getItem(row)).getUser_id())) {
            row++;
        }
        // A null view is enough here, because the item listener uses only the position.
        list.performItemClick(null, row, row);
        waitFor("the other account", () -> "301".equals(UserPrefs.getUserId(info)));
        // After the switch, the head image in prefs belongs to the new account, expanded from
        // {base}.
        assertEquals(Store.str(user("301"), "head_img").replace("{base}", server.baseUrl()),
                UserPrefs.getString(info, "head_image"));
        follow(info, MainActivity.class);
    }

    @Test
    public void aNewPhoneNumberNeedsACodeAndAFreeNumber() {
        logIn();
        // mark 4 opens this screen in phone-change mode, with the current number filled in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserTelActivity.class).putExtra("mark", "4");
        UpdateUserTelActivity tel = open(UpdateUserTelActivity.class, intent);
        assertEquals(USER_TEL, textOrEmpty(tel, R.id.et_update_tel));
        type(tel, R.id.et_update_tel, "13800000301");
        // With no code typed, the form stops before any request, as the empty call log confirms.
        click(tel, R.id.tv_update_tel_sure);
        waitForToast(R.string.hint_register_code);
        assertTrue(server.calls.isEmpty());
        type(tel, R.id.et_update_tel_code, "123456");
        click(tel, R.id.tv_update_tel_sure);
        // Any typed code is enough to reach the registered-number check, so a number already in
        // use is refused with tel_have_ed.
        waitForToast(R.string.tel_have_ed);

        type(tel, R.id.et_update_tel, "13900000009");
        click(tel, R.id.tv_update_tel_get_code);
        waitForToast(R.string.get_verify_code_su);
        type(tel, R.id.et_update_tel_code, verifyCode("13900000009"));
        click(tel, R.id.tv_update_tel_sure);
        waitForToast(R.string.update_su);
        // The new number goes back to the caller under tel and becomes login_name on the server.
        assertEquals("13900000009", shadowOf(tel).getResultIntent().getStringExtra("tel"));
        assertEquals("13900000009", user("1").get("login_name"));
    }

    @Test
    public void theLoginPasswordChangesOnlyWithTheRightOldOne() {
        logIn();
        UpdatePswActivity psw = open(UpdatePswActivity.class);
        // Mismatched new passwords are caught first. After they match, the wrong old password is
        // refused.
        type(psw, R.id.tv_update_psw_old_psw, "wrong1");
        type(psw, R.id.tv_update_psw_new_psw, "abc999");
        type(psw, R.id.tv_update_psw_sure_new, "abc998");
        click(psw, R.id.tv_update_psw_sure);
        waitForToast(R.string.two_psw_error);
        type(psw, R.id.tv_update_psw_sure_new, "abc999");
        click(psw, R.id.tv_update_psw_sure);
        waitForToast(R.string.old_psw_error);

        type(psw, R.id.tv_update_psw_old_psw, USER_PWD);
        click(psw, R.id.tv_update_psw_sure);
        waitForToast(R.string.update_su);
        // A successful change logs the user out.
        assertFalse(UserPrefs.isLoggedIn(psw));
        // The stored value is the new password passed through EncryptUtils.encrypt twice.
        assertEquals(EncryptUtils.encrypt(EncryptUtils.encrypt("abc999")), user("1").get("login_pwd"));
    }

    @Test
    public void thePayPasswordIsSetWithTheCodeSentToTheLoginPhone() {
        logIn();
        // isPayPsw turns the same screen into the pay-password form, which also needs a code sent
        // to the login phone.
        UpdatePswActivity pay = open(UpdatePswActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UpdatePswActivity.class).putExtra("isPayPsw", true));
        type(pay, R.id.tv_update_psw_old_psw, USER_PWD);
        type(pay, R.id.tv_update_psw_new_psw, "654321");
        type(pay, R.id.tv_update_psw_sure_new, "654321");
        click(pay, R.id.tv_update_psw_sure);
        // With no code typed, the submit stops at the input-code prompt.
        waitForToast(R.string.input_verify_code);
        click(pay, R.id.tv_get_code_pay);
        waitForToast(R.string.get_verify_code_su);
        // Types whichever of two codes differs from the issued one, so the verify_code_error case
        // always holds.
        type(pay, R.id.et_pay_psw_verify_code, "000000".equals(verifyCode(USER_TEL)) ? "111111" : "000000");
        click(pay, R.id.tv_update_psw_sure);
        waitForToast(R.string.verify_code_error);
        type(pay, R.id.et_pay_psw_verify_code, verifyCode(USER_TEL));
        click(pay, R.id.tv_update_psw_sure);
        waitForToast(R.string.update_su);
        // The pay password is stored in withdrawals_pwd, also encrypted twice.
        assertEquals(EncryptUtils.encrypt(EncryptUtils.encrypt("654321")), user("1").get("withdrawals_pwd"));
    }
}
