package com.albetia.lovebook.cloud;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Cloud album tests: user 1401 (bound to store 501) logged in, the device's pictures, list rows as shown. */
abstract class CloudCase extends AppTestCase {
    static final String CLOUD_USER = "1401";
    private static final List<File> PICTURES = new ArrayList<>();

    @Before
    public void logInCloudUser() {
        // this test's database, before a late thread of an earlier test can open its own again
        LocalDataManager.getInstance(RuntimeEnvironment.getApplication());
        PICTURES.clear();
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
        LoginModel model = JsonUtils.parseObject(LoginModel.class, UserApi.login("13800001401", USER_PWD, "", true));
        UserPrefs.saveLoginModel(RuntimeEnvironment.getApplication(), model);
        server.calls.clear();
    }

    /** The main screen on its user center tab. */
    static MainActivity userCenter() {
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 2));
    }

    /** The user's cloud album, opened from the user center. */
    static UserCloudAlbumListActivity album() {
        MainActivity main = userCenter();
        shown(main, R.id.img_uc_upload_cloud).performClick();
        UserCloudAlbumListActivity album = follow(main, UserCloudAlbumListActivity.class);
        rows(album.getWindow().getDecorView(), R.id.lv_cal, 2);
        return album;
    }

    /** Puts a picture (a real PNG file) in a folder of the device's media store; returns its path. */
    static String addPicture(String dir, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), dir + "/" + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        PICTURES.add(file);
        return file.getPath();
    }

    static void clickMore(BaseActivity activity) {
        ((DefaultTopViewManager) activity.getTopManager().getTopViewManager()).getMoreLayout().performClick();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The intent as another screen gets it: its extras copied through a parcel, as the system does. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T shown(Activity activity, int id) {
        waitFor("view " + id, () -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    static int rowCount(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list with this id under root, once it shows this many rows. */
    static ListView rows(View root, int id, int count) {
        waitFor(count + " rows", () -> {
            ListView list = (ListView) root.findViewById(id);
            return list != null && list.isShown() && rowCount(list) == count;
        });
        return (ListView) root.findViewById(id);
    }

    /** The view of row i (headers not counted), as the list draws it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static void clickRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
    }

    static String text(View root, int id) {
        TextView text = (TextView) root.findViewById(id);
        assertNotNull("no view " + id, text);
        return text.getText().toString();
    }

    /** The media store as the pickers query it: the pictures added, by folder when asked. */
    public static class DevicePictures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : PICTURES) {
                if (selection != null && !file.getParentFile().getName().equals(args[0])) {
                    continue;
                }
                cursor.newRow().add(BaseColumns._ID, PICTURES.indexOf(file) + 1)
                        .add(MediaStore.MediaColumns.DATA, file.getPath())
                        .add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName())
                        .add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName())
                        .add(MediaStore.MediaColumns.SIZE, file.length())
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
