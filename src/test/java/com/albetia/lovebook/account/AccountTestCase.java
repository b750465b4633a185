package com.albetia.lovebook.account;

import android.app.Activity;
import android.widget.ListView;

import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.util.UserPrefs;

import org.robolectric.RuntimeEnvironment;

/** What the user center's tests share: the logged-in user, the user center, pickers, dialogs and lists. */
public abstract class AccountTestCase extends AppTestCase {

    /** The seeded user logged in as LoginActivity leaves it (its login name kept too). */
    static void logIn() {
        loginSeededUser();
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "login_name", USER_TEL);
        server.calls.clear();
    }

    static void clickMore(BaseActivity activity) {
        ((DefaultTopViewManager) activity.getTopManager().getTopViewManager()).getMoreView().performClick();
    }

    /** The list of a list page, once it has data. */
    static ListView list(Activity activity) {
        ListView list = pageList(activity);
        return list == null || list.getAdapter() == null ? null : list;
    }

}
