package com.albetia.hhbaseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WjhMyTeamActivity;
import com.albetia.lovebook.ui.WjhMyTeamSearchActivity;
import com.albetia.lovebook.ui.fragment.TeamListFragment;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The base activity's top bar and the paged list (PagedListFragment with its page states) on the team
 * screen: two TeamListFragment tabs, level 1 and level 2 members of the logged-in user.
 */
public class PagedListTest extends AppTestCase {

    /** Adds members under the parent; returns the first one's user_id. */
    private static String addMembers(String parentId, int count) {
        String first = null;
        for (int i = 0; i < count; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("login_name", String.valueOf(13900000000L + server.store.table("users").size()));
            row.put("nick_name", "成员" + i);
            row.put("head_img", "{base}/img/m.png");
            row.put("role_type", "1");
            row.put("parent_id", parentId);
            server.store.insert("users", "user_id", row);
            first = first == null ? (String) row.get("user_id") : first;
        }
        return first;
    }

    private static TeamListFragment tab(WjhMyTeamActivity activity, int index) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (TeamListFragment) fragments.get(index);
    }

    private static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.hh_lv_base);
    }

    /** The message of the page-state view the fragment shows, or null when it shows its content. */
    private static String state(Fragment fragment) {
        TextView message = (TextView) fragment.getView().findViewById(R.id.hh_tv_loadding);
        return message == null ? null : message.getText().toString();
    }

    private static int rows(Fragment fragment) {
        ListView list = list(fragment);
        return list == null || list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the last row and stops, as a finger would. */
    private static void scrollToEnd(TeamListFragment fragment) {
        ListView list = list(fragment);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theTeamTabsPageTheirMembersAndTheTopBarWorks() {
        loginSeededUser();
        server.store.delete("users", "parent_id", "1");
        addMembers(addMembers("1", 31), 1);
        WjhMyTeamActivity team = open(WjhMyTeamActivity.class);
        assertEquals(team.getString(R.string.dc_my_team),
                ((TextView) team.findViewById(R.id.hh_tv_top_title)).getText().toString());
        TeamListFragment level1 = tab(team, 0);
        TeamListFragment level2 = tab(team, 1);

        // A full first page shows the "loading more" footer; the next page comes once the list is
        // scrolled to its end, and none after a short page.
        waitFor("the first page", () -> rows(level1) == 30 && rows(level2) == 1);
        assertNull(state(level1));
        View row = list(level1).getAdapter().getView(1, null, list(level1));
        assertEquals("成员0", ((TextView) row.findViewById(R.id.tv_imt_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_imt_num)).getText().toString());
        assertEquals(1, list(level1).getFooterViewsCount());
        scrollToEnd(level1);
        waitFor("the second page", () -> rows(level1) == 31);
        assertEquals(0, list(level1).getFooterViewsCount());
        int calls = server.calls.size();
        scrollToEnd(level1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no page after a short one", calls, server.calls.size());

        // A refresh starts again from page 1 and shows what the server holds now.
        server.store.delete("users", "parent_id", "1");
        level1.onRefresh();
        waitFor("the empty team", () -> team.getString(R.string.hh_no_data).equals(state(level1)));

        click(team, R.id.hh_ll_top_more);
        assertEquals(WjhMyTeamSearchActivity.class.getName(),
                shadowOf(team).getNextStartedActivity().getComponent().getClassName());
        click(team, R.id.hh_tv_top_back);
        assertTrue(team.isFinishing());
    }

    @Test
    public void aFailedLoadIsShownAndATapRetriesIt() {
        loginSeededUser();
        server.store.delete("users", "parent_id", "1");
        addMembers("1", 2);
        // The stand-in has no such path: it answers 404, as a server that is down would fail.
        System.setProperty(HttpUtils.BASE_PROPERTY, server.baseUrl() + "/files");
        WjhMyTeamActivity team = open(WjhMyTeamActivity.class);
        TeamListFragment level1 = tab(team, 0);
        waitFor("the failure", () -> team.getString(R.string.hh_load_failed).equals(state(level1)));

        System.setProperty(HttpUtils.BASE_PROPERTY, server.baseUrl());
        ((View) level1.getView().findViewById(R.id.hh_tv_loadding).getParent()).performClick();
        waitFor("the retried list", () -> rows(level1) == 2);
        assertNull(state(level1));
        assertEquals(team.getString(R.string.hh_load_failed), state(tab(team, 1)));
    }
}
