/*
 * Exercises the diary screens against the server's store. Each test reaches the diary list through
 * the works screen's menu dialog. The tests publish diaries, open their details, edit, delete,
 * share and record video diaries. They check both the screens and the store rows that the app's
 * calls left behind. Some tests change the store first: they empty picture addresses, remove a
 * diary or give the user a promoter role. One test points the API base property elsewhere to make
 * a page request fail.
 */
package com.albetia.lovebook.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.diary.DiaryDetailsActivity;
import com.albetia.lovebook.second.activity.diary.DiaryListActivity;
import com.albetia.lovebook.second.activity.diary.DiaryPublishActivity;
import com.albetia.lovebook.second.activity.diary.DiaryPublishArActivity;
import com.albetia.lovebook.second.activity.user.UserJoinPromotionTeamActivity;
import com.albetia.lovebook.second.activity.user.UserResuambleUploadTaskActivity;
import com.albetia.lovebook.second.activity.user.UserWorkListActivity;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.aliyun.demo.recorder.AliyunVideoRecorder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apistub.Store;

/** Diaries: the list, publishing with pictures, details, editing, deleting, video diaries. */
public class DiaryTest extends DiaryCase {

    private DiaryListActivity diaryList() {
        // Three is the number of diaries the logged-in user starts with.
        return diaryList(3);
    }

    private DiaryListActivity diaryList(int count) {
        // The list is reached as a user would reach it: the works screen's top-right menu opens a
        // dialog whose diary entry starts the list. The method then waits for count rows.
        UserWorkListActivity works = open(UserWorkListActivity.class);
        click(works, R.id.hh_ll_top_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dcdt_diary).performClick();
        DiaryListActivity list = follow(works, DiaryListActivity.class);
        rows(list, R.id.rlv_sdl_diary, count);
        return list;
    }

    private DiaryPublishActivity newDiary(DiaryListActivity list) {
        // The add button opens a popup, and its diary entry starts the publisher for result, so
        // giveBack can later return to the list.
        click(list, R.id.img_sdl_add_diary);
        popup().findViewById(R.id.tv_mpwsps_diary).performClick();
        return followForResult(list, DiaryPublishActivity.class);
    }

    @Test
    public void aDiaryWithPicturesIsPublishedAndHeadsTheList() throws Exception {
        addPicture("hill", 80, 60);
        addPicture("river", 60, 80);
        DiaryListActivity list = diaryList();
        assertEquals("和家人去海边，看日落。", text(row(rows(list, R.id.rlv_sdl_diary, 3), 1), R.id.tv_sidl_content));

        DiaryPublishActivity publish = newDiary(list);
        type(publish, R.id.et_sdp_content, "今天去爬山");
        // Cell 0 is the add cell. Picking device pictures 1 and 2 (the camera is at 0) leaves
        // three cells in the grid.
        clickRow((GridView) publish.findViewById(R.id.gv_sdp), 0);
        pickPictures(publish, 1, 2);
        assertEquals(3, rowCount((GridView) publish.findViewById(R.id.gv_sdp)));
        click(publish, R.id.hh_ll_top_more);
        waitFor("the toast", () -> "发布成功".equals(latestToast()));
        giveBack(list, publish);

        // The new diary heads the list as row 0, making four rows.
        ListView rows = rows(list, R.id.rlv_sdl_diary, 4);
        assertEquals("今天去爬山", text(row(rows, 0), R.id.tv_sidl_content));
        Map<String, Object> diary = server.store.find("diaries", "diary_content", "今天去爬山");
        // The diary's gallery rows are found by its stored id. There are two of them, and the
        // first address ends with the 80x60 size of the hill picture.
        List<Map<String, Object>> pictures = server.store.where("diary_gallery", "diary_id", Store.str(diary, "diary_id"));
        assertEquals(2, pictures.size());
        assertTrue(Store.str(pictures.get(0), "big_img").endsWith("_80x60.png"));
    }

