/*
 * Covers the diary book from choosing a template to the cart. Templates for the diary-book product
 * are listed and filtered by style, and a template leads to the diary chooser. The tests check the
 * chooser's count limit, its tag tabs and its date filter. Choosing two diaries builds a four-page
 * book. The test then edits one page's layout through a popup and confirms printing, and checks
 * the cart row, the stored page data and the preview reached from the works list. A last test
 * drives the single-picture editor alone and reads the path it returns.
 */
package com.albetia.lovebook.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.ImageItem;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.diary.DiaryChooseDiaryActivity;
import com.albetia.lovebook.second.activity.diary.DiaryChooseDiaryFilterActivity;
import com.albetia.lovebook.second.activity.diary.DiaryWorkEditImgActivity;
import com.albetia.lovebook.second.activity.diary.DiaryWorkEditImgOneActivity;
import com.albetia.lovebook.second.activity.diary.DiaryWorkListActivity;
import com.albetia.lovebook.second.activity.diary.DiaryWorkPreviewActivity;
import com.albetia.lovebook.second.activity.module.ModuleListActivity;
import com.albetia.lovebook.second.activity.module.ModulePreviewActivity;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.activity.user.UserWorkListActivity;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Diary books: choosing a template and diaries, making, editing and saving the book, the cart, the works list. */
public class BookTest extends DiaryCase {

