/*
 * Exercises the photo pickers: the device-album and cloud-album pickers that fill a product
 * template, the horizontal picker that hands photos back to an editor, the cloud picker that packs
 * work pages, the photo editor's picker, the multi-select screen and the preview. Products come
 * from product, which uses a two-page template with one photo per page. Each test seeds device
 * pictures or cloud rows through PhotoCase, taps through the screens, then reads the model or
 * result the last screen passes on. Cloud pictures must arrive as local .jpg files before a
 * product goes on, which the tests check by file length, and server answers and fetches are
 * awaited with waitFor.
 */
package com.albetia.lovebook.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albetia.hhbaseutils.model.ImageInfo;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.common.CommonChooseImgActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgFromEditActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdCloudActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdDetailsActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdDetailsHorizontalActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdHorizontalActivity;
import com.albetia.lovebook.second.activity.diary.DiaryWorkListActivity;
import com.albetia.lovebook.second.activity.work.WorkEditChoosePhotoActivity;
import com.albetia.lovebook.second.model.common.CommonChooseImgThirdDirModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;
import com.albetia.lovebook.ui.WjhChoosePhotoEditActivity;
import com.albetia.lovebook.ui.WjhChoosePhotoLocalFirstActivity;
import com.albetia.lovebook.ui.WjhCloudAlbumChoosePhotoActivity;
import com.albetia.lovebook.ui.WjhCreatWorkEditPhotoActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepFourActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepTwoActivity;
import com.albetia.lovebook.ui.WjhImageDirDetailsActivity;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.utils.ModuleInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking photos from the device's albums and the cloud album, for a product or for an editor. */
public class PickerTest extends PhotoCase {
    /** A photo book template with two pages of one photo each. */
    private static final String PAGES = "[{\"page_name\":\"P1\",\"page\":\"1\",\"is_edit\":\"1\",\"width\":\"600\",\"height\":\"600\",\"background_img\":\"\","
            + "\"img_position\":[{\"left\":\"5\",\"upper\":\"5\",\"width\":\"90\",\"height\":\"90\",\"img_url\":\"\",\"title\":\"\"}],\"text_position\":[]},"
            + "{\"page_name\":\"P2\",\"page\":\"2\",\"is_edit\":\"1\",\"width\":\"600\",\"height\":\"600\",\"background_img\":\"\","
            + "\"img_position\":[{\"left\":\"5\",\"upper\":\"5\",\"width\":\"90\",\"height\":\"90\",\"img_url\":\"\",\"title\":\"\"}],\"text_position\":[]}]";

    /**
     * Builds a photo-book product of template "5" for the given number of pictures, with PAGES as
     * its position info. edit is true only in anEditorGetsThePickedPhotos, where the picked list
     * comes back as a result instead of starting a screen.
     */
    private static PrintTypeDetailsModel product(String imgNum, boolean edit) {
        PrintTypeDetailsModel model = new PrintTypeDetailsModel();
        model.setProduct_type("1");
        model.setImg_num(imgNum);
        model.setPosition_info(PAGES);
        model.setWidth("10");
        model.setHeight("10");
        model.setProduct_template_id("5");
        model.setIs_edit(edit);
        // The id, name, price and upload flag are written by reflection rather than through
        // setters.
        ReflectionHelpers.setField(model, "product_id", "7");
        ReflectionHelpers.setField(model, "product_name", "旅行相册");
        ReflectionHelpers.setField(model, "product_price", "98.00");
        ReflectionHelpers.setField(model, "is_upload_original", "0");
        return model;
    }

    /** Ticks picture i of an album's grid (the select mark on its cell). */
    private static void tick(GridView grid, int i) {
        // Only the select mark inside cell i is clicked, not the cell itself.
        row(grid, i).findViewById(R.id.img_iidd_select_photo).performClick();
    }

