package com.albetia.lovebook.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.DeviceMedia;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.db.DBManager;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Photo book and picker tests: the seeded user logged in, the device's pictures, the cloud album. */
abstract class PhotoCase extends AppTestCase {

    @Before
    public void logIn() {
        // the app's two ways into the local works database keep the database of the first test that used them
        ReflectionHelpers.setStaticField(LocalDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DBManager.class, "manager", null);
        DeviceMedia.reset();
        loginSeededUser();
        server.store.delete("cloud_gallery", "user_id", "1");
    }

    /** Puts a picture (a real PNG) in a folder of the device; size is what the media store says it weighs. */
    static String addPicture(String folder, String name, long size) throws IOException {
        String path = DeviceMedia.addPicture(folder, name, 60, 40);
        DeviceMedia.weighs(path, size);
        return path;
    }

    /** Puts a picture (600000 bytes) in the user's cloud album, added on that day; returns its source picture's URL. */
    static String addCloudPicture(String name, String day) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", "1");
        for (String k : new String[]{"thumb_img", "big_img", "source_img"}) {
            row.put(k, "{base}/img/" + name + ".png");
        }
        row.put("img_size", "600000");
        row.put("video_url", "");
        row.put("add_time", day);
        server.store.insert("cloud_gallery", "gallery_id", row);
        return server.baseUrl() + "/img/" + name + ".png";
    }

    /** Like follow, with the extras copied as the system copies them. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, parceled(next));
    }
}