    @Test
    public void aDiarysOnlyPictureKeepsItsShapeInTheList() {
        DiaryListActivity list = diaryList();
        // Diary 3, the newest, has one picture of 800x800, shown at the list's greatest height.
        View picture = ((ViewGroup) row(rows(list, R.id.rlv_sdl_diary, 3), 0).findViewById(R.id.mimg_sidl_photo)).getChildAt(0);
        // Converts 200 dp to pixels for the screen's density, and the square picture gets that
        // size both ways.
        int side = DensityUtils.dip2px(list, 200);
        assertEquals(side, picture.getLayoutParams().width);
        assertEquals(side, picture.getLayoutParams().height);
    }

    @Test
    public void aDiarysOnlyPictureWithoutAnAddressStillShows() {
        // With gallery 4's address emptied, the only picture of the newest diary still has a
        // drawable, the default picture.
        server.store.find("diary_gallery", "gallery_id", "4").put("big_img", "");
        DiaryListActivity list = diaryList();
        ImageView picture = (ImageView) ((ViewGroup) row(rows(list, R.id.rlv_sdl_diary, 3), 0).findViewById(R.id.mimg_sidl_photo)).getChildAt(0);
        assertNotNull("the default picture", picture.getDrawable());
    }

    @Test
    public void aPictureAfterAnEmptyFirstOneOpensItselfEveryTime() {
        server.store.find("diary_gallery", "gallery_id", "2").put("big_img", "");
        DiaryListActivity list = diaryList();
        // Diary 2 has two pictures; the first now has no address, so the browser gets only the second.
        ViewGroup pictures = (ViewGroup) ((ViewGroup) row(rows(list, R.id.rlv_sdl_diary, 3), 1).findViewById(R.id.mimg_sidl_photo)).getChildAt(0);
        // The same picture is tapped twice to show that each tap opens the browser at position 0
        // with one picture.
        for (int i = 0; i < 2; i++) {
            pictures.getChildAt(1).performClick();
            Intent browser = shadowOf(list).getNextStartedActivity();
            assertEquals("the position of the tapped picture", 0, browser.getIntExtra("flag_image_position", -1));
            assertEquals("the pictures shown", 1, browser.getIntExtra("flag_image_length", -1));
        }
    }

    @Test
    public void aFailedNextPageAddsNoRowsAndAsksForNoMore() {
        // Thirty copies of diary 1 with distinct texts are added, so the first load shows 30 rows
        // and scrolling to the end asks for the next page.
        for (int i = 0; i < 30; i++) {
            Map<String, Object> diary = new LinkedHashMap<>(server.store.find("diaries", "diary_id", "1"));
            diary.put("diary_content", "日记" + i);
            server.store.insert("diaries", "diary_id", diary);
        }
        DiaryListActivity list = diaryList(30);
        ListView rows = (ListView) list.findViewById(R.id.rlv_sdl_diary);
        // The connection is lost while the next page is asked for.
        System.setProperty("lovebook.api.base", "http://127.0.0.1:1");
        scrollToEnd(list, rows);
        String failed = list.getString(R.string.hh_load_failed);
        // The wait ends on either the load-failed text or a changed row count, so a page that did
        // arrive would still end it and fail the assertion below.
        waitFor("the page's answer", () -> failed.equals(textOrEmpty(list, R.id.hh_tv_loadding)) || rowCount(rows) != 30);
        assertEquals(30, rowCount(rows));

        // The base is restored and the call count recorded, so a second scroll that asked for
        // another page would raise that count.
        System.setProperty("lovebook.api.base", server.baseUrl());
        int calls = server.calls.size();
        scrollToEnd(list, rows);
        // pause gives any request time to run before the counts are compared.
        pause();
        assertEquals(30, rowCount(rows));
        assertEquals("no page after a failed one", calls, server.calls.size());
    }

