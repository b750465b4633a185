package com.albetia.lovebook.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.ui.WjhChoosePhotoActivity;
import com.albetia.lovebook.ui.WjhCreatWorkEditPhotoActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepFourActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepFourChoosePageNumActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepFourEditPageActivity;
import com.albetia.lovebook.ui.WjhCreatWorkStepFourPageOrderAdjustActivity;
import com.albetia.lovebook.ui.model.WjhWorkDetailsModel;
import com.albetia.lovebook.ui.WjhCreatWorkStepOneActivity;
import com.albetia.lovebook.ui.WjhDiaryChoosePhotoActivity;
import com.albetia.lovebook.view.wheelview.WheelView;
import android.widget.ProgressBar;
import com.albetia.lovebook.ui.WjhCreatWorkStepOneDetailsActivity;
import com.albetia.lovebook.ui.WjhImageDirDetailsActivity;
import com.albetia.lovebook.ui.WjhModuleTypeDetailsActivity;
import com.albetia.lovebook.ui.WjhModuleTypeListActivity;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.util.WorkPageUtils;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PhotoBookTest extends PhotoCase {

    @Test
    public void templatesByTypeAndDetails() {
        WjhModuleTypeListActivity list = open(WjhModuleTypeListActivity.class, intent(WjhModuleTypeListActivity.class).putExtra("type", "1"));
        ListView lv = rows(list.getWindow().getDecorView(), com.albetia.hhbaseutils.R.id.hh_lv_base, 2);
        clickRow(lv, 0);
        WjhModuleTypeDetailsActivity details = follow(list, WjhModuleTypeDetailsActivity.class);
        assertEquals("901", details.getIntent().getStringExtra("id"));
        ViewPager pager = shown(details, R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        click(details, R.id.tv_mtd_sure);
        WjhCreatWorkStepOneActivity one = follow(details, WjhCreatWorkStepOneActivity.class);
        GridView sizes = rows(one.getWindow().getDecorView(), R.id.gv_cwso_size, 2);
        assertEquals("横版", ((TextView) row(sizes, 1).findViewById(R.id.tv_ims_name)).getText().toString());
        sizes.getOnItemLongClickListener().onItemLongClick(sizes, row(sizes, 1), 1, 1);
        WjhCreatWorkStepOneDetailsActivity brief = next(one, WjhCreatWorkStepOneDetailsActivity.class);
        assertEquals("横向翻页", ((TextView) brief.findViewById(R.id.tv_cwsod_brief_two)).getText().toString());
    }

    @Test
    public void unknownTemplateShowsNoData() {
        WjhModuleTypeDetailsActivity details = open(WjhModuleTypeDetailsActivity.class, intent(WjhModuleTypeDetailsActivity.class).putExtra("id", "999"));
        String noData = details.getString(com.albetia.hhbaseutils.R.string.hh_no_data);
        waitFor("no data", () -> noData.equals(((TextView) details.findViewById(com.albetia.hhbaseutils.R.id.hh_tv_loadding)).getText().toString()));
    }

    @Test
    public void makeAPhotoBook() throws Exception {
        String cloudA = addCloudPicture("sea", "2026-05-01");
        String cloudB = addCloudPicture("hill", "2026-05-02");
        String local = addPicture("Camera", "cat", 600000);
        addPicture("Camera", "dog", 600000);
        WjhCreatWorkStepOneActivity one = open(WjhCreatWorkStepOneActivity.class, intent(WjhCreatWorkStepOneActivity.class)
                .putExtra("id", "901").putExtra("name", "旅行相册"));
        GridView sizes = rows(one.getWindow().getDecorView(), R.id.gv_cwso_size, 2);
        clickRow(sizes, 1);
        assertEquals(one.getString(R.string.formate_less_price, "118.00"), ((TextView) one.findViewById(R.id.tv_cwso_details)).getText().toString());
        GridView pageGrid = shown(one, R.id.gv_cwso_page);
        waitFor("page grid laid out", () -> pageGrid.getChildAt(0) != null);
        click(one, R.id.tv_cwso_sure);
        WjhChoosePhotoActivity choose = next(one, WjhChoosePhotoActivity.class);
        WjhWorkInfoModel info = (WjhWorkInfoModel) choose.getIntent().getSerializableExtra("model");
        assertEquals("横版", info.getSize_name());
        assertEquals("20", info.getPage_num());
        // two cloud pictures: the newer day first
        View cloud = page(choose, R.id.vp_cp, 0);
        ListView days = rows(cloud, R.id.lv_cal, 2);
        for (int d = 0; d < 2; d++) {
            GridView grid = (GridView) row(days, d).findViewById(R.id.gv_ical);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_icalg_state).performClick();
        }
        assertEquals(2, choose.getSelectedPaths().size());
        // one local picture
        View localPage = page(choose, R.id.vp_cp, 1);
        ListView dirs = rows(localPage, R.id.lv_common, 1);
        clickRow(dirs, 0);
        WjhImageDirDetailsActivity dir = followForResult(choose, WjhImageDirDetailsActivity.class, 1);
        GridView pics = rows(dir.getWindow().getDecorView(), R.id.gv_idd, 2);
        clickRow(pics, 0);
        click(dir, com.albetia.hhbaseutils.R.id.hh_ll_top_more);
        giveBack(choose, dir, 1);
        assertEquals(3, choose.getSelectedPaths().size());
        click(choose, com.albetia.hhbaseutils.R.id.hh_ll_top_more);
        waitFor("step four", () -> shadowOf(choose).peekNextStartedActivity() != null);
        WjhCreatWorkStepFourActivity four = next(choose, WjhCreatWorkStepFourActivity.class);
        WjhWorkInfoModel work = (WjhWorkInfoModel) four.getIntent().getSerializableExtra("model");
        List<WjhWorkDetailsModel> pages = work.getWork_details_list();
        assertEquals(22, pages.size());
        GridView grid = shown(four, R.id.gv_cwsf);
        assertEquals(11, grid.getAdapter().getCount());
        String second = pages.get(2).getImg_module_list().get(1).getImg();
        String third = pages.get(3).getImg_module_list().get(0).getImg();
        assertTrue(third, third.endsWith("cat.png"));
        // reorder: swap pages 2 and 3
        click(four, R.id.img_hcwsf_order_edit);
        WjhCreatWorkStepFourPageOrderAdjustActivity order = followForResult(four, WjhCreatWorkStepFourPageOrderAdjustActivity.class, 3);
        GridView orderGrid = shown(order, R.id.gv_cwsfpoa);
        clickRow(orderGrid, 2);
        clickRow(orderGrid, 3);
        click(order, com.albetia.hhbaseutils.R.id.hh_ll_top_more);
        giveBack(four, order, 3);
        assertEquals(third, pages.get(2).getImg_module_list().get(0).getImg());
        // page count 24
        click(four, R.id.img_hcwsf_choose_page);
        WjhCreatWorkStepFourChoosePageNumActivity count = followForResult(four, WjhCreatWorkStepFourChoosePageNumActivity.class, 2);
        GridView counts = rows(count.getWindow().getDecorView(), R.id.gv_cwsfpen, 3);
        clickRow(counts, 1);
        click(count, R.id.tv_hcwcpn_sure);
        giveBack(four, count, 2);
        assertEquals(26, pages.size());
        assertEquals("24", work.getPage_num());
        assertEquals("128.0", work.getPrice());
        // edit the photo of page 2
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.fl_icwsf).performClick();
        WjhCreatWorkStepFourEditPageActivity edit = followForResult(four, WjhCreatWorkStepFourEditPageActivity.class, 1);
        android.view.ViewGroup page = shown(edit, R.id.fl_cwsfep);
        page.getChildAt(0).performClick();
        WjhCreatWorkEditPhotoActivity photo = followForResult(edit, WjhCreatWorkEditPhotoActivity.class, 2);
        waitFor("photo shown", () -> ((android.widget.ImageView) photo.findViewById(R.id.img_cwep)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        click(photo, R.id.tv_cwep_rotate);
        click(photo, R.id.tv_cwep_save);
        waitFor("photo saved", photo::isFinishing);
        giveBack(edit, photo, 2);
        click(edit, R.id.tv_hcwep_save);
        giveBack(four, edit, 1);
        assertTrue(pages.get(2).getImg_module_list().get(0).getImg().endsWith(".jpg"));
        // name, then add to the cart
        click(four, R.id.tv_hcwsf_work_name);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dcwen_content)).setText("海边的夏天");
        dialog.findViewById(R.id.tv_dcwen_sure).performClick();
        click(four, R.id.tv_hcwsf_add_car);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        waitFor("saved", () -> shadowOf(four).peekNextStartedActivity() != null);
        List<WjhWorkInfoModel> works = LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).getShowWorks();
        assertEquals(1, works.size());
        assertEquals("海边的夏天", works.get(0).getWork_name());
        assertEquals("24", works.get(0).getPage_num());
    }

    /** Picks a day in the date wheel that the field opens. */
    private static void pickDay(android.app.Activity screen, int field, int year, int month, int day) {
        click(screen, field);
        android.widget.PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = wheel.getContentView();
        ((WheelView) view.findViewById(com.albetia.hhbaseutils.R.id.hh_view_wv_year)).setCurrentItem(year - 1900);
        ((WheelView) view.findViewById(com.albetia.hhbaseutils.R.id.hh_view_wv_month)).setCurrentItem(month - 1);
        ((WheelView) view.findViewById(com.albetia.hhbaseutils.R.id.hh_view_wv_day)).setCurrentItem(day - 1);
        view.findViewById(com.albetia.hhbaseutils.R.id.hh_view_tv_time_sure).performClick();
    }

    private static void addDiary(String day, String content, String... pictures) {
        java.util.Map<String, Object> diary = new java.util.LinkedHashMap<>();
        diary.put("user_id", "1");
        diary.put("diary_content", content);
        diary.put("diary_time", day);
        server.store.insert("diaries", "diary_id", diary);
        for (String p : pictures) {
            java.util.Map<String, Object> g = new java.util.LinkedHashMap<>();
            g.put("diary_id", diary.get("diary_id"));
            g.put("source_img", "{base}/img/" + p + ".png");
            server.store.insert("diary_gallery", "gallery_id", g);
        }
    }

    @Test
    public void makeADiaryBook() {
        addDiary("2026-03-02", "去公园", "park");
        addDiary("2026-03-05", "看海", "sea", "boat");
        addDiary("2026-04-10", "爬山", "hill");
        WjhCreatWorkStepOneActivity one = open(WjhCreatWorkStepOneActivity.class, intent(WjhCreatWorkStepOneActivity.class)
                .putExtra("id", "903").putExtra("name", "时光日记书").putExtra("isDiary", true));
        GridView pageGrid = shown(one, R.id.gv_cwso_page);
        waitFor("page grid laid out", () -> pageGrid.getChildAt(0) != null);
        click(one, R.id.tv_cwso_sure);
        WjhDiaryChoosePhotoActivity diaries = next(one, WjhDiaryChoosePhotoActivity.class);
        pickDay(diaries, R.id.tv_dcp_start_date, 2026, 3, 1);
        pickDay(diaries, R.id.tv_dcp_end_date, 2026, 3, 3);
        ProgressBar bar = shown(diaries, R.id.pb_dcp);
        waitFor("counted", () -> bar.getProgress() == 1);
        click(diaries, R.id.tv_dcp_book);
        assertEquals(diaries.getString(R.string.least_need_two_page), latestToast());
        pickDay(diaries, R.id.tv_dcp_end_date, 2026, 3, 31);
        waitFor("counted", () -> bar.getProgress() == 2);
        click(diaries, R.id.tv_dcp_book);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        waitFor("book made", () -> shadowOf(diaries).peekNextStartedActivity() != null);
        WjhCreatWorkStepFourActivity four = next(diaries, WjhCreatWorkStepFourActivity.class);
        WjhWorkInfoModel work = (WjhWorkInfoModel) four.getIntent().getSerializableExtra("model");
        List<WjhWorkDetailsModel> pages = work.getWork_details_list();
        assertEquals(22, pages.size());
        assertEquals("看海", pages.get(3).getText_module_list().get(0).getContent());
        assertEquals("2026-03-05", pages.get(3).getCal_module_list().get(0).getCal_date());
        assertEquals(2, pages.get(3).getImg_module_list().size());
        assertTrue(new java.io.File(pages.get(3).getImg_module_list().get(1).getImg()).length() > 0);
    }

    /** A photo book of 20 pages, two photos a page, as the photo chooser hands it to step four. */
    private static WjhWorkInfoModel work(String... photos) {
        WjhWorkInfoModel work = new WjhWorkInfoModel();
        work.setModule_id("901");
        work.setSize_id("1");
        work.setPaper_id("1");
        work.setColor_name("四色印刷");
        work.setAspect("1");
        work.setIs_cover("1");
        work.setPage_num("20");
        work.setEvery_page_num("2");
        work.setPrice("98.00");
        work.setIs_show("0");
        work.setWork_name(RuntimeEnvironment.getApplication().getString(R.string.my_work));
        work.setWork_details_list(WorkPageUtils.buildPagesFromImages("1", "", new ArrayList<>(java.util.Arrays.asList(photos)), 2, 20));
        return work;
    }

    @Test
    public void aPageTakesAnotherLayoutAndBackground() throws Exception {
        String cat = addPicture("Camera", "cat", 600000);
        String dog = addPicture("Camera", "dog", 600000);
        WjhCreatWorkStepFourActivity four = open(WjhCreatWorkStepFourActivity.class, intent(WjhCreatWorkStepFourActivity.class).putExtra("model", work(cat, dog)));
        GridView grid = shown(four, R.id.gv_cwsf);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.fl_icwsf).performClick();
        WjhCreatWorkStepFourEditPageActivity edit = followForResult(four, WjhCreatWorkStepFourEditPageActivity.class, 1);
        click(edit, R.id.img_cwsfep_up);
        assertEquals(edit.getString(R.string.is_first_page), latestToast());
        click(edit, R.id.tv_cwsfep_module);
        View layoutWindow = windowView(null);
        GridView layouts = rows(layoutWindow, R.id.gv_wiml, 3);
        clickRow(layouts, 0);
        android.view.ViewGroup page = shown(edit, R.id.fl_cwsfep);
        assertEquals(1, page.getChildCount());
        click(edit, R.id.tv_cwsfep_bg);
        clickRow(rows(windowView(layoutWindow), R.id.gv_wiml, 3), 1);
        click(edit, R.id.tv_hcwep_save);
        giveBack(four, edit, 1);
        WjhWorkDetailsModel second = ((WjhWorkInfoModel) four.getIntent().getSerializableExtra("model")).getWork_details_list().get(2);
        assertEquals("1", second.getModule_array_id());
        assertEquals("30,30,200", second.getBackground());
        assertEquals(java.util.Collections.singletonList(cat), images(second));
    }

    private static List<String> images(WjhWorkDetailsModel page) {
        List<String> out = new ArrayList<>();
        for (com.albetia.lovebook.ui.model.WjhWorkImgModuleModel m : page.getImg_module_list()) {
            out.add(m.getImg());
        }
        return out;
    }

    /** The content of the window that the screen shows next (after the one given, if any). */
    private static View windowView(View after) {
        waitFor("a window", () -> {
            android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return w != null && w.isShowing() && w.getContentView() != after;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aWorkIsSavedOnlyUnderItsOwnName() throws Exception {
        WjhCreatWorkStepFourActivity four = open(WjhCreatWorkStepFourActivity.class, intent(WjhCreatWorkStepFourActivity.class)
                .putExtra("model", work(addPicture("Camera", "cat", 600000))));
        click(four, R.id.img_hcwsf_back);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(four.getString(R.string.please_edit_work_name), latestToast());
        click(four, R.id.tv_hcwsf_work_name);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dcwen_content)).setText("猫的一年");
        dialog.findViewById(R.id.tv_dcwen_sure).performClick();
        click(four, R.id.img_hcwsf_back);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        waitFor("saved", () -> shadowOf(four).peekNextStartedActivity() != null);
        next(four, com.albetia.lovebook.second.activity.MainActivity.class);
        List<WjhWorkInfoModel> all = com.albetia.lovebook.db.DBManager.getInstance(RuntimeEnvironment.getApplication()).getWorkList();
        assertEquals("猫的一年", all.get(all.size() - 1).getWork_name());
        assertEquals("0", all.get(all.size() - 1).getIs_show());
    }
}
