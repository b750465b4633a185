/*
 * Tests the upload path end to end. Pictures are put in the fake device media store, chosen folder
 * by folder, sent after an alitoken call and written under a per-user key into a bucket folder
 * inside the app's files directory, while the stub store gains cloud_gallery rows. The task
 * screen's two pages then show the task leaving the uploading list for the completed one. A second
 * test stores a resumable upload straight in the local database, as an ordered work would, and
 * waits for the server's order row to be marked. A third fills the album so that nothing is taken,
 * and checks that back asks before leaving.
 */
package com.albetia.lovebook.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdDetailsActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.second.activity.user.UserCloudChooseImgDirListActivity;
import com.albetia.lovebook.second.activity.user.UserResuambleUploadTaskActivity;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apistub.Store;

/** Pictures go up through OSS with an STS token; the task moves to the completed list. */
public class UploadTest extends CloudCase {

    /** Adds every picture of the "Camera" folder to the album as the user does; returns the task page. */
    static UserResuambleUploadTaskActivity addCameraPictures(UserCloudAlbumListActivity album) {
        clickMore(album);
        latestPopup().getContentView().findViewById(R.id.tv_pcal_add_photo).performClick();
        UserCloudChooseImgDirListActivity dirs = followForResult(album, UserCloudChooseImgDirListActivity.class);
        ListView folders = rows(dirs.getWindow().getDecorView(), R.id.rlv_sccit, 2);
        click(dirs, R.id.tv_sccit_next_step);
        // Next with no folder chosen only toasts the choose-at-least-one hint.
        assertEquals(dirs.getString(R.string.cci_choose_min_1_img), latestToast());
        // The folder rows come in no fixed order, so whichever row is titled Camera is clicked.
        clickRow(folders, "Camera".equals(text(row(folders, 0), R.id.tv_scicit_name)) ? 0 : 1);
        CommonChooseImgThirdDetailsActivity details = followForResult(dirs, CommonChooseImgThirdDetailsActivity.class);
        GridView grid = shown(details, R.id.gv_sccild);
        // The grid fills in the background, so the test waits for an adapter that holds both
        // Camera pictures.
        waitFor("the folder's pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Selects each picture on a view built by the adapter rather than on a laid-out child.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_iidd_select_photo).performClick();
        }
        clickMore(details);
        giveBack(dirs, details);
        click(dirs, R.id.tv_sccit_next_step);
        // Drops earlier started activities so that the wait below only sees the task page started
        // once the folder list returns.
        shadowOf(album).clearNextStartedActivities();
        giveBack(album, dirs);
        waitFor("the task page", () -> shadowOf(album).peekNextStartedActivity() != null);
        return follow(album, UserResuambleUploadTaskActivity.class);
    }

    /** Page i of the task screen (0 uploading, 1 completed), once it is made. */
    static View page(UserResuambleUploadTaskActivity tasks, int i) {
        ViewPager pager = (ViewPager) tasks.findViewById(R.id.vp_urut);
        pager.setCurrentItem(i);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        // The fragment's view appears only after the pager makes the page, so the test waits for
        // it and does not read it at once.
        waitFor("page " + i, () -> fragment.getView() != null);
        return fragment.getView();
    }

