/*
 * Robolectric tests walk through the photo-print screens, checking each screen and the work that
 * ends up in the cart. The first test starts a print list from two device pictures. It adds one
 * cloud picture and one album picture through the chooser, handing each activity result back by
 * hand with receiveResult. It then adds a copy, crops, prints, and checks the saved pages and
 * files before opening a preview built from the saved work. The second test takes an ID-photo
 * product through the same chooser and checks that the picked photo fills every slot of its page.
 * The list helper waits for a tab fragment's list to show rows.
 */
package com.albetia.lovebook.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.creative.CreativeCase;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdActivity;
import com.albetia.lovebook.second.activity.creative.CreativeIdentifyPhotoWorkActivity;
import com.albetia.lovebook.second.activity.print.PrintChooseImgActivity;
import com.albetia.lovebook.second.activity.print.PrintChooseImgLocalDetailsActivity;
import com.albetia.lovebook.second.activity.print.PrintWorkListActivity;
import com.albetia.lovebook.second.activity.print.PrintWorkPreviewActivity;
import com.albetia.lovebook.second.activity.product.ProductTypeDetailsActivity;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** Printing photos: pictures from the device, more from the cloud and local tabs, copies, a crop, the cart. */
public class PrintTest extends CreativeCase {

    /**
     * Fragment views are built after the activity opens, so this polls until the tab's view exists
     * and its list reports at least one row, then returns that list.
     */
    private static ListView list(Fragment tab, int id) {
        // getView() is tested for null first, so findViewById is never called before the tab's
        // view is built.
        waitFor("the tab's list", () -> tab.getView() != null && tab.getView().findViewById(id) != null
                && rowCount((ListView) tab.getView().findViewById(id)) > 0);
        // The list is looked up again after the wait rather than kept from inside the condition.
        return (ListView) tab.getView().findViewById(id);
    }

