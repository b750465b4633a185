/*
 * Drives the cloud album screens through Robolectric against the stub server, and checks both what
 * each screen shows and which cloud_gallery rows the server's store then holds. The first test
 * reads the album's day rows and opens a picture preview. It then switches to choose mode, ticks
 * pictures and deletes them. The second test lowers the user's cloud_space and copies pictures
 * from the store's album: first more than fit, then few enough. It then hands the result back to
 * the album so that the album reloads. The static helpers reach a day row's picture grid and read
 * the user's gallery ids straight from the store.
 */
package com.albetia.lovebook.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListParentActivity;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import apistub.Store;

/** The cloud album by day, a picture opened, pictures deleted and copied from the store's album. */
public class CloudAlbumTest extends CloudCase {

    static GridView day(ListView days, int i) {
        // The i-th day row of the album list holds its own GridView of that day's pictures.
        return (GridView) row(days, i).findViewById(R.id.gv_ical);
    }

    /** Ticks picture j of day i, as the user does in choose mode. */
    static void tick(ListView days, int i, int j) {
        GridView grid = day(days, i);
        // Asks the grid's adapter for a fresh view of position j and clicks its state image, so a
        // tick works without the grid having laid out its children.
        grid.getAdapter().getView(j, null, grid).findViewById(R.id.img_icalg_state).performClick();
    }

    static List<String> ids(String userId) {
        List<String> ids = new ArrayList<>();
        // Gallery ids of the user's pictures, read from the stub store and not from the screen, so
        // the assertions see what the server actually kept.
        for (Map<String, Object> r : server.store.where("cloud_gallery", "user_id", userId)) {
            ids.add(Store.str(r, "gallery_id"));
        }
        return ids;
    }

    @Test
    public void theAlbumShowsItsDaysOpensAPictureAndDeletesTheTickedOnes() {
        UserCloudAlbumListActivity album = album();
        View page = album.getWindow().getDecorView();
        assertEquals("6张", text(page, R.id.tv_ucal_space_size));
        assertEquals("50%", text(page, R.id.tv_ucal_space_used));
        ListView days = (ListView) album.findViewById(R.id.lv_cal);
        assertEquals("2026-05-03", text(row(days, 0), R.id.tv_ical_date));
        assertEquals("2026-05-01", text(row(days, 1), R.id.tv_ical_date));
        assertEquals(2, day(days, 1).getAdapter().getCount());
        // Clicks picture 1 of the second day. The preview opens at position 2 of a list of 3
        // because positions count over the whole album: the first day's one picture comes first,
        // so 1 + 1 = 2.
        day(days, 1).performItemClick(null, 1, 1);
        Intent preview = shadowOf(album).getNextStartedActivity();
        assertEquals(HHPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("flag_image_position", -1));
        assertEquals(3, ((List<?>) preview.getSerializableExtra("flag_image_list")).size());

        clickMore(album);
        latestPopup().getContentView().findViewById(R.id.tv_pcal_edit_photo).performClick();
        // Pressing delete with nothing ticked only shows the choose-photo toast.
        click(album, R.id.tv_cal_delete);
        assertEquals(album.getString(R.string.choose_photo), latestToast());
        tick(days, 1, 0);
        tick(days, 1, 1);
        click(album, R.id.tv_cal_delete);
        waitForToast(R.string.deal_su);
        // Both pictures of the second day are gone, so only 1403 remains and the list shrinks to a
        // single day row.
        assertEquals(Arrays.asList("1403"), ids(CLOUD_USER));
        rows(page, R.id.lv_cal, 1);
        assertEquals(View.GONE, album.findViewById(R.id.tv_cal_delete).getVisibility());
    }

    @Test
    public void picturesOfTheStoresAlbumAreCopiedWhileTheAlbumHasRoom() {
        // With cloud_space at 4 and three pictures already in the album, only one more picture
        // fits.
        server.store.find("users", "user_id", CLOUD_USER).put("cloud_space", "4");
        UserCloudAlbumListActivity album = album();
        clickMore(album);
        latestPopup().getContentView().findViewById(R.id.tv_pcal_parent_cloud_album).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
        UserCloudAlbumListParentActivity store = open(UserCloudAlbumListParentActivity.class, asked.intent);
        ListView days = rows(store.getWindow().getDecorView(), R.id.lv_sucalp, 1);
        assertEquals(2, day(days, 0).getAdapter().getCount());
        clickMore(store);
        tick(days, 0, 0);
        tick(days, 0, 1);
        click(store, R.id.tv_sucalp_copy);
        sure();
        // Two ticked pictures would make 5 of 4, so the copy is refused with this toast and the
        // album stays at 3.
        waitFor("the answer", () -> "云相册空间不足".equals(latestToast()));
        assertEquals(3, ids(CLOUD_USER).size());

        // Unticking the second picture leaves one, and 3 + 1 = 4 fits the space.
        tick(days, 0, 1);
        click(store, R.id.tv_sucalp_copy);
        sure();
        waitFor("the copy", store::isFinishing);
        assertEquals("已复制到我的云相册", latestToast());
        assertEquals(4, ids(CLOUD_USER).size());
        // Clears the call log so that the wait below only sees a list request caused by handing
        // the result back.
        server.calls.clear();
        shadowOf(album).receiveResult(asked.intent, Activity.RESULT_OK, null);
        waitFor("the album again", () -> server.calls.contains("cloudgallerylist"));
        ListView mine = rows(album.getWindow().getDecorView(), R.id.lv_cal, 3);
        // The copied picture's day sorts after 2026-05-03 yet sits at row 0, so the newest day is
        // listed first.
        assertTrue(text(row(mine, 0), R.id.tv_ical_date).compareTo("2026-05-03") > 0);
    }
}