    /**
     * Opens the template list for the diary-book product and waits until it shows two templates,
     * so callers can click its rows at once.
     */
    private static ModuleListActivity templates() {
        ModuleListActivity templates = open(ModuleListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ModuleListActivity.class).putExtra("model", diaryBook()));
        rows(templates, R.id.hh_lv_base, 2);
        return templates;
    }

    /** The diary chooser for template i, showing the user's three diaries. */
    private static DiaryChooseDiaryActivity chooser(int template) {
        // The chooser is started by the template row's click, so the template list must be loaded
        // first, which templates ensures.
        ModuleListActivity templates = templates();
        clickRow((ListView) templates.findViewById(R.id.hh_lv_base), template);
        DiaryChooseDiaryActivity chooser = follow(templates, DiaryChooseDiaryActivity.class);
        rows(chooser, R.id.rlv_sdcd, 3);
        return chooser;
    }

    private static void choose(DiaryChooseDiaryActivity chooser, int i) {
        // A diary is chosen through the row's own choose control; i is a data row index passed to
        // row.
        row((ListView) chooser.findViewById(R.id.rlv_sdcd), i).findViewById(R.id.ll_sidcd_choose).performClick();
    }

    private static void tapItem(AdapterView<?> view, int i) {
        // Builds the item's view from the adapter and fires an item click with it; position i also
        // serves as the id.
        view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
    }

    /**
     * The wheels count from a base: the year item is the year minus 1900, and the month and day
     * items are one less than their values. So 2026-03-10 sets items 126, 2 and 9 before the sure
     * button applies them.
     */
    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        click(activity, field);
        View picker = popup();
        ((WheelView) picker.findViewById(R.id.hh_view_wv_year)).setCurrentItem(year - 1900);
        ((WheelView) picker.findViewById(R.id.hh_view_wv_month)).setCurrentItem(month - 1);
        ((WheelView) picker.findViewById(R.id.hh_view_wv_day)).setCurrentItem(day - 1);
        picker.findViewById(R.id.hh_view_tv_time_sure).performClick();
    }

    private static String title(Activity activity) {
        // Reads the top bar's title, where the chooser shows its count as chosen over allowed.
        return text(activity.getWindow().getDecorView(), R.id.hh_tv_top_title);
    }

    /** Every text shown in a view tree. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Walks the tree depth first: a TextView adds its text and is not searched further, a
        // group adds its children's texts in child order, and any other view adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void templatesAreListedByStyleAndPreviewed() {
        ModuleListActivity templates = templates();
        ListView list = (ListView) templates.findViewById(R.id.hh_lv_base);
        assertEquals("复古日记本", text(row(list, 1), R.id.tv_sidml_name));
        // The style strip has three entries, and tapping the second narrows the list to one
        // template.
        AdapterView<?> styles = (AdapterView<?>) templates.findViewById(R.id.hlv_sidmlh_head);
        assertEquals(3, styles.getAdapter().getCount());
        tapItem(styles, 1);
        rows(templates, R.id.hh_lv_base, 1);
        assertEquals("清新日记本", text(row(list, 0), R.id.tv_sidml_name));

        row(list, 0).findViewById(R.id.tv_sidml_preview).performClick();
        ModulePreviewActivity preview = follow(templates, ModulePreviewActivity.class);
        // The template's preview lists its pages, waited on until there are three.
        ListView pages = rows(preview, R.id.gv_sdmpv, 3);
        assertEquals(3, rowCount(pages));
    }

    @Test
    public void diariesAreChosenUpToTheTemplatesNumberByTagAndDate() {
        DiaryChooseDiaryActivity chooser = chooser(0);
        // Template 0 allows two diaries, so the title counts against 2.
        assertEquals("选择日记(0/2)", title(chooser));
        choose(chooser, 0);
        // Going on with one diary is refused with a toast naming the required count.
        click(chooser, R.id.tv_sdcd_next_step);
        waitFor("the toast", () -> "请选择2篇日记".equals(latestToast()));
        choose(chooser, 1);
        // The third choice goes over the limit: a toast is shown and the title stays at 2/2.
        choose(chooser, 2);
        waitFor("the toast", () -> "最多可选择2篇日记".equals(latestToast()));
        assertEquals("选择日记(2/2)", title(chooser));

        AdapterView<?> tags = (AdapterView<?>) chooser.findViewById(R.id.hlv_sidcdt_tag);
        assertEquals(3, tags.getAdapter().getCount());
        // Tag tab 1 narrows the chooser to two diaries, and tab 0 brings all three back.
        tapItem(tags, 1);
        rows(chooser, R.id.rlv_sdcd, 2);
        tapItem(tags, 0);
        rows(chooser, R.id.rlv_sdcd, 3);

        click(chooser, R.id.hh_ll_top_more);
        DiaryChooseDiaryFilterActivity filter = followForResult(chooser, DiaryChooseDiaryFilterActivity.class);
        // Saving the filter with no dates is refused with the start-date hint.
        click(filter, R.id.hh_ll_top_more);
        waitForToast(R.string.dcdf_start_date_hint);
        pickDate(filter, R.id.tv_sdcdcf_start_date, 2026, 3, 10);
        // An end date before the start date is refused, and the later end date picked next is the
        // one kept.
        pickDate(filter, R.id.tv_sdcdcf_end_date, 2026, 3, 1);
        waitForToast(R.string.choose_time_error);
        pickDate(filter, R.id.tv_sdcdcf_end_date, 2026, 4, 30);
        click(filter, R.id.hh_ll_top_more);
        // giveBack hands the filter's result to the chooser, which then lists two diaries in the
        // order asserted below.
        giveBack(chooser, filter);
        ListView rows = rows(chooser, R.id.rlv_sdcd, 2);
        assertEquals("宝宝会自己吃饭了。", text(row(rows, 0), R.id.tv_sidl_content));
        assertEquals("和家人去海边，看日落。", text(row(rows, 1), R.id.tv_sidl_content));
    }

    @Test
    public void aDiaryBookIsMadeEditedSavedToTheCartAndPreviewed() {
        // A device that has published diaries has the app's picture folder.
        new File(StoragePaths.saveImagePath).mkdirs();
        DiaryChooseDiaryActivity chooser = chooser(0);
        choose(chooser, 0);
        choose(chooser, 1);
        click(chooser, R.id.tv_sdcd_next_step);
        // The book screen is not started at once after next step, so the test waits for a started
        // intent before following it.
        waitFor("the pictures", () -> shadowOf(chooser).peekNextStartedActivity() != null);
        DiaryWorkListActivity work = follow(chooser, DiaryWorkListActivity.class);
        // Two diaries give four pages: a cover, one page for each diary and a back cover. The
        // diary pages' texts sit inside the page layout, so they are searched through every text
        // in the page's views.
        GridView pages = rows(work, R.id.gv_sdwl, 4);
        assertEquals("封面", text(row(pages, 0), R.id.tv_sdiwl_page_name));
        assertTrue(texts(row(pages, 1)).contains("和家人去海边，看日落。"));
        assertTrue(texts(row(pages, 2)).contains("宝宝会自己吃饭了。"));
        assertEquals("封底", text(row(pages, 3), R.id.tv_sdiwl_page_name));
        // The cover cannot be edited, and tapping it only shows a toast.
        clickRow(pages, 0);
        waitForToast(R.string.img_can_not_edit);

        clickRow(pages, 1);
        // Page 1 opens the one-page editor for result; its layout popup offers two layouts, and
        // layout 1 is applied before saving.
        DiaryWorkEditImgOneActivity edit = followForResult(work, DiaryWorkEditImgOneActivity.class);
        assertEquals("第1页", text(edit.getWindow().getDecorView(), R.id.tv_sdwweio_page_name));
        click(edit, R.id.img_sdwweio_module);
        waitFor("the layouts", () -> popup() != null && popup().findViewById(R.id.gv_wiml) != null);
        GridView layouts = (GridView) popup().findViewById(R.id.gv_wiml);
        assertEquals(2, rowCount(layouts));
        clickRow(layouts, 1);
        click(edit, R.id.hh_ll_top_more);
        giveBack(work, edit);

        click(work, R.id.tv_sdwl_print);
        confirm(R.string.pwil_print_hint);
        // After the print confirmation, the book is saved and the screen finishes, and the next
        // screen followed is the cart.
        waitFor("the saved book", work::isFinishing);
        UserShopCarActivity cart = follow(work, UserShopCarActivity.class);
        View item = row(rows(cart, R.id.view_lv_common, 1), 0);
        assertEquals("日记书", text(item, R.id.tv_siusc_type));
        assertEquals("页数：4页", text(item, R.id.tv_siusc_page_num));
        WorkInfoModel saved = LocalDataManager.getInstance(cart).getAllWorkNew().get(0);
        // The saved work's position info is parsed back into pages, and page 1 is the page that
        // was edited. Its first slot's upper value, its second slot's picture file and its effect
        // image are all checked, and both files must exist with content.
        ModulePageInfoModel page = ModuleInfoUtils.jsonToList(saved.getPosition_info()).get(1);
        assertEquals("6", page.getImg_position().get(0).getUpper());
        assertTrue(new File(page.getImg_position().get(1).getImg_url()).length() > 0);
        assertTrue(new File(page.getEffect_img()).length() > 0);

        UserWorkListActivity works = open(UserWorkListActivity.class);
        row(rows(works, R.id.lv_fmw, 1), 0).findViewById(R.id.tv_imwl_edit).performClick();
        DiaryWorkPreviewActivity preview = follow(works, DiaryWorkPreviewActivity.class);
        // On the first page, stepping left shows the start-page toast. From page 0, three steps
        // right reach page 3, and the fourth goes past the end, which shows the end-page toast.
        click(preview, R.id.img_sdwwp_left);
        waitForToast(R.string.dweio_start_page);
        for (int i = 0; i < 4; i++) {
            click(preview, R.id.img_sdwwp_right);
        }
        waitForToast(R.string.dweio_end_page);
    }

    @Test
    public void thePictureEditorGivesBackTheChosenPicture() throws Exception {
        // Both pictures are 80 by 50, matching the width and height extras the editor is opened
        // with.
        String old = addPicture("old", 80, 50);
        String chosen = addPicture("new", 80, 50);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaryWorkEditImgActivity.class)
                .putExtra("img", old).putExtra("width", 80.0).putExtra("height", 50.0).putExtra("model", new WorkInfoModel());
        DiaryWorkEditImgActivity edit = open(DiaryWorkEditImgActivity.class, intent);
        // After the delete, rotate has no picture to act on and asks for a photo.
        click(edit, R.id.ll_sdwei_delete);
        click(edit, R.id.ll_sdwei_rotate);
        waitForToast(R.string.choose_photo);

        click(edit, R.id.ll_sdwei_choose_photo);
        // The picker's answer is supplied directly: a one-item ImageItem list under "list",
        // returned with RESULT_OK to the intent the editor started for result.
        ImageItem item = new ImageItem();
        item.setPath(chosen);
        ArrayList<ImageItem> list = new ArrayList<>();
        list.add(item);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("list", list));
        click(edit, R.id.hh_ll_top_more);
        // Saving returns the chosen picture's path under "path".
        assertEquals(chosen, shadowOf(edit).getResultIntent().getStringExtra("path"));
    }
}
