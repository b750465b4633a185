package com.albetia.lovebook.diary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Diary tests: the seeded user (diaries 1-3 of seed-a7.json) logged in, the device's pictures in its media store. */
abstract class DiaryCase extends AppTestCase {
    private static final List<File> PICTURES = new ArrayList<>();
    private static final java.util.Map<Activity, Intent> REQUESTS = new java.util.HashMap<>();

    @Before
    public void logIn() {
        PICTURES.clear();
        REQUESTS.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        loginSeededUser();
    }

    /** A picture (a real PNG file) in the device's media store. */
    static String addPicture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        PICTURES.add(file);
        return file.getPath();
    }

    /** The diary-book product as its details screen hands it on (product 701 of seed-a7.json). */
    static PrintTypeDetailsModel diaryBook() {
        return JsonUtils.getModel("code", "result", PrintTypeDetailsModel.class, "{\"code\":100,\"result\":{\"product_id\":\"701\","
                + "\"product_type\":\"2\",\"product_name\":\"日记书\",\"product_price\":\"68.00\"}}", false);
    }

    static <T extends AbsListView> T rows(Activity activity, int id, int count) {
        waitFor(count + " rows", () -> activity.findViewById(id) != null && dataRows((AbsListView) activity.findViewById(id)) == count);
        return (T) activity.findViewById(id);
    }

    static int dataRows(AbsListView list) {
        if (list.getAdapter() == null) {
            return -1;
        }
        int extra = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
        return list.getAdapter().getCount() - extra;
    }

    static View row(AbsListView list, int i) {
        int at = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        return list.getAdapter().getView(at, null, list);
    }

    static void clickRow(AbsListView list, int i) {
        int at = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(row(list, i), at, at);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View popup() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** Presses the sure button of the app's confirm dialog, after checking what it asks. */
    static void confirm(int messageId) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(messageId), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_msg));
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
    }

    /** Opens the screen the activity started for a result, with the extras copied as the system would. */
    static <T extends Activity> T openForResult(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null
                && expected.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        T activity = open(expected, copy(request.intent));
        REQUESTS.put(activity, request.intent);
        return activity;
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void answer(Activity from, Activity finished) {
        waitFor("a result", finished::isFinishing);
        Intent data = shadowOf(finished).getResultIntent();
        shadowOf(from).receiveResult(REQUESTS.remove(finished), shadowOf(finished).getResultCode(), data == null ? null : copy(data));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks the device's pictures at these places (the camera comes first) in the picker the activity opened. */
    static void pickPictures(Activity from, int... places) {
        HHPhotoSelectWithPreviewActivity picker = openForResult(from, HHPhotoSelectWithPreviewActivity.class);
        waitFor("the pictures", () -> picker.findViewById(R.id.hh_rv_select_photo) != null
                && ((RecyclerView) picker.findViewById(R.id.hh_rv_select_photo)).getChildCount() == PICTURES.size() + 1);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.hh_rv_select_photo);
        for (int place : places) {
            grid.findViewHolderForAdapterPosition(place).itemView.performClick();
        }
        if (places.length > 1 || picker.getIntent().getIntExtra(HHPhotoSelectWithPreviewActivity.FLAG_SELECT_COUNT, 1) > 1) {
            click(picker, R.id.hh_tv_top_more);
        }
        answer(from, picker);
    }

    static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The media store as the pickers query it. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : uri.getPath().contains("/images/") ? PICTURES : new ArrayList<File>()) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = MediaStore.MediaColumns.DATA.equals(projection[c]) ? file.getPath()
                            : MediaStore.MediaColumns.DISPLAY_NAME.equals(projection[c]) ? file.getName()
                            : MediaStore.MediaColumns.BUCKET_DISPLAY_NAME.equals(projection[c]) ? "DCIM" : (Object) 1;
                }
                cursor.addRow(values);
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
