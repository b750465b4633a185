/*
 * Drives the app's photo-book and diary-book screens end to end under Robolectric. Each test seeds
 * pictures on the device, rows in the test server's store, or a ready work, then opens a screen,
 * taps its views and moves on to the screen it starts. Where the app must fetch pictures or wait
 * for a server answer, the next step is held back with waitFor. Each test then checks the model
 * that step four receives, or the work read back through the two local database entry points that
 * PhotoCase resets before every test. The next helper copies the started intent's extras before
 * opening the following screen.
 */
package com.albetia.lovebook.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.db.DBManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.MyShopCarActivity;
import com.albetia.lovebook.ui.WjhChoosePhotoActivity;
import com.albetia.lovebook.ui.WjhCreatWorkEditPhotoActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepFourActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepFourChoosePageNumActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepFourEditPageActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepFourPageOrderAdjustActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepOneActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepOneDetailsActivity;
import com.albetia.lovebook.ui.WjhDiaryChoosePhotoActivity;
import com.albetia.lovebook.ui.WjhImageDirDetailsActivity;
import com.albetia.lovebook.ui.WjhModuleTypeDetailsActivity;
import com.albetia.lovebook.ui.WjhModuleTypeListActivity;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.model.WjhWorkImgModuleModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Photo-book templates and the making of a photo book or a diary book, step by step. */
public class PhotoBookTest extends PhotoCase {

