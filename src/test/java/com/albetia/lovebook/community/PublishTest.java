/*
 * Publishes topics from the add screen, with text, a class and either album pictures or a device
 * video, then checks the stored rows and the index list. Sub-screens started for a result are
 * driven through answer: it opens the started screen, lets a lambda act in it and hands its result
 * back to the add screen. chooseClass builds on answer to pick a row of the class list. Pictures
 * and videos are put in the device's media store before the screens open, so the pickers can list
 * them. The last test walks through the refusals and shows that none of them stores a topic.
 */
package com.albetia.lovebook.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.albetia.lovebook.DeviceMedia;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.community.CommunityAddActivity;
import com.albetia.lovebook.second.activity.community.CommunityClassActivity;
import com.albetia.lovebook.second.activity.community.CommunityIndexActivity;
import com.albetia.lovebook.second.activity.community.RecordVideoActivity;
import com.albetia.lovebook.second.activity.community.VideoSelectActivity;
import com.albetia.lovebook.ui.HHPhotoSelectWithPreviewActivity;
import com.aliyun.demo.recorder.AliyunVideoRecorder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job 2: publishing a topic with album pictures or a device video; it then shows in the lists. */
public class PublishTest extends CommunityCase {

    /** Opens what the activity started for a result, lets the user act there, hands its result back. */
    private static <T extends Activity> void answer(Activity from, Class<T> cls, java.util.function.Consumer<T> use) {
        // The order is required. The screen is opened from the caller's pending request first, the
        // lambda acts in it next, and only then is its result returned to the caller.
        T screen = followForResult(from, cls);
        use.accept(screen);
        giveBack(from, screen);
    }

    private static void chooseClass(CommunityAddActivity add, int row) {
        click(add, R.id.tv_class);
        // The class list is expected to hold three rows, and the given row is clicked. Row 2 is
        // the class whose label and stored id the first test checks.
        answer(add, CommunityClassActivity.class, classes -> clickRow(rows(decor(classes), R.id.lv_ttc_class, 3), row));
    }

    @Test
    public void aTopicWithAlbumPicturesIsPublishedAndShowsFirstInTheList() throws Exception {
        addPicture("park1");
        addPicture("park2");
        CommunityIndexActivity index = open(CommunityIndexActivity.class);
        // The newest page holds 4 seeded topics. After publishing, the test waits for it to reach
        // 5.
        ListView newest = rows(page(index, R.id.vp_community_index_page, 0), R.id.hh_lv_base, 4);
        click(index, R.id.iv_community_index_publish);
        // The publish button opens a type dialog, and the picture type leads to the add screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_type_img).performClick();
        CommunityAddActivity add = follow(index, CommunityAddActivity.class);

        type(add, R.id.edt_content, "周末去公园");
        chooseClass(add, 2);
        assertEquals("旅行摄影", text(decor(add), R.id.tv_class));
        GridView grid = (GridView) add.findViewById(R.id.gv_photo);
        // Grid item 0 opens the picture picker.
        grid.performItemClick(null, 0, 0);
        answer(add, HHPhotoSelectWithPreviewActivity.class, picker -> {
            RecyclerView photos = shown(picker, R.id.hh_rv_select_photo);
            // The adapter is ready only once position 2 is bound. Positions 1 and 2 are the ones
            // ticked, and the top button confirms the choice.
            waitFor("the album", () -> photos.findViewHolderForAdapterPosition(2) != null);
            photos.findViewHolderForAdapterPosition(1).itemView.performClick();
            photos.findViewHolderForAdapterPosition(2).itemView.performClick();
            click(picker, R.id.hh_tv_top_more);
        });
        // The grid now holds 3 cells: the two chosen pictures plus one more.
        assertEquals(3, grid.getAdapter().getCount());
        click(add, R.id.hh_ll_top_more);
        waitFor("the publish", add::isFinishing);

        Map<String, Object> topic = server.store.find("topics", "topic_content", "周末去公园");
        assertEquals("21", topic.get("topic_class_id"));
        // The store keeps one topic_images row per picture, keyed by the new topic's id, so 2
        // pictures give 2 rows.
        assertEquals(2, server.store.where("topic_images", "topic_id", (String) topic.get("topic_id")).size());
        waitFor("the new topic", () -> rowCount(newest) == 5);
        View first = row(newest, 0);
        assertEquals("周末去公园", text(first, R.id.tv_topic_list_content));
        // The new topic comes first in the newest list and shows its picture view.
        assertEquals(View.VISIBLE, first.findViewById(R.id.miv_topic_list_picture).getVisibility());
    }

    @Test
    public void aVideoFromTheDeviceIsPublished() throws Exception {
        DeviceMedia.addVideo("sea");
        // Type "2" opens the add screen with a video button. Type "1", used in the last test,
        // needs no video.
        CommunityAddActivity add = open(CommunityAddActivity.class, intent(CommunityAddActivity.class).putExtra("type", "2"));
        type(add, R.id.edt_content, "看海");
        chooseClass(add, 0);
        click(add, R.id.img_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scavtd_local_video).performClick();
        answer(add, VideoSelectActivity.class, videos -> {
            RecyclerView grid = shown(videos, R.id.hh_rv_select_photo);
            waitFor("the videos", () -> grid.findViewHolderForAdapterPosition(0) != null);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        });
        click(add, R.id.hh_ll_top_more);
        waitFor("the publish", add::isFinishing);

        Map<String, Object> topic = server.store.find("topics", "topic_content", "看海");
        // The topic's video_url names the upload on the server. Its bytes must equal what the
        // media store held for "sea".
        assertEquals("video sea", new String(server.upload((String) topic.get("video_url"))));
    }

    @Test
    public void aTopicNeedsWordsAClassAndForAVideoTopicAVideo() {
        CommunityAddActivity add = open(CommunityAddActivity.class, intent(CommunityAddActivity.class).putExtra("type", "2"));
        // Nothing is typed yet, so the content refusal comes first.
        click(add, R.id.hh_ll_top_more);
        waitForToast(R.string.please_input_add_topic_content);
        type(add, R.id.edt_content, "看海");
        click(add, R.id.img_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scavtd_record_video).performClick();
        // the recorder stand-in records nothing, so no video comes back
        answer(add, RecordVideoActivity.class, record -> {
            // The record screen hands off to the recorder for a result, and the test checks that
            // the recorder is the screen started. The cancelled result stands for a user backing
            // out.
            Intent asked = shadowOf(record).getNextStartedActivityForResult().intent;
            assertEquals(AliyunVideoRecorder.class.getName(), asked.getComponent().getClassName());
            shadowOf(record).receiveResult(asked, Activity.RESULT_CANCELED, null);
        });
        click(add, R.id.hh_ll_top_more);
        // No class was chosen either, yet the video refusal comes first: in video mode the video
        // is checked before the class.
        waitForToast(R.string.please_add_video);

        CommunityAddActivity text = open(CommunityAddActivity.class, intent(CommunityAddActivity.class).putExtra("type", "1"));
        type(text, R.id.edt_content, "看海");
        click(text, R.id.hh_ll_top_more);
        waitForToast(R.string.please_choose_class);
        // The topic table still holds its 4 seeded rows, so no refused attempt stored a topic.
        assertEquals(4, server.store.table("topics").size());
    }
}
