/*
 * Plays a video topic in the player, reached from the index list or from the detail screen, and
 * saves it with the download button. The first test stores known bytes on the server and points
 * topic 2 at them, so the player's address and the saved file's bytes can both be checked. The
 * second test leaves topic 2 as seeded and expects the save to fail without starting another
 * screen.
 */
package com.albetia.lovebook.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.activity.community.CommunityIndexActivity;
import com.albetia.lovebook.second.activity.community.PlayVideoActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.jzvd.JZVideoPlayer;

/** Job 5: a video topic plays in the player and its video can be saved. */
public class VideoTest extends CommunityCase {

    @Test
    public void aVideoTopicPlaysFromTheListAndIsSaved() throws Exception {
        String url = server.keep("sunset.mp4", "sunset video".getBytes());
        // The store is changed before the list opens, so the list fetches the new video_url.
        server.store.find("topics", "topic_id", "2").put("video_url", url);
        CommunityIndexActivity index = open(CommunityIndexActivity.class);
        ListView newest = rows(page(index, R.id.vp_community_index_page, 0), R.id.hh_lv_base, 4);
        // Topic 2 is the third row, at index 2, of the newest page.
        View row = row(newest, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fl_topic_list_video).getVisibility());
        row.findViewById(R.id.fl_topic_list_video).performClick();
        PlayVideoActivity play = follow(index, PlayVideoActivity.class);
        // The kept URL starts with the "{base}" placeholder, and the player gets the server's base
        // URL in its place.
        String full = server.baseUrl() + url.substring("{base}".length());
        assertEquals(full, ((JZVideoPlayer) play.findViewById(R.id.jz_video)).getCurrentUrl());

        click(play, R.id.img_pv_down);
        waitFor("the saved video", () -> latestToast() != null && latestToast().endsWith(".mp4"));
        // The success toast ends with ".mp4" and carries the saved path from its first '/'. The
        // file is read back and compared byte for byte.
        String path = latestToast().substring(latestToast().indexOf('/'));
        assertEquals("sunset video", new String(Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void aVideoMissingOnTheServerIsNotSaved() {
        CommunityDetailActivity detail = open(CommunityDetailActivity.class, intent(CommunityDetailActivity.class)
                .putExtra("topic_id", "2"));
        shown(detail, R.id.fl_video).performClick();
        PlayVideoActivity play = follow(detail, PlayVideoActivity.class);
        click(play, R.id.img_pv_down);
        waitForToast(R.string.video_save_fail);
        assertTrue(shadowOf(play).getNextStartedActivity() == null);
    }
}
