package com.albetia.lovebook.creative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.DeviceMedia;
import com.albetia.lovebook.R;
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
    @Before
    public void logInWithPictures() {
        DeviceMedia.reset();
        // the works database outlives a test (LocalDataManager is one for the process)
        LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).clearUploadTables();
        loginSeededUser();
    }

    /** Puts a picture (a real PNG file) of this size into the media store; the newest comes first. */
    protected static String addPicture(String name, int width, int height) throws IOException {
        String path = DeviceMedia.addPicture("DCIM", name, width, height);
        DeviceMedia.newest(path);
        return path;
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
        return open(expected, parceled(started(from, expected)));
    }

    protected static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> expected) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            found = expected.getName().equals(next.intent.getComponent().getClassName()) ? next : found;
        }
        assertNotNull(expected.getSimpleName() + " not started for a result", found);
        return found;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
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
        CommonChooseImgThirdDetailsActivity details = open(CommonChooseImgThirdDetailsActivity.class, parceled(album.intent));
        waitFor("pictures", () -> details.findViewById(R.id.gv_sccild) != null
                && ((GridView) details.findViewById(R.id.gv_sccild)).getAdapter() != null);
        GridView grid = (GridView) details.findViewById(R.id.gv_sccild);
        for (int i = 0; i < n; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_iidd_select_photo).performClick();
        }
        click(details, R.id.hh_ll_top_more);
        shadowOf(picker).receiveResult(album.intent, Activity.RESULT_OK, parceled(shadowOf(details).getResultIntent()));
        click(picker, R.id.tv_sccit_next_step);
    }

    /** Gives the caller, which asked the album picker for pictures, the first n pictures of the album. */
    protected static void returnPicked(Activity caller, int n) {
        ShadowActivity.IntentForResult request = startedForResult(caller, CommonChooseImgThirdActivity.class);
        CommonChooseImgThirdActivity picker = open(CommonChooseImgThirdActivity.class, parceled(request.intent));
        pickPictures(picker, n);
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, parceled(shadowOf(picker).getResultIntent()));
    }

    /** The user crops in uCrop, which the caller started: the crop is written where uCrop was told; returns it. */
    protected static String crop(Activity caller) throws IOException {
        ShadowActivity.IntentForResult request = startedForResult(caller, UCropActivity.class);
        Uri out = request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        // A user's crop takes longer than a millisecond, and the screens name the crop's output and its
        // copy by the millisecond: a copy in the same one would overwrite its source.
        pause(2);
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
}