    @Test
    public void publishingWantsTextAndAPicture() {
        // Publishing is refused first for missing text and then for a missing picture, and no add
        // call reaches the server.
        DiaryPublishActivity publish = open(DiaryPublishActivity.class);
        click(publish, R.id.hh_ll_top_more);
        waitForToast(R.string.input_diary_content);
        type(publish, R.id.et_sdp_content, "没有照片");
        click(publish, R.id.hh_ll_top_more);
        waitForToast(R.string.choose_photo);
        assertFalse(server.calls.contains("adddiaryinfo"));
    }

    @Test
    public void aDiaryIsEditedFromItsDetails() throws Exception {
        addPicture("beach", 90, 60);
        DiaryListActivity list = diaryList();
        // Row 1 is diary 2, which has two pictures.
        clickRow(rows(list, R.id.rlv_sdl_diary, 3), 1);
        DiaryDetailsActivity details = followForResult(list, DiaryDetailsActivity.class);
        ListView pictures = rows(details, R.id.lv_dd, 2);
        assertEquals("和家人去海边，看日落。", text(details.getWindow().getDecorView(), R.id.tv_dd_content));

        click(details, R.id.hh_ll_top_more);
        popup().findViewById(R.id.tv_wd_edit).performClick();
        DiaryPublishActivity edit = followForResult(details, DiaryPublishActivity.class);
        GridView grid = (GridView) edit.findViewById(R.id.gv_sdp);
        // The two pictures plus the add cell make three cells. Deleting cell 0 makes cell 1 the
        // add cell, and picture 1 is picked through it.
        assertEquals(3, rowCount(grid));
        row(grid, 0).findViewById(R.id.img_wjh_isi_del).performClick();
        clickRow((GridView) edit.findViewById(R.id.gv_sdp), 1);
        pickPictures(edit, 1);
        type(edit, R.id.et_sdp_content, "海边的日落真美");
        click(edit, R.id.hh_ll_top_more);
        waitFor("the toast", () -> "修改成功".equals(latestToast()));
        giveBack(details, edit);

        waitFor("the new text", () -> "海边的日落真美".equals(text(details.getWindow().getDecorView(), R.id.tv_dd_content)));
        // Diary 2's first gallery row is now gallery 3, the picture that was kept. The second
        // address ends with the new 90x60 size, and the details list still shows two pictures.
        List<Map<String, Object>> gallery = server.store.where("diary_gallery", "diary_id", "2");
        assertEquals("3", Store.str(gallery.get(0), "gallery_id"));
        assertTrue(Store.str(gallery.get(1), "big_img").endsWith("_90x60.png"));
        assertEquals(2, rowCount(pictures));
    }

    @Test
    public void aDiaryIsDeletedAfterConfirming() {
        DiaryListActivity list = diaryList();
        // Row 0 is the newest diary, id 3, with one picture.
        clickRow(rows(list, R.id.rlv_sdl_diary, 3), 0);
        DiaryDetailsActivity details = followForResult(list, DiaryDetailsActivity.class);
        rows(details, R.id.lv_dd, 1);
        click(details, R.id.hh_ll_top_more);
        popup().findViewById(R.id.tv_wd_delete).performClick();
        confirm(R.string.common_sure_del);
        waitForToast(R.string.del_su);
        // Both the diary and its gallery rows are gone from the store.
        assertNull(server.store.find("diaries", "diary_id", "3"));
        assertTrue(server.store.where("diary_gallery", "diary_id", "3").isEmpty());
        giveBack(list, details);
        rows(list, R.id.rlv_sdl_diary, 2);
    }

    @Test
    public void aDiaryGoneFromTheServerShowsNoDataAndCannotBeDeleted() {
        // Diary 1 is removed from the store after its details load, so the delete call fails: a
        // failure toast is shown and the screen stays open.
        DiaryDetailsActivity details = open(DiaryDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryDetailsActivity.class).putExtra("id", "1"));
        rows(details, R.id.lv_dd, 1);
        server.store.delete("diaries", "diary_id", "1");
        click(details, R.id.hh_ll_top_more);
        popup().findViewById(R.id.tv_wd_delete).performClick();
        confirm(R.string.common_sure_del);
        waitForToast(R.string.del_fa);
        assertFalse(details.isFinishing());

