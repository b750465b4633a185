package com.albetia.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albetia.lovebook.api.UserApi;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = ApiServer.start(0);
        }
        server.reset();
        System.setProperty("lovebook.api.base", server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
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

    /** Waits for the toast with the given string resource. */
    protected static void waitForToast(int stringId) {
        String text = RuntimeEnvironment.getApplication().getString(stringId);
        waitFor("toast " + text, () -> text.equals(latestToast()));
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

    /** The verify code the stand-in issued to this phone (the user would read it in a text message). */
    protected static String verifyCode(String tel) {
        Map<String, Object> row = server.store.find("verify_codes", "user_tel", tel);
        assertNotNull("no verify code for " + tel, row);
        return Store.str(row, "verify_code");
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