    @Test
    public void templatesByTypeAndDetails() {
        WjhModuleTypeListActivity list = open(WjhModuleTypeListActivity.class, intent(WjhModuleTypeListActivity.class).putExtra("type", "1"));
        ListView lv = rows(list.getWindow().getDecorView(), R.id.hh_lv_base, 2);
        clickRow(lv, 0);
        WjhModuleTypeDetailsActivity details = follow(list, WjhModuleTypeDetailsActivity.class);
        assertEquals("901", details.getIntent().getStringExtra("id"));
        ViewPager pager = shown(details, R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        click(details, R.id.tv_mtd_sure);
        WjhCreatWorkStepOneActivity one = follow(details, WjhCreatWorkStepOneActivity.class);
        // On step one, the size grid's second row carries the name asserted below, and a long
        // press on it opens the brief of that size rather than choosing it.
        GridView sizes = rows(one.getWindow().getDecorView(), R.id.gv_cwso_size, 2);
        assertEquals("横版", ((TextView) row(sizes, 1).findViewById(R.id.tv_ims_name)).getText().toString());
        sizes.getOnItemLongClickListener().onItemLongClick(sizes, row(sizes, 1), 1, 1);
        WjhCreatWorkStepOneDetailsActivity brief = next(one, WjhCreatWorkStepOneDetailsActivity.class);
        assertEquals("横向翻页", ((TextView) brief.findViewById(R.id.tv_cwsod_brief_two)).getText().toString());
    }

    @Test
    public void unknownTemplateShowsNoData() {
        WjhModuleTypeDetailsActivity details = open(WjhModuleTypeDetailsActivity.class, intent(WjhModuleTypeDetailsActivity.class).putExtra("id", "999"));
        String noData = details.getString(R.string.hh_no_data);
        // The text is polled because the template request answers asynchronously; the cast assumes
        // hh_tv_loadding is a TextView in this screen's layout.
        waitFor("no data", () -> noData.equals(((TextView) details.findViewById(R.id.hh_tv_loadding)).getText().toString()));
    }

    /** Names the work in step four's name dialog. */
    private static void rename(WjhCreatWorkStepFourActivity four, String name) {
        click(four, R.id.tv_hcwsf_work_name);
        // Opening the name field must make its dialog the latest one, which is where the text
        // field and its confirm button are looked up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dcwen_content)).setText(name);
        dialog.findViewById(R.id.tv_dcwen_sure).performClick();
    }

    /** Says yes in the question dialog shown last. */
    private static void yes() {
        // Does no more than sure; it names the answer given after adding to the cart.
        sure();
    }

    @Test
    public void makeAPhotoBook() throws Exception {
        // Two cloud pictures on consecutive days and two device pictures in the Camera folder; dog
        // is seeded but never picked, so cat is the only device picture in the book.
        String sea = addCloudPicture("sea", "2026-05-01");
        String hill = addCloudPicture("hill", "2026-05-02");
        String cat = addPicture("Camera", "cat", 600000);
        addPicture("Camera", "dog", 600000);
        WjhCreatWorkStepOneActivity one = open(WjhCreatWorkStepOneActivity.class, intent(WjhCreatWorkStepOneActivity.class)
                .putExtra("id", "901").putExtra("name", "旅行相册"));
        clickRow(rows(one.getWindow().getDecorView(), R.id.gv_cwso_size, 2), 1);
        // Size row 1 is chosen, and its detail line must show the price "118.00" through the app's
        // price format.
        assertEquals(one.getString(R.string.formate_less_price, "118.00"), ((TextView) one.findViewById(R.id.tv_cwso_details)).getText().toString());
        GridView pageGrid = shown(one, R.id.gv_cwso_page);
        // Confirm is pressed only once the page grid has a first child, that is, after the grid
        // has been laid out.
        waitFor("page grid laid out", () -> pageGrid.getChildAt(0) != null);
        click(one, R.id.tv_cwso_sure);
        WjhChoosePhotoActivity choose = next(one, WjhChoosePhotoActivity.class);
        // two cloud pictures (the newer day first), then one of the device's
        ListView days = rows(page(choose, R.id.vp_cp, 0), R.id.lv_cal, 2);
        // The first cell's state mark in each of the two day rows is tapped, which picks hill and
        // then sea.
        for (int d = 0; d < 2; d++) {
            GridView grid = (GridView) row(days, d).findViewById(R.id.gv_ical);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_icalg_state).performClick();
        }
        // Page 1 of the pager lists the device folders, and its single row opens the folder
        // screen.
        clickRow(rows(page(choose, R.id.vp_cp, 1), R.id.lv_common, 1), 0);
        WjhImageDirDetailsActivity dir = followForResult(choose, WjhImageDirDetailsActivity.class, 1);
        clickRow(rows(dir.getWindow().getDecorView(), R.id.gv_idd, 2), 0);
        click(dir, R.id.hh_ll_top_more);
        giveBack(choose, dir);
        // The selection keeps the order of picking: the two cloud URLs, then the device path.
        assertEquals(Arrays.asList(hill, sea, cat), choose.getSelectedPaths());
        click(choose, R.id.hh_ll_top_more);
        // Going on needs the cloud pictures fetched first, so the start of step four is awaited
        // instead of being read at once.
        waitFor("step four", () -> shadowOf(choose).peekNextStartedActivity() != null);
        WjhCreatWorkStepFourActivity four = next(choose, WjhCreatWorkStepFourActivity.class);
        WjhWorkInfoModel work = (WjhWorkInfoModel) four.getIntent().getSerializableExtra("model");
        assertEquals("横版", work.getSize_name());
        // the covers, then 20 pages of two photos: the downloaded cloud pictures and the device's
        List<WjhWorkDetailsModel> pages = work.getWork_details_list();
        assertEquals(22, pages.size());
        // The step-four grid counts 11 items, half of the 22 entries.
        assertEquals(11, ((GridView) shown(four, R.id.gv_cwsf)).getAdapter().getCount());
        // Entry 2 holds the two cloud pictures, and its second image must name a non-empty local
        // file (the fetched copy); entry 3 keeps cat's device path unchanged.
        assertTrue(new File(pages.get(2).getImg_module_list().get(1).getImg()).length() > 0);
        assertEquals(cat, pages.get(3).getImg_module_list().get(0).getImg());
        rename(four, "海边的夏天");
        click(four, R.id.tv_hcwsf_add_car);
        yes();
        // After the yes answer the work is saved before the cart screen starts, so that start is
        // awaited.
        waitFor("saved", () -> shadowOf(four).peekNextStartedActivity() != null);
        assertEquals(MyShopCarActivity.class.getName(), shadowOf(four).getNextStartedActivity().getComponent().getClassName());
        // The local store's shown works hold exactly the new work, under the typed name and with a
        // page count of 20.
        List<WjhWorkInfoModel> works = LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).getShowWorks();
        assertEquals(1, works.size());
        assertEquals("海边的夏天", works.get(0).getWork_name());
        assertEquals("20", works.get(0).getPage_num());
    }

    @Test
    public void pagesAreReorderedCountedAndEdited() throws Exception {
        // Three distinct device pictures fill the work built by photoBook, so the photo in each
        // entry tells the pages apart.
        String cat = addPicture("Camera", "cat", 600000);
        String dog = addPicture("Camera", "dog", 600000);
        String fox = addPicture("Camera", "fox", 600000);
        WjhWorkInfoModel work = photoBook(cat, dog, fox);
        WjhCreatWorkStepFourActivity four = open(WjhCreatWorkStepFourActivity.class, intent(WjhCreatWorkStepFourActivity.class).putExtra("model", work));
        // The model is read back from the opened screen's intent. The assertions below watch this
        // instance, which the screen's results change in place; its page list grows from 22 to 26
        // between two clicks.
        work = (WjhWorkInfoModel) four.getIntent().getSerializableExtra("model");
        List<WjhWorkDetailsModel> pages = work.getWork_details_list();
        // swap pages 2 and 3
        click(four, R.id.img_hcwsf_order_edit);
        WjhCreatWorkStepFourPageOrderAdjustActivity order = followForResult(four, WjhCreatWorkStepFourPageOrderAdjustActivity.class, 3);
        GridView orderGrid = shown(order, R.id.gv_cwsfpoa);
        // Tapping entry 2 and then entry 3 swaps them. Entry 2 then holds fox with an empty second
        // slot and still has page order "2", so the order field follows the position, not the
        // photo.
        clickRow(orderGrid, 2);
        clickRow(orderGrid, 3);
        click(order, R.id.hh_ll_top_more);
        giveBack(four, order);
        assertEquals(Arrays.asList(fox, ""), images(pages.get(2)));
        assertEquals("2", pages.get(2).getPage_order());
        // 24 pages: four more, at the price of the chosen colour
        click(four, R.id.img_hcwsf_choose_page);
        WjhCreatWorkStepFourChoosePageNumActivity count = followForResult(four, WjhCreatWorkStepFourChoosePageNumActivity.class, 2);
        // Row 1 of the three page-count rows is chosen. The work then has 24 pages, which makes 26
        // entries with the two covers.
        clickRow(rows(count.getWindow().getDecorView(), R.id.gv_cwsfpen, 3), 1);
        click(count, R.id.tv_hcwcpn_sure);
        giveBack(four, count);
        assertEquals(26, pages.size());
        assertEquals("24", work.getPage_num());
        assertEquals("108.0", work.getPrice());
        // turn the first photo of page 2 and keep it
        GridView grid = shown(four, R.id.gv_cwsf);
        // Grid item 1 is tapped through its frame; the edit screen it opens shows entry 2, whose
        // first photo is checked at the end.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.fl_icwsf).performClick();
        WjhCreatWorkStepFourEditPageActivity edit = followForResult(four, WjhCreatWorkStepFourEditPageActivity.class, 1);
        ((ViewGroup) shown(edit, R.id.fl_cwsfep)).getChildAt(0).performClick();
        WjhCreatWorkEditPhotoActivity photo = followForResult(edit, WjhCreatWorkEditPhotoActivity.class, 2);
        // Rotate is pressed only once the image view holds a BitmapDrawable, that is, once the
        // photo has been decoded into it.
        waitFor("photo shown", () -> ((ImageView) photo.findViewById(R.id.img_cwep)).getDrawable() instanceof BitmapDrawable);
        click(photo, R.id.tv_cwep_rotate);
        click(photo, R.id.tv_cwep_save);
        // Saving writes a file before the editor finishes, so isFinishing is polled before the
        // result is handed back.
        waitFor("photo saved", photo::isFinishing);
        giveBack(edit, photo);
        click(edit, R.id.tv_hcwep_save);
        giveBack(four, edit);
        // The first photo of entry 2 now names a new non-empty .jpg instead of the device PNG it
        // had.
        String turned = pages.get(2).getImg_module_list().get(0).getImg();
        assertTrue(turned, turned.endsWith(".jpg") && new File(turned).length() > 0);
    }

    /** Picks a day in the date wheel that the field opens. */
    private static void pickDay(Activity screen, int field, int year, int month, int day) {
        // Each wheel is set by index. Year items start at 1900, and the month and day wheels are
        // zero-based, so the year 2000 is item 100 and month 7 is item 6.
        click(screen, field);
        PopupWindow wheel = latestPopup();
        View view = wheel.getContentView();
        ((WheelView) view.findViewById(R.id.hh_view_wv_year)).setCurrentItem(year - 1900);
        ((WheelView) view.findViewById(R.id.hh_view_wv_month)).setCurrentItem(month - 1);
        ((WheelView) view.findViewById(R.id.hh_view_wv_day)).setCurrentItem(day - 1);
        view.findViewById(R.id.hh_view_tv_time_sure).performClick();
    }

    /**
     * Stores a diary for user 1 with its text and day, then one gallery row for each picture name,
     * pointing at the server image of that name in the same way as addCloudPicture.
     */
    private static void addDiary(String day, String content, String... pictures) {
        Map<String, Object> diary = new LinkedHashMap<>();
        diary.put("user_id", "1");
        diary.put("diary_content", content);
        diary.put("diary_time", day);
        // insert is relied on to put the new key into the map under diary_id, because each gallery
        // row reads it back from there.
        server.store.insert("diaries", "diary_id", diary);
        for (String p : pictures) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("diary_id", diary.get("diary_id"));
            g.put("source_img", "{base}/img/" + p + ".png");
            server.store.insert("diary_gallery", "gallery_id", g);
        }
    }

    @Test
    public void makeADiaryBook() {
        // Three diaries: the first has one picture, the second has two, and the third falls in the
        // following month, outside both ranges picked below.
        addDiary("2025-07-02", "去公园", "park");
        addDiary("2025-07-05", "看海", "sea", "boat");
        addDiary("2025-08-10", "爬山", "hill");
        // With isDiary set, confirming step one must start the diary picker and not the photo
        // picker.
        WjhCreatWorkStepOneActivity one = open(WjhCreatWorkStepOneActivity.class, intent(WjhCreatWorkStepOneActivity.class)
                .putExtra("id", "903").putExtra("name", "时光日记书").putExtra("isDiary", true));
        GridView pageGrid = shown(one, R.id.gv_cwso_page);
        waitFor("page grid laid out", () -> pageGrid.getChildAt(0) != null);
        click(one, R.id.tv_cwso_sure);
        WjhDiaryChoosePhotoActivity diaries = next(one, WjhDiaryChoosePhotoActivity.class);
        // A range over the first three days of the month holds only the first diary, so the bar
        // counts 1 and booking is refused with the two-page toast.
        pickDay(diaries, R.id.tv_dcp_start_date, 2025, 7, 1);
        pickDay(diaries, R.id.tv_dcp_end_date, 2025, 7, 3);
        ProgressBar bar = shown(diaries, R.id.pb_dcp);
        waitFor("counted", () -> bar.getProgress() == 1);
        click(diaries, R.id.tv_dcp_book);
        assertEquals(diaries.getString(R.string.least_need_two_page), latestToast());
        // Moving the end to the month's last day takes in the second diary as well, so the count
        // becomes 2, while the third diary stays out.
        pickDay(diaries, R.id.tv_dcp_end_date, 2025, 7, 31);
        waitFor("counted", () -> bar.getProgress() == 2);
        click(diaries, R.id.tv_dcp_book);
        // Booking asks a question first. After sure, step four starts only once the book is made,
        // so its start is awaited.
        sure();
        waitFor("book made", () -> shadowOf(diaries).peekNextStartedActivity() != null);
        WjhCreatWorkStepFourActivity four = next(diaries, WjhCreatWorkStepFourActivity.class);
        WjhWorkInfoModel work = (WjhWorkInfoModel) four.getIntent().getSerializableExtra("model");
        List<WjhWorkDetailsModel> pages = work.getWork_details_list();
        // There are again 22 entries. Entry 3 holds the second diary: its text, its day and both
        // of its pictures, the second of which is a non-empty fetched file.
        assertEquals(22, pages.size());
        assertEquals("看海", pages.get(3).getText_module_list().get(0).getContent());
        assertEquals("2025-07-05", pages.get(3).getCal_module_list().get(0).getCal_date());
        assertEquals(2, pages.get(3).getImg_module_list().size());
        assertTrue(new File(pages.get(3).getImg_module_list().get(1).getImg()).length() > 0);
    }

    @Test
    public void aPageTakesAnotherLayoutAndBackground() throws Exception {
        // Two device pictures on the edited page show that one is dropped when the chosen layout
        // has a single slot.
        String cat = addPicture("Camera", "cat", 600000);
        String dog = addPicture("Camera", "dog", 600000);
        WjhCreatWorkStepFourActivity four = open(WjhCreatWorkStepFourActivity.class, intent(WjhCreatWorkStepFourActivity.class).putExtra("model", photoBook(cat, dog)));
        GridView grid = shown(four, R.id.gv_cwsf);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.fl_icwsf).performClick();
        WjhCreatWorkStepFourEditPageActivity edit = followForResult(four, WjhCreatWorkStepFourEditPageActivity.class, 1);
        // The opened entry is the first page, so the up arrow has no page to go to and only shows
        // a toast.
        click(edit, R.id.img_cwsfep_up);
        assertEquals(edit.getString(R.string.is_first_page), latestToast());
        click(edit, R.id.tv_cwsfep_module);
        // windowView(null) accepts any showing popup. The layouts popup lists three rows, and
        // choosing row 0 leaves the page frame with a single child.
        View layoutWindow = windowView(null);
        GridView layouts = rows(layoutWindow, R.id.gv_wiml, 3);
        clickRow(layouts, 0);
        ViewGroup page = shown(edit, R.id.fl_cwsfep);
        assertEquals(1, page.getChildCount());
        click(edit, R.id.tv_cwsfep_bg);
        // The background popup is awaited as a window other than the layouts one, since the
        // layouts popup may still be the latest one.
        clickRow(rows(windowView(layoutWindow), R.id.gv_wiml, 3), 1);
        click(edit, R.id.tv_hcwep_save);
        giveBack(four, edit);
        // After saving, entry 2 has module array id "1" from layout row 0, the background string
        // of background row 1, and only cat in its single slot.
        WjhWorkDetailsModel second = ((WjhWorkInfoModel) four.getIntent().getSerializableExtra("model")).getWork_details_list().get(2);
        assertEquals("1", second.getModule_array_id());
        assertEquals("30,30,200", second.getBackground());
        assertEquals(Collections.singletonList(cat), images(second));
    }

    /**
     * Collects the image path of each image slot of a page, in order and with empty strings kept,
     * so that a page can be compared with a list.
     */
    private static List<String> images(WjhWorkDetailsModel page) {
        List<String> out = new ArrayList<>();
        for (WjhWorkImgModuleModel m : page.getImg_module_list()) {
            out.add(m.getImg());
        }
        return out;
    }

    /** The content of the window that the screen shows next (after the one given, if any). */
    private static View windowView(View after) {
        // Waits for a popup that is showing and has content other than after; with null, any
        // showing popup that has content passes.
        waitFor("a window", () -> {
            PopupWindow w = latestPopup();
            return w != null && w.isShowing() && w.getContentView() != after;
        });
        return latestPopup().getContentView();
    }

    @Test
    public void aWorkIsSavedOnlyUnderItsOwnName() throws Exception {
        // The work from photoBook has no name yet, so leaving through back and confirming is
        // refused with the name toast.
        WjhCreatWorkStepFourActivity four = open(WjhCreatWorkStepFourActivity.class, intent(WjhCreatWorkStepFourActivity.class)
                .putExtra("model", photoBook(addPicture("Camera", "cat", 600000))));
        click(four, R.id.img_hcwsf_back);
        sure();
        assertEquals(four.getString(R.string.please_edit_work_name), latestToast());
        click(four, R.id.tv_hcwsf_work_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dcwen_content)).setText("猫的一年");
        dialog.findViewById(R.id.tv_dcwen_sure).performClick();
        // With a name set, the same back-and-confirm saves the work and then starts the main
        // screen; the start is awaited because saving comes first.
        click(four, R.id.img_hcwsf_back);
        sure();
        waitFor("saved", () -> shadowOf(four).peekNextStartedActivity() != null);
        next(four, MainActivity.class);
        // The saved work is the last one in DBManager's list. It has the typed name, and is_show
        // is "0" for a work saved this way.
        List<WjhWorkInfoModel> all = DBManager.getInstance(RuntimeEnvironment.getApplication()).getWorkList();
        assertEquals("猫的一年", all.get(all.size() - 1).getWork_name());
        assertEquals("0", all.get(all.size() - 1).getIs_show());
    }
}
