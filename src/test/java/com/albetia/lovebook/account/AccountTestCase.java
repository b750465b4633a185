package com.albetia.lovebook.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;
import com.albetia.lovebook.util.UserPrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

/** What the user center's tests share: the logged-in user, the user center, pickers, dialogs and lists. */
public abstract class AccountTestCase extends AppTestCase {

    /** The seeded user logged in as LoginActivity leaves it (its login name kept too). */
    static void logIn() {
        loginSeededUser();
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "login_name", USER_TEL);
        server.calls.clear();
    }

    /** The main screen on its user center tab. */
    static MainActivity userCenter() {
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 2));
    }

    static Map<String, Object> user(String id) {
        return server.store.find("users", "user_id", id);
    }

    /** A picture file as the photo picker hands it back. */
    static String picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** Answers the photo picker that the activity opened with the given file. */
    static void pick(Activity activity, String path) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HHPhotoSelectWithPreviewActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(HHPhotoSelectWithPreviewActivity.FLAG_RESULT, paths));
    }

    /** The text a view shows, "" while the page has not built it. */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Presses the sure button of the app's confirm dialog. */
    static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
    }

    static void clickMore(BaseActivity activity) {
        ((DefaultTopViewManager) activity.getTopManager().getTopViewManager()).getMoreView().performClick();
    }

    /** The list of a list page, once it has data. */
    static ListView list(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.hh_lv_base);
        return list == null || list.getAdapter() == null ? null : list;
    }

    /** A row view as the list shows it (the header of the pull-to-refresh list left out). */
    static View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static int rows(Activity activity) {
        ListView list = list(activity);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
