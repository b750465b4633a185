package com.albetia.lovebook.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

/** What the team, business, promotion and information tests share. */
abstract class TeamTestCase extends AppTestCase {

    /** The seeded user (store 1 of members 801 and 802, parent of team members 1301 and 1302) in the given role. */
    static void logIn(String role) {
        user("1").put("role_type", role);
        loginSeededUser();
    }

    static Map<String, Object> user(String id) {
        return server.store.find("users", "user_id", id);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The main screen on its user center tab, once the user's data is shown. */
    static MainActivity userCenter() {
        MainActivity main = open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 2));
        waitFor("the user center", () -> text(main, R.id.tv_center_income).endsWith("1250.00"));
        return main;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view == null ? "" : view.getText().toString();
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

    static int rows(ListView list) {
        return list == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A row as the list shows it (headers left out). */
    static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    static void clickRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(row(list, index), position, position);
        shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the sure button of the app's confirm dialog. */
    static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picture picker the activity opened with a new picture file. */
    static void pickPicture(Activity activity) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(60, 36, BufferedImage.TYPE_INT_RGB), "png", file);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HHPhotoSelectWithPreviewActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(HHPhotoSelectWithPreviewActivity.FLAG_RESULT, paths));
    }
}