    /** The progress the task of that name shows on page i, once the page lists it. */
    static String progress(UserResuambleUploadTaskActivity tasks, int i, String name) {
        View page = page(tasks, i);
        // A one-element array lets the lambda hand out the progress text, because a lambda can
        // only read effectively final locals.
        String[] shown = new String[1];
        waitFor("the task " + name, () -> {
            ListView list = (ListView) page.findViewById(R.id.lv_common);
            // The list may be missing or hidden while the page loads, so each try rescans every
            // row for the task's name.
            for (int r = 0; list != null && list.isShown() && r < rowCount(list); r++) {
                if (name.equals(text(row(list, r), R.id.tv_iurut_module_name))) {
                    shown[0] = text(row(list, r), R.id.tv_iurut_progress);
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    @Test
    public void picturesChosenFromAFolderGoUpThroughOssIntoTheAlbum() throws Exception {
        addPicture("Camera", "a");
        addPicture("Camera", "b");
        addPicture("Screenshots", "c");
        UserResuambleUploadTaskActivity tasks = addCameraPictures(album());

        // The two Camera pictures join the user's three, giving 5; the Screenshots picture was
        // never chosen.
        waitFor("the pictures in the album", () -> server.store.where("cloud_gallery", "user_id", CLOUD_USER).size() == 5);
        // The token must be fetched before the upload is reported to the server.
        assertTrue(server.calls.indexOf("alitoken") < server.calls.indexOf("uploadcloudimg"));
        List<Map<String, Object>> added = server.store.where("cloud_gallery", r -> Integer.parseInt(Store.str(r, "gallery_id")) > 1412);
        for (Map<String, Object> picture : added) {
            String key = Store.str(picture, "source_img").replace("{base}/img/", "");
            // The key is source_img with its {base}/img/ prefix removed; it must have an
            // eight-digit folder and a name of digits ending in _0 or _1 with .png.
            assertTrue(key, key.matches("cloudImg/android/user_1401/\\d{8}/\\d+_[01]\\.png"));
            // The uploaded object must exist as a file under oss/sample-bucket in the app's files
            // directory.
            assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/sample-bucket/" + key).isFile());
        }
        View uploading = page(tasks, 0);
        waitFor("no task left", () -> uploading.findViewById(R.id.hh_tv_loadding) != null
                && tasks.getString(R.string.urut_no_task).equals(text(uploading, R.id.hh_tv_loadding)));
        // Once the uploading page is empty, the completed page shows the album task as finished.
        assertEquals(tasks.getString(R.string.urut_finished), progress(tasks, 1, "上传云相"));
        click(tasks, R.id.hh_tv_top_back);
        waitFor("leaving", tasks::isFinishing);
    }

    @Test
    public void theOrderedWorksPagesGoUpAndTheOrderLearnsIt() throws Exception {
        Map<String, Object> order = new HashMap<>();
        order.put("order_sn", "W1401");
        order.put("user_id", CLOUD_USER);
        server.store.insert("orders", "order_id", order);
        // as SureOrderActivity keeps an ordered work's pages to send
        UserResuambleUploadImgModel page = new UserResuambleUploadImgModel();
        page.setLocal_file_path(addPicture("saveImage", "page0"));
        page.setNet_file_path("effectlmg/android/W1401/0.png");
        page.setSpare_first("1");
        UserResuambleUploadModel task = new UserResuambleUploadModel();
        task.setWork_sn("W1401");
        task.setType("7");
        task.setWork_name("照片冲印");
        task.setUser_id(CLOUD_USER);
        task.setAdd_time("2026-05-04 10:00");
        task.setImageList(new ArrayList<>(Collections.singletonList(page)));
        // The task goes straight into the local database, so the user center finds an unfinished
        // upload when it opens.
        LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).insertResumableUpload(task);

        MainActivity main = userCenter();
        // The user center's upload-task marker must show before the task entry is clicked.
        waitFor("the task marker", () -> shown(main, R.id.img_fuc_upload_task).getVisibility() == View.VISIBLE);
        click(main, R.id.ll_uc_upload_task);
        UserResuambleUploadTaskActivity tasks = follow(main, UserResuambleUploadTaskActivity.class);
        waitFor("the order told", () -> "1".equals(order.get("is_upload_complete")));
        // The order's thumb_img is the page's net path with the {base}/img/ prefix added.
        assertEquals("{base}/img/effectlmg/android/W1401/0.png", order.get("thumb_img"));
        waitFor("the task done", () -> !LocalDataManager.getInstance(tasks).getResumableUploads("1").isEmpty());
        // On the completed page the task is named by its work name with the work sn in brackets.
        assertEquals(tasks.getString(R.string.urut_finished), progress(tasks, 1, "照片冲印(W1401)"));
    }

    @Test
    public void aFullAlbumTakesNoPicturesAndTheTaskStaysToSendAgain() throws Exception {
        // cloud_space 4 against three pictures already in the album.
        server.store.find("users", "user_id", CLOUD_USER).put("cloud_space", "4");
        addPicture("Camera", "a");
        addPicture("Camera", "b");
        addPicture("Screenshots", "c");
        UserResuambleUploadTaskActivity tasks = addCameraPictures(album());

        waitForToast(R.string.urut_add_cloud_effect_103);
        assertEquals(3, server.store.where("cloud_gallery", "user_id", CLOUD_USER).size());
        // The album still holds three pictures, while the task stays on the uploading page reading
        // 1/2.
        assertEquals("1/2", progress(tasks, 0, "上传云相"));
        click(tasks, R.id.hh_tv_top_back);
        // Back with an unfinished task asks first; confirming keeps the screen open.
        waitFor("the question", () -> ShadowDialog.getLatestDialog() != null);
        sure();
        assertTrue(!tasks.isFinishing());
        // Asking again and choosing cancel is what lets the screen finish.
        click(tasks, R.id.hh_tv_top_back);
        waitFor("the question again", () -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(tasks.isFinishing());
    }
}