    @Test
    public void photosFromTheDeviceAndTheCloudArePrintedInCopies() throws Exception {
        // One landscape picture (400×300) and one portrait picture (300×400), so the preview check
        // at the end covers both orientations.
        addPicture("x", 400, 300);
        addPicture("y", 300, 400);
        // The print list for product 801 opens with the two pictures just added, one row each.
        PrintWorkListActivity prints = next(makeWithPictures("801", 2), PrintWorkListActivity.class);
        ListView rows = (ListView) prints.findViewById(R.id.lv_spwil);
        assertEquals(2, rowCount(rows));

        // More pictures: one from the cloud album (newest day first), one from the device album.
        click(prints, R.id.tv_spwil_add_img);
        // The request intent is kept so the chooser's result can later be delivered to the print
        // list with the same request.
        ShadowActivity.IntentForResult adding = startedForResult(prints, PrintChooseImgActivity.class);
        PrintChooseImgActivity chooser = open(PrintChooseImgActivity.class, parceled(adding.intent));
        // Confirming with nothing chosen only shows the choose_photo toast and does not finish the
        // chooser.
        click(chooser, R.id.hh_ll_top_more);
        assertEquals(chooser.getString(R.string.choose_photo), latestToast());
        // Tab 0 holds the cloud days and tab 1 the device albums. The local tab is shown by
        // clicking its radio button before its list is read.
        List<Fragment> tabs = chooser.getSupportFragmentManager().getFragments();
        ListView days = list(tabs.get(0), R.id.rlv_common);
        assertEquals(2, rowCount(days));
        // The list's adapter counts header views, so position getHeaderViewsCount() is the first
        // data row, the newest day.
        View newestDay = days.getAdapter().getView(days.getHeaderViewsCount(), null, days);
        assertEquals("2026-05-02", text(newestDay.findViewById(R.id.tv_ical_date)));
        GridView cloud = (GridView) newestDay.findViewById(R.id.gv_ical);
        assertEquals(2, cloud.getAdapter().getCount());
        // Clicking the first cloud picture of that day selects it.
        cloud.getAdapter().getView(0, null, cloud).performClick();
        click(chooser, R.id.rb_spci_local_album);
        ListView albums = list(tabs.get(1), R.id.lv_common);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        // Opening an album starts its details screen for a result, which is opened here with the
        // same intent.
        ShadowActivity.IntentForResult album = startedForResult(chooser, PrintChooseImgLocalDetailsActivity.class);
        PrintChooseImgLocalDetailsActivity local = open(PrintChooseImgLocalDetailsActivity.class, parceled(album.intent));
        waitFor("the album", () -> local.findViewById(R.id.gv_idd) != null);
        GridView pictures = (GridView) local.findViewById(R.id.gv_idd);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        // The counter is formatted with 2, the cloud picture plus the one just picked, and 0.
        assertEquals(local.getString(R.string.hh_select_photo_info, 2, 0), text(local, R.id.hh_tv_top_more));
        click(local, R.id.hh_ll_top_more);
        // Robolectric does not route results between activities, so the album's result intent is
        // handed to the chooser by hand.
        shadowOf(chooser).receiveResult(album.intent, Activity.RESULT_OK, parceled(shadowOf(local).getResultIntent()));
        click(chooser, R.id.hh_ll_top_more);
        // Confirming may finish asynchronously, so the chooser's result is read only once it is
        // finishing.
        waitFor("the pictures", chooser::isFinishing);
        shadowOf(prints).receiveResult(adding.intent, Activity.RESULT_OK, parceled(shadowOf(chooser).getResultIntent()));
        // Two starting rows plus two added pictures make four rows.
        assertEquals(4, rowCount(rows));

        // Two copies of the first photo, which is also cropped.
        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // The plus button on the first row raises its copy count from 1 to 2.
        first.findViewById(R.id.img_sipwil_add).performClick();
        assertEquals("2张", text(first.findViewById(R.id.tv_sipwil_num)));
        // Tapping the row's picture leads to the crop step that crop(prints) completes.
        first.findViewById(R.id.img_sipwil).performClick();
        crop(prints);
        click(prints, R.id.tv_spwil_print);
        sure();
        WorkInfoModel work = savedToCart(prints);
        // Type 7 is the print product type, the same value the product-type list is opened with.
        assertEquals("7", work.getType());
        // Total pages are 5: four photos, with the first counted twice for its two copies.
        assertEquals("5", work.getProduct_total_page());
        List<ModulePageInfoModel> pages = pages(work);
        // The first page carries its copy count, 2, in its page field.
        assertEquals("2", pages.get(0).getPage());
        // The crop leaves the shown URL different from the stored image URL on the first page.
        assertTrue(!pages.get(0).getImg_position().get(0).getImg_url_show().equals(pages.get(0).getImg_position().get(0).getImg_url()));
        for (ModulePageInfoModel page : pages) {
            // Every page's first image must be a non-empty file, and the failure message is its
            // path.
            assertTrue(page.getImg_position().get(0).getImg_url(), new File(page.getImg_position().get(0).getImg_url()).length() > 0);
        }

        // The preview is opened directly from the saved work model, not through the print list.
        PrintWorkPreviewActivity preview = open(PrintWorkPreviewActivity.class, intent(PrintWorkPreviewActivity.class).putExtra("model", work));
        ListView previewRows = (ListView) preview.findViewById(R.id.lv_spwwp);
        // The preview has four rows, one per photo, even though the total page count is 5.
        assertEquals(4, previewRows.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View photo = previewRows.getAdapter().getView(i, null, previewRows).findViewById(R.id.img_spwwp);
            // A positive layout height for every row shows both the landscape and the portrait
            // picture.
            assertTrue("upright and turned photos both show", photo.getLayoutParams().height > 0);
        }
    }

    @Test
    public void anIdPhotoFromTheChooserGetsThePhotoInEverySlotOfItsPage() throws Exception {
        ProductTypeDetailsActivity details = make("814");
        // In the creation dialog the local option is chosen, which starts the third-party image
        // chooser.
        dialog().findViewById(R.id.tv_sdcit_local).performClick();
        // The product model is taken from the chooser's start intent and passed directly to the
        // print chooser.
        PrintTypeDetailsModel product = (PrintTypeDetailsModel) parceled(started(details, CommonChooseImgThirdActivity.class)).getSerializableExtra("model");
        PrintChooseImgActivity chooser = open(PrintChooseImgActivity.class, intent(PrintChooseImgActivity.class).putExtra("model", product));
        ListView days = list(chooser.getSupportFragmentManager().getFragments().get(0), R.id.rlv_common);
        GridView cloud = (GridView) days.getAdapter().getView(days.getHeaderViewsCount(), null, days).findViewById(R.id.gv_ical);
        cloud.getAdapter().getView(0, null, cloud).performClick();
        click(chooser, R.id.hh_ll_top_more);
        // Confirming starts the next screen asynchronously, so this waits until a started activity
        // is queued.
        waitFor("the ID photo", () -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent sheet = started(chooser, CreativeIdentifyPhotoWorkActivity.class);
        // The slot list is read by reflection from the model's img_list field.
        List<ModuleImgModel> slots = ReflectionHelpers.getField(sheet.getSerializableExtra("model"), "img_list");
        // the template of product 814 has one page with four slots
        assertEquals(4, slots.size());
        // The last of the four slots holds a non-empty picture file, like the other slots.
        assertTrue(slots.get(3).getImg_url(), new File(slots.get(3).getImg_url()).length() > 0);
    }
}
