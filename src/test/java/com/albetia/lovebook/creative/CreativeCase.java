package com.albetia.lovebook.creative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdDetailsActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeDetailsActivity;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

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

/**
 * Creative works and prints: the seeded user logged in, pictures in the device's media store (album "DCIM"),
 * works kept on the phone. Intents between screens go through a parcel, as the system hands them over.
 */
public abstract class CreativeCase extends AppTestCase {
    private static final List<File> PICTURES = new ArrayList<>();

    @Before
    public void logInWithPictures() {
        PICTURES.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        // the app's picture folder, where its crops and page pictures go
        new File(StoragePaths.saveImagePath).mkdirs();
        // the works database outlives a test (LocalDataManager is one for the process)
        LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).clearUploadTables();
        loginSeededUser();
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Puts a picture (a real PNG file) of this size into the media store; the newest comes first. */
    protected static String addPicture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        PICTURES.add(0, file);
        return file.getPath();
    }

    protected static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The intent of the activity of this class that was started last (Robolectric queues all starts together). */
    protected static Intent started(Activity from, Class<?> expected) {
        Intent found = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            found = expected.getName().equals(next.getComponent().getClassName()) ? next : found;
        }
        assertNotNull(expected.getSimpleName() + " not started", found);
        return found;
    }

    /** Opens the activity of this class that the given one started, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, delivered(started(from, expected)));
    }

    protected static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> expected) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            found = expected.getName().equals(next.intent.getComponent().getClassName()) ? next : found;
        }
        assertNotNull(expected.getSimpleName() + " not started for a result", found);
        return found;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int rowCount(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        assertNotNull("no view " + id, view);
        return text(view);
    }

    /** The texts shown in a view tree, in drawing order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(text(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Answers the latest confirm dialog (DialogHelper) with its sure button. */
    protected static void confirm() {
        dialog().findViewById(R.id.tv_dialog_sure).performClick();
        idle();
    }

    /** Types the text into the name or content dialog shown last and confirms it. */
    protected static void answer(int editId, int sureId, String text) {
        ((TextView) dialog().findViewById(editId)).setText(text);
        dialog().findViewById(sureId).performClick();
        idle();
    }

    /** Opens the product's page, as the product lists do, and starts making it. */
    protected static ProductTypeDetailsActivity make(String productId) {
        ProductTypeDetailsActivity details = open(ProductTypeDetailsActivity.class,
                intent(ProductTypeDetailsActivity.class).putExtra("product_id", productId).putExtra("title", "作品"));
        waitFor("the product", () -> details.findViewById(R.id.tv_ptd_creat) != null);
        click(details, R.id.tv_ptd_creat);
        return details;
    }

    /** Makes a product that starts with device pictures: "local" in the source dialog, then n pictures picked. */
    protected static CommonChooseImgThirdActivity makeWithPictures(String productId, int n) {
        ProductTypeDetailsActivity details = make(productId);
        dialog().findViewById(R.id.tv_sdcit_local).performClick();
        CommonChooseImgThirdActivity picker = next(details, CommonChooseImgThirdActivity.class);
        pickPictures(picker, n);
        return picker;
    }

    /** In the album picker opens the album, ticks its first n pictures, confirms and goes on ("next step"). */
    protected static void pickPictures(CommonChooseImgThirdActivity picker, int n) {
        waitFor("albums", () -> picker.findViewById(R.id.rlv_sccit) != null
                && rowCount((ListView) picker.findViewById(R.id.rlv_sccit)) > 0);
        ListView albums = (ListView) picker.findViewById(R.id.rlv_sccit);
        int first = albums.getHeaderViewsCount();
        albums.performItemClick(albums.getAdapter().getView(first, null, albums), first, 0);
        ShadowActivity.IntentForResult album = startedForResult(picker, CommonChooseImgThirdDetailsActivity.class);
        CommonChooseImgThirdDetailsActivity details = open(CommonChooseImgThirdDetailsActivity.class, delivered(album.intent));
        waitFor("pictures", () -> details.findViewById(R.id.gv_sccild) != null
                && ((GridView) details.findViewById(R.id.gv_sccild)).getAdapter() != null);
        GridView grid = (GridView) details.findViewById(R.id.gv_sccild);
        for (int i = 0; i < n; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_iidd_select_photo).performClick();
        }
        click(details, R.id.hh_ll_top_more);
        shadowOf(picker).receiveResult(album.intent, Activity.RESULT_OK, delivered(shadowOf(details).getResultIntent()));
        click(picker, R.id.tv_sccit_next_step);
    }

    /** Gives the caller, which asked the album picker for pictures, the first n pictures of the album. */
    protected static void returnPicked(Activity caller, int n) {
        ShadowActivity.IntentForResult request = startedForResult(caller, CommonChooseImgThirdActivity.class);
        CommonChooseImgThirdActivity picker = open(CommonChooseImgThirdActivity.class, delivered(request.intent));
        pickPictures(picker, n);
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, delivered(shadowOf(picker).getResultIntent()));
    }

    /** The user crops in uCrop, which the caller started: the crop is written where uCrop was told; returns it. */
    protected static String crop(Activity caller) throws IOException {
        ShadowActivity.IntentForResult request = startedForResult(caller, UCropActivity.class);
        Uri out = request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        return out.getPath();
    }

    /** Waits until the screen has saved its work and opened the works cart; returns the saved work. */
    protected static WorkInfoModel savedToCart(Activity screen) {
        List<String> starts = new ArrayList<>();
        waitFor("the works cart", () -> {
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                starts.add(next.getComponent().getClassName());
            }
            return starts.contains(UserShopCarActivity.class.getName());
        });
        List<WorkInfoModel> works = LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).getAllWorkNew();
        assertEquals(1, works.size());
        assertEquals(1, LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).getShopCarWorks().size());
        assertNotNull(works.get(0).getProduct_cover_img());
        return works.get(0);
    }

    protected static List<ModulePageInfoModel> pages(WorkInfoModel work) {
        return ModuleInfoUtils.jsonToList(work.getPosition_info());
    }

    /** The media store as the pickers query it. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : uri.getPath().contains("/images/") ? PICTURES : new ArrayList<File>()) {
                BufferedImage image = read(file);
                cursor.newRow().add(BaseColumns._ID, PICTURES.indexOf(file) + 1)
                        .add(MediaStore.MediaColumns.DATA, file.getPath())
                        .add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName())
                        .add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName())
                        .add(MediaStore.MediaColumns.SIZE, file.length())
                        .add(MediaStore.MediaColumns.DATE_ADDED, PICTURES.size() - PICTURES.indexOf(file))
                        .add(MediaStore.MediaColumns.WIDTH, image.getWidth())
                        .add(MediaStore.MediaColumns.HEIGHT, image.getHeight());
            }
            return cursor;
        }

        private static BufferedImage read(File file) {
            try {
                return ImageIO.read(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