        // Opening the diary again after its removal shows the no-data text in the loading view.
        DiaryDetailsActivity gone = open(DiaryDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryDetailsActivity.class).putExtra("id", "1"));
        waitFor("no data", () -> RuntimeEnvironment.getApplication().getString(R.string.hh_no_data)
                .equals(text(gone.getWindow().getDecorView(), R.id.hh_tv_loadding)));
    }

    @Test
    public void aDiaryWithoutPicturesIsShared() {
        // Diary 1 is left with no pictures; the share entry still opens the share popup, and the
        // screen stays open.
        server.store.delete("diary_gallery", "diary_id", "1");
        DiaryDetailsActivity details = open(DiaryDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryDetailsActivity.class).putExtra("id", "1"));
        rows(details, R.id.lv_dd, 0);
        click(details, R.id.hh_ll_top_more);
        popup().findViewById(R.id.tv_wd_share).performClick();
        idle();
        assertFalse(details.isFinishing());
        assertTrue(latestPopup().isShowing());
        assertNotNull(popup().findViewById(com.albetia.hhbaseutils.R.id.hh_ll_share_items));
    }

    @Test
    public void aPromoterPublishesAVideoDiary() throws Exception {
        // The role is changed and the user logged in again, so the video entry leads to the
        // recorder.
        server.store.find("users", "user_id", "1").put("role_type", "2");
        loginSeededUser();
        String cover = addPicture("cover", 64, 36);
        DiaryListActivity list = diaryList();
        click(list, R.id.img_sdl_add_diary);
        popup().findViewById(R.id.tv_mpwsps_ar).performClick();
        AliyunVideoRecorder recorder = followForResult(list, AliyunVideoRecorder.class);
        // The recorder's result is set directly, with a clip path and the cover picture, and
        // returning it to the list starts the video publisher.
        recorder.setResult(Activity.RESULT_OK, new Intent().putExtra("crop_path", "/sdcard/clip.mp4").putExtra("cover", cover));
        recorder.finish();
        giveBack(list, recorder);

        DiaryPublishArActivity publish = followForResult(list, DiaryPublishArActivity.class);
        type(publish, R.id.et_sdpa_content, "宝宝学走路");
        click(publish, R.id.hh_ll_top_more);
        waitFor("published", publish::isFinishing);
        // Publishing finishes the screen and starts the upload task screen.
        follow(publish, UserResuambleUploadTaskActivity.class);
        Map<String, Object> diary = server.store.find("diaries", "diary_content", "宝宝学走路");
        // The store holds the diary marked as a video diary with one gallery row. The upload
        // queued locally under "0" carries the diary's id in user_id and the clip as its first
        // file.
        assertEquals("1", Store.str(diary, "is_ar_diary"));
        assertEquals(1, server.store.where("diary_gallery", "diary_id", Store.str(diary, "diary_id")).size());
        UserResuambleUploadModel upload = LocalDataManager.getInstance(publish).getResumableUploads("0").get(0);
        assertEquals(Store.str(diary, "diary_id"), upload.getUser_id());
        assertEquals("/sdcard/clip.mp4", upload.getImageList().get(0).getLocal_file_path());
        giveBack(list, publish);
        rows(list, R.id.rlv_sdl_diary, 4);
    }

    @Test
    public void anOrdinaryUserIsOfferedThePromotionTeamInsteadOfVideo() {
        // Without the role change, the same entry asks for confirmation with the VIP hint and then
        // leads to the promotion team screen, and no advert call is made.
        DiaryListActivity list = diaryList();
        click(list, R.id.img_sdl_add_diary);
        popup().findViewById(R.id.tv_mpwsps_ar).performClick();
        confirm(R.string.main_open_vip_hint);
        follow(list, UserJoinPromotionTeamActivity.class);
        assertFalse(server.calls.contains("aradvertinfo"));
    }
}
