package com.albetia.lovebook.community;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Community tests: the seeded user logged in, list rows read as shown, the device's media store. */
abstract class CommunityCase extends AppTestCase {
    private static final List<File> PICTURES = new ArrayList<>();
    private static final List<File> VIDEOS = new ArrayList<>();

    @Before
    public void logIn() {
        PICTURES.clear();
        VIDEOS.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        loginSeededUser();
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** A view of a screen, once the screen has loaded and shows it. */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(Activity activity, int id) {
        waitFor("view " + id, () -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    /** The view of page i of a screen's view pager, once it is made. */
    static View page(Activity activity, int pagerId, int i) {
        waitFor("page " + i, () -> {
            ViewPager pager = (ViewPager) activity.findViewById(pagerId);
            return pager != null && pager.getAdapter() != null
                    && ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null;
        });
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter()).getItem(i).getView();
    }

    static int rowCount(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list with this id under root, once it shows this many rows. */
    static ListView rows(View root, int id, int count) {
        waitFor(count + " rows", () -> {
            ListView list = (ListView) root.findViewById(id);
            return list != null && rowCount(list) == count;
        });
        return (ListView) root.findViewById(id);
    }

    /** The view of row i (headers not counted), as the list draws it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        assertNotNull("no view " + id, text);
        return text.getText().toString();
    }

    static void clickRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
    }

    static String stateText(View root) {
        return text(root, R.id.hh_tv_loadding);
    }

    /** Puts a picture (a real PNG file) in the device's media store. */
    static String addPicture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        PICTURES.add(file);
        return file.getPath();
    }

    static String addVideo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Movies/" + name + ".mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("video " + name).getBytes());
        }
        VIDEOS.add(file);
        return file.getPath();
    }

    /** The media store as the pickers query it: pictures and videos, no video thumbnails. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<File> files = uri.getPath().contains("/thumbnails") ? new ArrayList<>()
                    : uri.getPath().contains("/images/") ? PICTURES : VIDEOS;
            for (File file : files) {
                cursor.newRow().add(BaseColumns._ID, files.indexOf(file) + 1)
                        .add(MediaStore.MediaColumns.DATA, file.getPath())
                        .add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName())
                        .add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName())
                        .add(MediaStore.MediaColumns.SIZE, file.length())
                        .add(MediaStore.MediaColumns.DURATION, 5000)
                        .add(MediaStore.MediaColumns.WIDTH, 40)
                        .add(MediaStore.MediaColumns.HEIGHT, 30);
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