    @Test
    public void devicePhotosFillAPhotoBook() throws Exception {
        // Two pictures in Camera and one in Travel make two folder rows; the product asks for two
        // pictures.
        String cat = addPicture("Camera", "cat", 600000);
        addPicture("Camera", "dog", 600000);
        String sea = addPicture("Travel", "sea", 600000);
        CommonChooseImgThirdActivity albums = open(CommonChooseImgThirdActivity.class,
                intent(CommonChooseImgThirdActivity.class).putExtra("model", product("2", false)));
        ListView dirs = rows(albums.getWindow().getDecorView(), R.id.rlv_sccit, 2);
        // The test does not fix the folder order, so the Camera row is found by name. The code
        // reads adapter item 1 as row 0, so if item 1 is Camera its row is 0, and otherwise it is
        // 1.
        int camera = "Camera".equals(((CommonChooseImgThirdDirModel) dirs.getAdapter().getItem(1)).getDirName()) ? 0 : 1;
        clickRow(dirs, camera);
        CommonChooseImgThirdDetailsActivity details = followForResult(albums, CommonChooseImgThirdDetailsActivity.class, 0);
        GridView grid = rows(details.getWindow().getDecorView(), R.id.gv_sccild, 2);
        // Only the first cell of Camera is ticked; the test expects it to be cat, and dog stays
        // unpicked.
        tick(grid, 0);
        click(details, R.id.hh_ll_top_more);
        giveBack(albums, details);
        // one of two: the next step asks for more
        click(albums, R.id.tv_sccit_next_step);
        assertEquals(albums.getString(R.string.cci_formate_choose_img, "2"), latestToast());
        // 1 - camera gives the other row, Travel, whose grid has one cell, sea.
        clickRow(dirs, 1 - camera);
        details = followForResult(albums, CommonChooseImgThirdDetailsActivity.class, 0);
        grid = rows(details.getWindow().getDecorView(), R.id.gv_sccild, 1);
        tick(grid, 0);
        click(details, R.id.hh_ll_top_more);
        giveBack(albums, details);
        click(albums, R.id.tv_sccit_next_step);
        // With both pictures picked, the next step starts the diary work list. Page 1's slot holds
        // cat and page 2's holds sea, in picking order.
        Intent next = shadowOf(albums).getNextStartedActivity();
        assertEquals(DiaryWorkListActivity.class.getName(), next.getComponent().getClassName());
        WorkInfoModel work = (WorkInfoModel) next.getSerializableExtra("model");
        List<ModulePageInfoModel> pages = ModuleInfoUtils.jsonToList(work.getPosition_info());
        assertEquals(cat, pages.get(0).getImg_position().get(0).getImg_url());
        assertEquals(sea, pages.get(1).getImg_position().get(0).getImg_url());
    }

