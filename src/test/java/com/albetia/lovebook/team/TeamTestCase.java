package com.albetia.lovebook.team;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** What the team, business, promotion and information tests share. */
abstract class TeamTestCase extends AppTestCase {

    /** The seeded user (store 1 of members 801 and 802, parent of team members 1301 and 1302) in the given role. */
    static void logIn(String role) {
        user("1").put("role_type", role);
        loginSeededUser();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The main screen on its user center tab, once the user's data is shown. */
    protected static MainActivity userCenter() {
        MainActivity main = AppTestCase.userCenter();
        waitFor("the user center", () -> textOrEmpty(main, R.id.tv_center_income).endsWith("1250.00"));
        return main;
    }

    /** The pager's page at the index (FragmentPagerAdapter tags its pages "android:switcher:<pager>:<index>"). */
    static Fragment tab(FragmentActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().startsWith("android:switcher:") && f.getTag().endsWith(":" + index)) {
                return f;
            }
        }
        return null;
    }

    /** A list page's list (a fragment's or an activity's), null until it has its data. */
    static ListView list(View root) {
        ListView list = (ListView) root.findViewById(R.id.hh_lv_base);
        return list == null || list.getAdapter() == null ? null : list;
    }

    static ListView list(Fragment fragment) {
        return fragment.getView() == null ? null : list(fragment.getView());
    }

    /** The message of the page-state view (no data, failed) a page shows, "" when it shows its content. */
    static String state(View root) {
        View view = root.findViewById(com.albetia.hhbaseutils.R.id.hh_tv_loadding);
        return view == null || !view.isShown() ? "" : ((TextView) view).getText().toString();
    }

    /** Types the words into the search box and presses Enter. */
    static void search(Activity activity, String words) {
        TextView box = (TextView) activity.findViewById(R.id.et_search);
        box.setText(words);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Answers the picture picker the activity opened with a new picture file. */
    static void pickPicture(Activity activity) throws IOException {
        pick(activity, picture("picked.png", 60, 36));
    }
}
