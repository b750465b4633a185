package com.albetia.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.albetia.lovebook.api.UserApi;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import apistub.ApiServer;
import apistub.Store;

/**
 * Runs the app under Robolectric against the API stand-in: one server per test sandbox, back to its
 * seed before each test, reached through the app's own setting lovebook.api.base.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The seeded user: 13800000001 / 123456. */
    protected static final String USER_TEL = "13800000001";
    protected static final String USER_PWD = "123456";
    protected static ApiServer server;
    private Set<Thread> threadsAtStart;

    @Before
    public void startServer() throws IOException {
        threadsAtStart = Thread.getAllStackTraces().keySet();
        if (server == null) {
            server = ApiServer.start(0);
        }
        server.reset();
        System.setProperty("lovebook.api.base", server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The list reaches its last row and stops, as a user's scroll would report it to its listener. */
    protected static void scrollToEnd(AbsListView.OnScrollListener listener, ListView list) {
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Runs the main looper until the condition holds; the app does its requests on its own threads. */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The test's late work lands in the test: a picture that Glide loads after it would lay out a window
     * while the next test starts, with no application yet.
     */
    @After
    public void settleLateWork() {
        settle(threadsAtStart);
    }

    /** Runs the main looper while the app's threads started since before, or Glide's loads, work (a moment at least, 5 s at most). */
    protected static void settle(Set<Thread> before) {
        long start = System.currentTimeMillis();
        boolean busy;
        do {
            pause(10);
            busy = Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> Arrays.stream(t.getValue()).anyMatch(f ->
                    !before.contains(t.getKey()) && f.getClassName().startsWith("com.albetia.")
                            || f.getClassName().startsWith("com.bumptech.glide.load.engine.EngineRunnable")));
        } while (System.currentTimeMillis() - start < 100 || busy && System.currentTimeMillis() - start < 5000);
        idle();
    }

    /** Runs the main looper for a moment, for answers on their way. */
    protected static void pause() {
        pause(300);
    }

    protected static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    /** Waits for the toast with the given string resource. */
    protected static void waitForToast(int stringId) {
        String text = RuntimeEnvironment.getApplication().getString(stringId);
        waitFor("toast " + text, () -> text.equals(latestToast()));
        ShadowToast.reset(); // taken: a later wait for the same text waits for a new toast
    }

    /** The text of the last toast shown (the app's toasts carry their text in their own view). */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView() == null ? null
                : (TextView) toast.getView().findViewById(com.albetia.hhbaseutils.R.id.hh_tv_toast_content);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The intent as the system hands it over: its extras copied through a parcel. */
    protected static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Opens the screen that from started last, for a result, once it has started it; the extras copied as the system
     * copies them. (Robolectric lists every start, for a result or not, in both of its lists, the last one first.)
     */
    protected static <T extends Activity> T followForResult(Activity from, Class<T> expected) {
        ShadowActivity.IntentForResult next = awaitStartForResult(from, expected);
        shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        return open(expected, parceled(next.intent));
    }

    /** The same, started with this request code. */
    protected static <T extends Activity> T followForResult(Activity from, Class<T> expected, int requestCode) {
        assertEquals(requestCode, awaitStartForResult(from, expected).requestCode);
        return followForResult(from, expected);
    }

    private static ShadowActivity.IntentForResult awaitStartForResult(Activity from, Class<?> expected) {
        waitFor(expected.getSimpleName() + " started for a result", () -> shadowOf(from).peekNextStartedActivityForResult() != null
                && expected.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        return shadowOf(from).peekNextStartedActivityForResult();
    }

    /** Hands the result that done finishes with back to the screen that started it, as the system would. */
    protected static void giveBack(Activity to, Activity done) {
        waitFor("a result", done::isFinishing);
        Intent data = shadowOf(done).getResultIntent();
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), data == null ? null : parceled(data));
        idle();
    }

    /** A picture file (a real PNG of this size) in the app's cache folder. */
    protected static String picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** Answers the photo picker that the activity opened with the given file. */
    protected static void pick(Activity activity, String path) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HHPhotoSelectWithPreviewActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(HHPhotoSelectWithPreviewActivity.FLAG_RESULT, paths));
    }

    /** Presses the sure button of the app's confirm dialog. */
    protected static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        idle();
    }

    /** Presses the sure button of the app's confirm dialog, after checking what it asks. */
    protected static void confirm(int messageId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(messageId), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_msg));
        sure();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A view of a screen, once the screen has loaded and shows it. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shown(Activity activity, int id) {
        waitFor("view " + id, () -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    protected static String text(View root, int id) {
        TextView text = (TextView) root.findViewById(id);
        assertNotNull("no view " + id, text);
        return text.getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text a view shows, "" while the page has not built it. */
    protected static String textOrEmpty(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    protected static String textOrEmpty(Activity activity, int id) {
        return textOrEmpty(activity.getWindow().getDecorView(), id);
    }

    /** The view of page i of a view pager of fragments, once it is made. */
    protected static View page(Activity activity, int pagerId, int i) {
        waitFor("page " + i, () -> {
            ViewPager pager = (ViewPager) activity.findViewById(pagerId);
            return pager != null && pager.getAdapter() != null
                    && ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null;
        });
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter()).getItem(i).getView();
    }

    /** The rows a list or grid shows (a list's headers and footers aside); -1 while there is none or it has no data. */
    protected static int rowCount(AdapterView<?> list) {
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        return list.getAdapter().getCount() - (list instanceof ListView
                ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0);
    }

    /** The list (or grid) with this id under root, once it is shown with this many rows. */
    @SuppressWarnings("unchecked")
    protected static <T extends AdapterView<?>> T rows(View root, int id, int count) {
        waitFor(count + " rows", () -> {
            AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
            return list != null && list.isShown() && rowCount(list) == count;
        });
        return (T) root.findViewById(id);
    }

    protected static <T extends AdapterView<?>> T rows(Activity activity, int id, int count) {
        return rows(activity.getWindow().getDecorView(), id, count);
    }

    private static int headers(AdapterView<?> list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** The view of row i (headers not counted), as the list draws it. */
    protected static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i + headers(list), null, list);
    }

    protected static void clickRow(AdapterView<?> list, int i) {
        int position = i + headers(list);
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The list of a list page. */
    protected static ListView pageList(Activity activity) {
        return (ListView) activity.findViewById(com.albetia.hhbaseutils.R.id.hh_lv_base);
    }

    protected static int rows(Activity activity) {
        return rowCount(pageList(activity));
    }

    protected static View row(Activity activity, int i) {
        return row(pageList(activity), i);
    }

    /** Waits until the list holds count items (headers aside) and returns them. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> waitForRows(View parent, int listId, int count) {
        List<T> rows = new ArrayList<>();
        waitFor(count + " rows", () -> {
            rows.clear();
            ListView list = parent == null ? null : (ListView) parent.findViewById(listId);
            Adapter adapter = list == null ? null : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) != null) {
                    rows.add((T) adapter.getItem(i));
                }
            }
            return rows.size() == count;
        });
        return rows;
    }

    /** The same for a list page's list. */
    protected static <T> List<T> waitForRows(View parent, int count) {
        return waitForRows(parent, com.albetia.hhbaseutils.R.id.hh_lv_base, count);
    }

    /** The main screen on its user center tab. */
    protected static MainActivity userCenter() {
        return open(MainActivity.class, intent(MainActivity.class).putExtra("id", 1));
    }

    /** A table row from its columns and values, in pairs. */
    protected static Map<String, Object> row(String... columns) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columns.length; i += 2) {
            row.put(columns[i], columns[i + 1]);
        }
        return row;
    }

    protected static Map<String, Object> user(String id) {
        return server.store.find("users", "user_id", id);
    }

    /** The verify code the stand-in issued to this phone (the user would read it in a text message). */
    protected static String verifyCode(String tel) {
        Map<String, Object> row = server.store.find("verify_codes", "user_tel", tel);
        assertNotNull("no verify code for " + tel, row);
        return Store.str(row, "verify_code");
    }

    /** A photo book of 20 pages, two photos a page, as the photo chooser hands it to step four. */
    protected static WjhWorkInfoModel photoBook(String... photos) {
        WjhWorkInfoModel work = new WjhWorkInfoModel();
        work.setModule_id("901");
        work.setSize_id("1");
        work.setPaper_id("1");
        work.setColor_name("彩色");
        work.setAspect("1");
        work.setIs_cover("1");
        work.setPage_num("20");
        work.setEvery_page_num("2");
        work.setPrice("98.00");
        work.setIs_show("0");
        work.setWork_name(RuntimeEnvironment.getApplication().getString(R.string.my_work));
        work.setWork_details_list(WorkPageUtils.buildPagesFromImages("1", "", new ArrayList<>(Arrays.asList(photos)), 2, 20));
        return work;
    }

    /** Logs the seeded user in through the app's own login call, as LoginActivity does. */
    protected static LoginModel loginSeededUser() {
        String json = UserApi.login(USER_TEL, USER_PWD, "", true);
        LoginModel model = JsonUtils.parseObject(LoginModel.class, json);
        assertNotNull(json, model);
        UserPrefs.saveLoginModel(RuntimeEnvironment.getApplication(), model);
        return model;
    }

    /**
     * A fresh local database and storage folder per test, as on a new install: LocalDataManager would
     * keep the database of the first test that used it, and the app's folder (StoragePaths.rootPath, on
     * the host while Robolectric reports no external storage) would keep other tests' files and folders.
     */
    @Before
    public void freshLocalData() throws ReflectiveOperationException {
        // A device with its storage card in: the app keeps its folder there (Robolectric's own folder),
        // set before StoragePaths fixes its paths.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.lang.reflect.Field instance = com.albetia.lovebook.database.LocalDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        delete(new File(com.albetia.lovebook.config.StoragePaths.rootPath));
        // The folders of an app that has started (SplashActivity makes the video folder) and used its
        // image cache (HHImageUtils makes the picture folder the first time a process asks for it).
        new File(com.albetia.lovebook.config.StoragePaths.videoPath).mkdirs();
        new File(com.albetia.lovebook.config.StoragePaths.saveImagePath).mkdirs();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