    @Test
    public void cloudPhotosFillAPhotoBook() throws Exception {
        // hill is dated the earlier day and sea the later one, and hill's size is lowered below
        // the 600000 the others keep.
        addCloudPicture("hill", "2026-05-01");
        addCloudPicture("sea", "2026-05-02");
        server.store.find("cloud_gallery", "source_img", "{base}/img/hill.png").put("img_size", "20000");
        CommonChooseImgThirdCloudActivity cloud = open(CommonChooseImgThirdCloudActivity.class,
                intent(CommonChooseImgThirdCloudActivity.class).putExtra("model", product("1", false)));
        ListView list = shown(cloud, R.id.hrl_sccitc_cloud);
        waitFor("pictures", () -> rowCount(list) > 0);
        // The newest day comes first, so child 0 of row 0 is sea and child 1 is hill.
        ViewGroup newestFirst = (ViewGroup) row(list, 0);
        // a small picture asks first; no keeps it out
        newestFirst.getChildAt(1).findViewById(R.id.img_iidd_select_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        // Sea is ticked as the one picture the product asks for.
        newestFirst.getChildAt(0).findViewById(R.id.img_iidd_select_photo).performClick();
        click(cloud, R.id.tv_sccitc_next_step);
        // Going on waits for sea to be fetched. Page 1 must get a non-empty .jpg copy, and page 2,
        // with no picture left for it, an empty URL.
        waitFor("next", () -> shadowOf(cloud).peekNextStartedActivity() != null);
        WorkInfoModel work = (WorkInfoModel) shadowOf(cloud).getNextStartedActivity().getSerializableExtra("model");
        List<ModulePageInfoModel> pages = ModuleInfoUtils.jsonToList(work.getPosition_info());
        String img = pages.get(0).getImg_position().get(0).getImg_url();
        assertTrue(img, img.endsWith(".jpg") && new File(img).length() > 0);
        assertEquals("", pages.get(1).getImg_position().get(0).getImg_url());
    }

    @Test
    public void backFromTheDiaryTheNextStepFetchesTheCloudPhotosAgain() throws Exception {
        // A single cloud picture, picked once, meets the one-picture product.
        addCloudPicture("sea", "2026-05-02");
        CommonChooseImgThirdCloudActivity cloud = open(CommonChooseImgThirdCloudActivity.class,
                intent(CommonChooseImgThirdCloudActivity.class).putExtra("model", product("1", false)));
        ListView list = shown(cloud, R.id.hrl_sccitc_cloud);
        waitFor("pictures", () -> rowCount(list) > 0);
        ((ViewGroup) row(list, 0)).getChildAt(0).findViewById(R.id.img_iidd_select_photo).performClick();
        // the diary page leaves this one open: the user comes back and goes on again
        for (int pass = 0; pass < 2; pass++) {
            // Both passes go on from the same open screen, and the second must hand on an existing
            // local .jpg just as the first did.
            click(cloud, R.id.tv_sccitc_next_step);
            waitFor("next", () -> shadowOf(cloud).peekNextStartedActivity() != null);
            WorkInfoModel work = (WorkInfoModel) shadowOf(cloud).getNextStartedActivity().getSerializableExtra("model");
            String img = ModuleInfoUtils.jsonToList(work.getPosition_info()).get(0).getImg_position().get(0).getImg_url();
            assertTrue(img, img.endsWith(".jpg") && new File(img).length() > 0);
        }
    }

    @Test
    public void aCloudPhotoPickedBeforeARefreshIsUnpickedByATap() throws Exception {
        addCloudPicture("sea", "2026-05-02");
        CommonChooseImgThirdCloudActivity cloud = open(CommonChooseImgThirdCloudActivity.class,
                intent(CommonChooseImgThirdCloudActivity.class).putExtra("model", product("1", false)));
        ListView list = shown(cloud, R.id.hrl_sccitc_cloud);
        waitFor("pictures", () -> rowCount(list) > 0);
        ((ViewGroup) row(list, 0)).getChildAt(0).findViewById(R.id.img_iidd_select_photo).performClick();
        // the user pulls the list down: the photo is still picked, so a tap unpicks it
        ListAdapter before = list.getAdapter();
        cloud.onRefresh();
        waitFor("pictures again", () -> list.getAdapter() != before && rowCount(list) > 0);
        ((ViewGroup) row(list, 0)).getChildAt(0).findViewById(R.id.img_iidd_select_photo).performClick();
        // After the second tap the counter reads "0" picked of "1", so the tap removed the pick
        // that had survived the refresh.
        assertEquals(cloud.getString(R.string.ccit_format_preview, "0", "1"), text(cloud, R.id.hh_tv_top_more));
    }

    @Test
    public void anEditorGetsThePickedPhotos() throws Exception {
        String cat = addPicture("Camera", "cat", 600000);
        CommonChooseImgThirdHorizontalActivity albums = open(CommonChooseImgThirdHorizontalActivity.class,
                intent(CommonChooseImgThirdHorizontalActivity.class).putExtra("model", product("1", true)));
        // Pressing next with nothing picked only shows the choose-a-picture toast.
        click(albums, R.id.tv_sccit_next_step);
        assertEquals(albums.getString(R.string.please_choose_img), latestToast());
        ListView dirs = rows(albums.getWindow().getDecorView(), R.id.rlv_sccit, 1);
        clickRow(dirs, 0);
        CommonChooseImgThirdDetailsHorizontalActivity details = followForResult(albums, CommonChooseImgThirdDetailsHorizontalActivity.class, 0);
        GridView grid = rows(details.getWindow().getDecorView(), R.id.gv_sccildh, 1);
        tick(grid, 0);
        click(details, R.id.hh_ll_top_more);
        giveBack(albums, details);
        // With edit set, next ends the picker with a result holding the picked ImageInfo list,
        // whose first path is cat.
        click(albums, R.id.tv_sccit_next_step);
        @SuppressWarnings("unchecked")
        ArrayList<ImageInfo> picked = (ArrayList<ImageInfo>) shadowOf(albums).getResultIntent().getSerializableExtra("list");
        assertEquals(cat, picked.get(0).getPath());
    }

    /** The list with this id under root shows at least one row. */
    private static void lists(View root, int id) {
        // The cast assumes the view under id is an AdapterView; the wait passes once that view
        // exists and rowCount finds a row.
        waitFor("rows of " + id, () -> root.findViewById(id) != null && rowCount((AdapterView<?>) root.findViewById(id)) > 0);
    }

    /** The pickers of the other version (nothing opens them) show the device's folders and the cloud album. */
    @Test
    public void olderPickersShowTheAlbums() throws Exception {
        addPicture("Camera", "cat", 600000);
        addCloudPicture("sea", "2026-05-02");
        WjhWorkInfoModel work = new WjhWorkInfoModel();
        work.setPage_num("20");
        // Each of these three screens has a pager, whose id sits at the same index in pagerIds.
        // Page 0 must show rows under rlv_common and page 1 under lv_common.
        Class<?>[] pagers = {CommonChooseImgActivity.class, CommonChooseImgFromEditActivity.class, WorkEditChoosePhotoActivity.class};
        int[] pagerIds = {R.id.vp_spci, R.id.vp_spci, R.id.vp_cpe};
        for (int i = 0; i < pagers.length; i++) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) pagers[i], intent(pagers[i]).putExtra("model", product("1", false)));
            lists(page(a, pagerIds[i], 0), R.id.rlv_common);
            lists(page(a, pagerIds[i], 1), R.id.lv_common);
        }
        // The three remaining screens are checked on their single lists, and two of them are given
        // work with a page count of 20.
        lists(open(WjhChoosePhotoLocalFirstActivity.class).getWindow().getDecorView(), R.id.lv_common);
        lists(open(WjhCreatWorkStepTwoActivity.class, intent(WjhCreatWorkStepTwoActivity.class).putExtra("model", work)).getWindow().getDecorView(), R.id.lv_cwst);
        lists(open(WjhCloudAlbumChoosePhotoActivity.class, intent(WjhCloudAlbumChoosePhotoActivity.class).putExtra("model", work)).getWindow().getDecorView(), R.id.rlv_cacp);
    }

    @Test
    public void theCloudAlbumPickerPacksAFullSelection() throws Exception {
        String hill = addCloudPicture("hill", "2026-05-01");
        addCloudPicture("sea", "2026-05-02");
        WjhWorkInfoModel work = new WjhWorkInfoModel();
        work.setPage_num("1");
        // The title image is hill's cloud URL, and the packed work must replace it with a
        // non-empty local file.
        work.setTitle_img(hill);
        WjhCloudAlbumChoosePhotoActivity cloud = open(WjhCloudAlbumChoosePhotoActivity.class,
                intent(WjhCloudAlbumChoosePhotoActivity.class).putExtra("model", work));
        ListView list = shown(cloud, R.id.rlv_cacp);
        waitFor("pictures", () -> rowCount(list) > 0);
        // one page of two photos each: the two photos fill the book, and the next step packs them
        ViewGroup newestFirst = (ViewGroup) row(list, 0);
        // Here the whole cell is tapped rather than a select mark; both pictures of the newest row
        // get picked.
        newestFirst.getChildAt(0).performClick();
        newestFirst.getChildAt(1).performClick();
        // the work page leaves this one open: the user comes back and packs again
        for (int pass = 0; pass < 2; pass++) {
            click(cloud, R.id.hh_ll_top_more);
            waitFor("packed", () -> shadowOf(cloud).peekNextStartedActivity() != null);
            Intent next = shadowOf(cloud).getNextStartedActivity();
            assertEquals(WjhCreatWorkStepFourActivity.class.getName(), next.getComponent().getClassName());
            WjhWorkInfoModel packed = (WjhWorkInfoModel) next.getSerializableExtra("model");
            // Three entries means one page after the two covers, just as 20 pages made 22 in the
            // photo-book tests. On both passes each photo of entry 2 must be a non-empty local
            // .jpg.
            assertEquals(3, packed.getWork_details_list().size());
            assertTrue(packed.getTitle_img(), new File(packed.getTitle_img()).length() > 0);
            for (WjhWorkImgModuleModel photo : packed.getWork_details_list().get(2).getImg_module_list()) {
                assertTrue(photo.getImg(), photo.getImg().endsWith(".jpg") && new File(photo.getImg()).length() > 0);
            }
        }
    }

    @Test
    public void theCloudAlbumPickerTellsOfAPhotoItCouldNotFetch() throws Exception {
        addCloudPicture("sea", "2026-05-02");
        // Only big_img is pointed at a path that serves no image, and the failure toast follows,
        // so packing fetches that field and not source_img.
        server.store.find("cloud_gallery", "source_img", "{base}/img/sea.png").put("big_img", "{base}/files/gone.png");
        WjhWorkInfoModel work = new WjhWorkInfoModel();
        work.setPage_num("1");
        WjhCloudAlbumChoosePhotoActivity cloud = open(WjhCloudAlbumChoosePhotoActivity.class,
                intent(WjhCloudAlbumChoosePhotoActivity.class).putExtra("model", work));
        ListView list = shown(cloud, R.id.rlv_cacp);
        waitFor("pictures", () -> rowCount(list) > 0);
        ((ViewGroup) row(list, 0)).getChildAt(0).performClick();
        click(cloud, R.id.hh_ll_top_more);
        // The next screen still starts after the failed fetch, and the toast is read once it has.
        waitFor("packed", () -> shadowOf(cloud).peekNextStartedActivity() != null);
        assertEquals(cloud.getString(R.string.down_image_failed), latestToast());
    }

    @Test
    public void theCloudAlbumPickerLoadsThePageAfterAFullOne() {
        // Thirty-three rows of the same picture on the same day.
        for (int i = 0; i < 33; i++) {
            addCloudPicture("sea", "2026-05-02");
        }
        WjhWorkInfoModel work = new WjhWorkInfoModel();
        work.setPage_num("20");
        WjhCloudAlbumChoosePhotoActivity cloud = open(WjhCloudAlbumChoosePhotoActivity.class,
                intent(WjhCloudAlbumChoosePhotoActivity.class).putExtra("model", work));
        ListView list = shown(cloud, R.id.rlv_cacp);
        // a full first page of 30 fills 8 rows of four and shows the "load more" footer
        waitFor("the first page", () -> rowCount(list) == 8);
        assertEquals(1, list.getFooterViewsCount());
        scrollToEnd(cloud, list);
        // Scrolling to the end loads the second page of 3 pictures. 33 pictures in rows of four
        // make 9 rows, and a page short of 30 drops the load-more footer.
        waitFor("the second page", () -> rowCount(list) == 9);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void theEditorTakesAPhotoFromTheDeviceOrTheCloud() throws Exception {
        String cat = addPicture("Camera", "cat", 600000);
        addCloudPicture("sea", "2026-05-02");
        WjhCreatWorkEditPhotoActivity photo = open(WjhCreatWorkEditPhotoActivity.class, intent(WjhCreatWorkEditPhotoActivity.class)
                .putExtra("image", "").putExtra("imagePosi", 1).putExtra("width", "40").putExtra("height", "88").putExtra("aspect", "1"));
        click(photo, R.id.tv_cwep_save);
        assertEquals(photo.getString(R.string.choose_photo), latestToast());
        click(photo, R.id.img_cwep);
        WjhChoosePhotoEditActivity choose = next(photo, WjhChoosePhotoEditActivity.class);
        // from a device album
        ListView dirs = rows(page(choose, R.id.vp_cpe, 1), R.id.lv_common, 1);
        clickRow(dirs, 0);
        WjhImageDirDetailsActivity dir = next(choose, WjhImageDirDetailsActivity.class);
        clickRow(rows(dir.getWindow().getDecorView(), R.id.gv_idd, 1), 0);
        Intent back = shadowOf(dir).getNextStartedActivity();
        assertEquals(cat, back.getStringExtra("chooseImgePath"));
        // from the cloud album: the picture is fetched first
        ListView days = rows(page(choose, R.id.vp_cpe, 0), R.id.lv_cal, 1);
        GridView grid = (GridView) row(days, 0).findViewById(R.id.gv_ical);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_icalg).performClick();
        waitFor("fetched", () -> shadowOf(choose).peekNextStartedActivity() != null);
        String fetched = shadowOf(choose).getNextStartedActivity().getStringExtra("chooseImgePath");
        assertTrue(new File(fetched).length() > 0);
        // onNewIntent is protected on Activity, so it is called by reflection to give the editor
        // the fetched path in an intent like the one the picker starts.
        ReflectionHelpers.callInstanceMethod(photo, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent(WjhCreatWorkEditPhotoActivity.class).putExtra("chooseImgePath", fetched)));
        click(photo, R.id.tv_cwep_save);
        waitFor("saved", photo::isFinishing);
        // The result echoes the slot index passed in as imagePosi and names a non-empty saved
        // image.
        assertEquals(1, shadowOf(photo).getResultIntent().getIntExtra("imagePosi", -1));
        assertTrue(new File(shadowOf(photo).getResultIntent().getStringExtra("image")).length() > 0);
    }

    @Test
    public void theSelectorReturnsUpToTheAskedNumberOfPhotos() throws Exception {
        String cat = addPicture("Camera", "cat", 600000);
        addPicture("Camera", "dog", 600000);
        String sea = addPicture("Travel", "sea", 600000);
        // The selector is asked for at most two photos.
        HHPhotoSelectWithPreviewActivity select = open(HHPhotoSelectWithPreviewActivity.class, intent(HHPhotoSelectWithPreviewActivity.class)
                .putExtra(HHPhotoSelectWithPreviewActivity.FLAG_SELECT_COUNT, 2));
        RecyclerView photos = shown(select, R.id.hh_rv_select_photo);
        // The wait needs a view holder at adapter position 3, the highest position tapped below.
        waitFor("photos", () -> photos.getAdapter() != null && photos.findViewHolderForAdapterPosition(3) != null);
        // Positions 1 and 3 are expected to be cat and sea. The third tap, on position 2, comes
        // when two photos are already picked, so it only shows the max toast and dog is never
        // added.
        for (int i : new int[]{1, 3, 2}) {
            photos.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        assertEquals(select.getString(R.string.hh_select_photo_max, "2"), latestToast());
        ((DefaultTopViewManager) select.getTopManager().getTopViewManager()).getMoreView().performClick();
        assertEquals(Arrays.asList(cat, sea),
                shadowOf(select).getResultIntent().getStringArrayListExtra(HHPhotoSelectWithPreviewActivity.FLAG_RESULT));
    }

    @Test
    public void previewSavesTheOriginalPhoto() {
        // Both shown items use the same small image while the source list holds two different
        // originals; the preview opens at position 1 with its download view shown.
        String thumb = server.baseUrl() + "/img/sea_small.png";
        ArrayList<String> shown = new ArrayList<>(Arrays.asList(thumb, thumb));
        ArrayList<String> originals = new ArrayList<>(Arrays.asList(server.baseUrl() + "/img/hill.png", server.baseUrl() + "/img/sea.png"));
        HHPhotoPreviewActivity preview = open(HHPhotoPreviewActivity.class, intent(HHPhotoPreviewActivity.class).putExtra("flag_image_list", shown)
                .putExtra("flag_image_list_source", originals).putExtra("flag_image_position", 1).putExtra("flag_show_down_view", true));
        // The title counts from one, so position 1 of two reads as 2 of 2.
        assertEquals(preview.getString(R.string.hh_format_image_posi, 2, 2),
                ((DefaultTopViewManager) preview.getTopManager().getTopViewManager()).getTitleView().getText().toString());
        click(preview, R.id.img_preview_down);
        String done = preview.getString(R.string.down_finish_save_to);
        // The toast is the done text followed by the saved path, so the path is cut from the toast
        // after the prefix and must name a non-empty file.
        waitFor("saved", () -> latestToast() != null && latestToast().startsWith(done));
        assertTrue(new File(latestToast().substring(done.length())).length() > 0);
    }
}
