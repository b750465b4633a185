/*
 * Covers the start screens against the test server: the splash agreement and guide, registration
 * followed by login, a refused password, fields refused before any request, and a password reset.
 * Verify codes are read back from the server through verifyCode, and each outcome is checked by
 * the toast the app shows, by UserPrefs or by the server's call log.
 */
package com.albetia.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.WelcomeActivity;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, guide, register, login, forgotten password. */
public class StartTest extends AppTestCase {

    @Test
    public void firstStartGoesThroughAgreementAndGuideToLogin() {
        SplashActivity splash = open(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_splash_agreement).getVisibility());
        click(splash, R.id.tv_splash_agree);
        // Accepting the agreement stores IS_FIRST as "0" at once, before the splash goes on.
        assertEquals("0", UserPrefs.getString(splash, "IS_FIRST"));
        // Jump skips the countdown, but the splash still finishes only after the version check,
        // which the server logs as checksoftversion.
        click(splash, R.id.tv_splash_jump);
        waitFor("the version check", splash::isFinishing);
        assertTrue(server.calls.contains("checksoftversion"));

        WelcomeActivity welcome = follow(splash, WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // start stays null if no page shows the button, and the click below then throws, failing
        // the test; if several pages showed it, the last one found is kept.
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.img_start_login);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        follow(welcome, LoginActivity.class);
    }

    @Test
    public void aRegisteredUserLogsInAndReachesTheMainScreen() {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_register_tel, "13900000002");
        click(register, R.id.et_register_get_code);
        waitForToast(R.string.get_verify_code_su);
        // The code typed is the one the server issued for this number after the request above.
        type(register, R.id.et_register_code, verifyCode("13900000002"));
        type(register, R.id.et_register_psw, "abc123");
        type(register, R.id.et_register_psw_sure, "abc123");
        ((CheckBox) register.findViewById(R.id.et_register_box)).setChecked(true);
        click(register, R.id.et_register_sure);
        waitForToast(R.string.register_su);

        // isSplash and isToMain are both set so that a successful login goes on to MainActivity,
        // which follow then expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("isSplash", true).putExtra("isToMain", true);
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.et_login_name, "13900000002");
        type(login, R.id.et_login_psw, "abc123");
        click(login, R.id.tv_login_sure);
        waitForToast(R.string.login_su);
        assertTrue(UserPrefs.isLoggedIn(login));
        MainActivity main = follow(login, MainActivity.class);
        // After login the main screen starts on its home tab.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_home)).isChecked());
    }

    @Test
    public void aWrongPasswordIsTold() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_name, USER_TEL);
        type(login, R.id.et_login_psw, "wrong");
        click(login, R.id.tv_login_sure);
        waitForToast(R.string.login_psw_error);
        assertFalse(UserPrefs.isLoggedIn(login));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = open(LoginActivity.class);
        // Only the name is typed, so the empty password is refused with input_login_pwd.
        type(login, R.id.et_login_name, USER_TEL);
        click(login, R.id.tv_login_sure);
        waitForToast(R.string.input_login_pwd);

        RegisterActivity register = open(RegisterActivity.class);
        // A seven-digit number fails the phone format check, so no code is requested.
        type(register, R.id.et_register_tel, "1390000");
        click(register, R.id.et_register_get_code);
        waitForToast(R.string.phone_format_error);
        // Neither refusal may reach the server: its call log must still be empty, and the message
        // lists the calls if it is not.
        assertTrue(server.calls.toString(), server.calls.isEmpty());
    }

    @Test
    public void theForgottenPasswordResetLetsTheNewPasswordLogIn() {
        ForgetPswActivity forget = open(ForgetPswActivity.class);
        type(forget, R.id.et_register_tel, USER_TEL);
        click(forget, R.id.et_register_get_code);
        waitForToast(R.string.get_verify_code_su);
        // A code sure to be wrong: "111111" if the real one happens to be "000000", otherwise
        // "000000", so the reset is refused with verify_code_error.
        type(forget, R.id.et_register_code, "000000".equals(verifyCode(USER_TEL)) ? "111111" : "000000");
        type(forget, R.id.et_register_psw, "newpass");
        type(forget, R.id.et_register_psw_sure, "newpass");
        click(forget, R.id.et_register_sure);
        waitForToast(R.string.verify_code_error);

        // Only the code is retyped; the new password fields keep their text, and this time the
        // reset succeeds.
        type(forget, R.id.et_register_code, verifyCode(USER_TEL));
        click(forget, R.id.et_register_sure);
        waitForToast(R.string.find_su);

        // Logging in with the new password shows that the server stored it.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_name, USER_TEL);
        type(login, R.id.et_login_psw, "newpass");
        click(login, R.id.tv_login_sure);
        waitForToast(R.string.login_su);
    }
}
