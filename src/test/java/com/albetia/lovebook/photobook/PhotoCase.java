package com.albetia.lovebook.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.db.DBManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Photo book and picker tests: the seeded user logged in, the device's pictures, the cloud album. */
abstract class PhotoCase extends AppTestCase {
    /** The device's pictures as the media store lists them: path and size in bytes. */
    private static final Map<File, Long> PICTURES = new LinkedHashMap<>();

    @Before
    public void logIn() {
        PICTURES.clear();
        // the app's two ways into the local works database keep the database of the first test that used them
        ReflectionHelpers.setStaticField(LocalDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DBManager.class, "manager", null);
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        loginSeededUser();
        server.store.delete("cloud_gallery", "user_id", "1");
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Puts a picture (a real PNG) in a folder of the device; size is what the media store says it weighs. */
    static String addPicture(String folder, String name, long size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder + "/" + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        PICTURES.put(file, size);
        return file.getPath();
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

    /** A view of a screen, once the screen has loaded and shows it. */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(Activity activity, int id) {
        waitFor("view " + id, () -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    /** The view of page i of a view pager of fragments, once it is made. */
    static View page(Activity activity, int pagerId, int i) {
        waitFor("page " + i, () -> {
            ViewPager pager = (ViewPager) activity.findViewById(pagerId);
            return pager != null && pager.getAdapter() != null
                    && ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null;
        });
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter()).getItem(i).getView();
    }

    static int rowCount(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        int extra = list instanceof android.widget.ListView
                ? ((android.widget.ListView) list).getHeaderViewsCount() + ((android.widget.ListView) list).getFooterViewsCount() : 0;
        return adapter == null ? 0 : adapter.getCount() - extra;
    }

    /** The list (or grid) with this id under root, once it shows this many rows. */
    @SuppressWarnings("unchecked")
    static <T extends AdapterView<?>> T rows(View root, int id, int count) {
        waitFor(count + " rows", () -> {
            AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
            return list != null && rowCount(list) == count;
        });
        return (T) root.findViewById(id);
    }

    static int header(AdapterView<?> list) {
        return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
    }

    /** The view of row i (headers not counted), as the list draws it. */
    static View row(AdapterView<?> list, int i) {
        return ((ListAdapter) list.getAdapter()).getView(i + header(list), null, list);
    }

    static void clickRow(AdapterView<?> list, int i) {
        int position = i + header(list);
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
    }

    /** Opens the screen that from started for a result with this request code, as the system would. */
    static <T extends Activity> T followForResult(Activity from, Class<T> expected, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        shadowOf(from).getNextStartedActivity();
        return open(expected, parceled(next.intent));
    }

    /** The intent as the system hands it over: its extras copied through a parcel. */
    static Intent parceled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Like follow, with the extras copied as the system copies them. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, parceled(next));
    }

    /** Hands the result that done finished with back to the screen that asked for it. */
    static void giveBack(Activity to, Activity done, int requestCode) {
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent() == null ? null : parceled(shadowOf(done).getResultIntent()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The media store as the pickers query it: the pictures above, all or one folder's. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
            List<File> files = new ArrayList<>(PICTURES.keySet());
            for (File file : files) {
                // the one filter the app uses: one folder's pictures
                if (selection != null && selection.startsWith(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                        && !file.getParentFile().getName().equals(args[0])) {
                    continue;
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(MediaStore.Images.Media._ID, files.indexOf(file) + 1)
                        .add(MediaStore.Images.Media.DATA, file.getPath())
                        .add(MediaStore.Images.Media.DISPLAY_NAME, file.getName())
                        .add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName())
                        .add(MediaStore.Images.Media.SIZE, PICTURES.get(file))
                        .add(MediaStore.Images.Media.DATE_ADDED, files.size() - files.indexOf(file))
                        .add(MediaStore.Images.Media.ORIENTATION, 0)
                        .add(MediaStore.Images.Media.WIDTH, 60)
                        .add(MediaStore.Images.Media.HEIGHT, 40);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
