/*
 * Drives the withdrawal-account screens under Robolectric against the test server, checking both
 * the rows on screen and the user_accounts rows the server keeps for user 1. Each test logs in,
 * opens a screen, follows the intents it starts, and waits for each asynchronous load or toast
 * before asserting on it. The shared accounts() query reads the server store directly, so a test
 * can confirm what was saved and not only what is shown. The tests index rows by position, so they
 * rely on user 1 having exactly two seeded accounts in a fixed store order.
 */
package com.albetia.lovebook.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.albetia.lovebook.AddAccountActivity;
import com.albetia.lovebook.MyAccountListActivity;
import com.albetia.lovebook.MyAccountSetUpActivity;
import com.albetia.lovebook.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The withdrawal accounts, as the withdrawal screen lists them for a choice. */
public class AccountsTest extends AccountTestCase {

    /**
     * Reads the server's store rather than the UI, and returns rows in store order, so index 2 is
     * the row added by the first test.
     */
    static List<Map<String, Object>> accounts() {
        return server.store.where("user_accounts", "user_id", "1");
    }

    @Test
    public void anAccountIsAddedWithTheCodeMadeDefaultAndChosen() {
        logIn();
        MyAccountListActivity choose = open(MyAccountListActivity.class);
        // The list view appears only after the account request returns, so every row lookup waits
        // for it first.
        waitFor("the accounts", () -> list(choose) != null);
        assertEquals("张小爱", textOrEmpty(row(choose, 1), R.id.tv_tixian_account_name));
        // The top-bar more button leads from the chooser to the set-up list, and the same button
        // there leads on to the add form.
        clickMore(choose);
        MyAccountSetUpActivity setUp = follow(choose, MyAccountSetUpActivity.class);
        waitFor("the accounts to set", () -> list(setUp) != null);
        clickMore(setUp);
        AddAccountActivity add = follow(setUp, AddAccountActivity.class);

        // A code must be requested before it can be typed, because verifyCode reads the code the
        // server issued for that phone.
        click(add, R.id.tv_add_account_get_code);
        waitForToast(R.string.get_verify_code_su);
        type(add, R.id.et_add_account_code, verifyCode(USER_TEL));
        type(add, R.id.et_add_account_account, "xiaoai@mail.example");
        type(add, R.id.et_add_account_name, "张小爱");
        click(add, R.id.tv_add_account_sure);
        waitForToast(R.string.add_su);
        // Three rows are the two seeded accounts plus the new one, and the new row is last in
        // store order.
        assertEquals(3, accounts().size());
        Map<String, Object> added = accounts().get(2);
        assertEquals("xiaoai@mail.example", added.get("account_no"));
        // An address typed as the account number is stored with account_type 1.
        assertEquals("1", added.get("account_type"));

        MyAccountSetUpActivity again = follow(add, MyAccountSetUpActivity.class);
        waitFor("the three accounts", () -> list(again) != null && rows(again) == 3);
        // Making the third row the default must leave only one default on the server: the new row
        // becomes 1 and the first row drops to 0.
        row(again, 2).findViewById(R.id.tv_set_def_account).performClick();
        waitFor("the new default", () -> "1".equals(added.get("is_default")));
        assertEquals("0", accounts().get(0).get("is_default"));

        // The header count is passed as the position so that the click lands on adapter index 0.
        // The chooser then sets a result intent carrying the chosen account's id and number,
        // instead of starting another screen.
        list(choose).performItemClick(row(choose, 0), list(choose).getHeaderViewsCount(), 0);
        Intent chosen = shadowOf(choose).getResultIntent();
        assertEquals("1", chosen.getStringExtra("account_id"));
        assertEquals("13800000001", chosen.getStringExtra("account"));
    }

    @Test
    public void theServerRefusesAWrongCodeOrAccountAndTheFormAnEmptyField() {
        logIn();
        AddAccountActivity add = open(AddAccountActivity.class);
        type(add, R.id.et_add_account_account, "xiaoai@mail.example");
        type(add, R.id.et_add_account_name, "张小爱");
        // With the code field empty, the form stops the submit itself and shows the input-code
        // prompt.
        click(add, R.id.tv_add_account_sure);
        waitForToast(R.string.input_verify_code);
        click(add, R.id.tv_add_account_get_code);
        waitForToast(R.string.get_verify_code_su);
        String code = verifyCode(USER_TEL);
        // Picks whichever of two six-digit strings differs from the issued code, so this
        // wrong-code case holds whatever code the server sent.
        type(add, R.id.et_add_account_code, code.equals("000000") ? "111111" : "000000");
        click(add, R.id.tv_add_account_sure);
        waitForToast(R.string.verify_code_error);
        type(add, R.id.et_add_account_code, code);
        // Once the code is right, a malformed account number is refused with account_error.
        type(add, R.id.et_add_account_account, "not an account");
        click(add, R.id.tv_add_account_sure);
        waitForToast(R.string.account_error);
        // Still two rows, because none of the refused submits added an account.
        assertEquals(2, accounts().size());
    }

    @Test
    public void deletingTheLastAccountLeavesNoData() {
        logIn();
        // Deleting account 2 straight from the store leaves one account, so the screen opens with
        // a single row.
        server.store.delete("user_accounts", "user_account_id", "2");
        MyAccountSetUpActivity setUp = open(MyAccountSetUpActivity.class);
        waitFor("the account", () -> list(setUp) != null);
        row(setUp, 0).findViewById(R.id.tv_del_account).performClick();
        // The delete does not finish until sure() answers the confirmation step, and only then can
        // the success toast appear.
        sure();
        waitForToast(R.string.del_su);
        assertEquals(0, accounts().size());
        // With no rows left, the list falls back to the shared library's loading view, which now
        // shows its no-data text.
        assertEquals(setUp.getString(com.albetia.hhbaseutils.R.string.hh_no_data),
                textOrEmpty(setUp, com.albetia.hhbaseutils.R.id.hh_tv_loadding));
    }
}
