/*
 * Logs in through the login screen with a wrong password, then the right one, then as a second
 * account, and checks that the saved-accounts popup holds the two successful logins. It also
 * checks that picking an entry fills the name field and that deleting an entry is still in effect
 * after the screen is reopened.
 */
package com.albetia.lovebook.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;

import org.junit.Test;

/** The accounts logged in on this phone, kept in its database and offered again at login. */
public class LocalDataTest extends CloudCase {

    static void logIn(String tel, String password, int toast) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_name, tel);
        type(login, R.id.et_login_psw, password);
        click(login, R.id.tv_login_sure);
        waitForToast(toast);
    }

    static ListView accounts(LoginActivity login) {
        click(login, R.id.img_login_all_account);
        return (ListView) latestPopup().getContentView().findViewById(R.id.lv_popuwindow_list);
    }

    @Test
    public void theLoginScreenOffersTheAccountsUsedBeforeAndForgetsOne() {
        // No login has yet gone through the screen, so the account button opens no popup.
        click(open(LoginActivity.class), R.id.img_login_all_account);
        assertNull(latestPopup());
        // The failed login adds no entry: later the popup still holds only two.
        logIn("13800001401", "654321", R.string.login_psw_error);
        logIn("13800001401", USER_PWD, R.string.login_su);
        logIn(USER_TEL, USER_PWD, R.string.login_su);

        LoginActivity login = open(LoginActivity.class);
        ListView list = accounts(login);
        // The latest login, by USER_TEL, is listed first and the earlier one second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("小爱", text(row(list, 0), R.id.tv_login_note_name));
        assertEquals("13800001401", text(row(list, 1), R.id.tv_login_note_number));
        clickRow(list, 1);
        assertEquals("13800001401", text(login.getWindow().getDecorView(), R.id.et_login_name));

        row(accounts(login), 0).findViewById(R.id.tv_login_note_del).performClick();
        // A freshly opened login screen shows the deleted entry still missing, so the deletion is
        // kept and does not merely change the open popup.
        list = accounts(open(LoginActivity.class));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("云朵妈妈", text(row(list, 0), R.id.tv_login_note_name));
    }
}
