/*
 * Tests my team as the store in role 2, reached from a distribution centre that is opened
 * directly. The team screen has two level tabs, each member's next level, a member's info with
 * that member's team and orders, and a search across both levels. Like list(), the next-level
 * helper answers null until its list has data, so waitFor can poll it.
 */
package com.albetia.lovebook.team;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.WjhDistributionCenterActivity;
import com.albetia.lovebook.ui.WjhMemberInfoActivity;
import com.albetia.lovebook.ui.WjhMyTeamActivity;
import com.albetia.lovebook.ui.WjhMyTeamNextListActivity;
import com.albetia.lovebook.ui.WjhMyTeamSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My team: its two levels, a member's next level, the member's info with their orders, the search. */
public class TeamTest extends TeamTestCase {

    /**
     * Next-level lists use their own list id, lv_mtnl, rather than the shared one that list()
     * looks for.
     */
    private static ListView nextLevel(android.view.View root) {
        ListView list = (ListView) root.findViewById(R.id.lv_mtnl);
        return list == null || list.getAdapter() == null ? null : list;
    }

    @Test
    public void theTeamOpensAMembersNextLevelAndTheirInfoWithOrders() {
        logIn("2");
        WjhDistributionCenterActivity centre = open(WjhDistributionCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WjhDistributionCenterActivity.class).putExtra("money", "0.00"));
        click(centre, R.id.tv_dc_my_team);
        WjhMyTeamActivity team = follow(centre, WjhMyTeamActivity.class);
        // Level 1 holds 阿美 and 小林, and level 2 holds 大华.
        waitFor("both levels", () -> rowCount(list(tab(team, 0))) == 2 && rowCount(list(tab(team, 1))) == 1);
        ListView level1 = list(tab(team, 0));
        assertEquals("阿美", textOrEmpty(row(level1, 0), R.id.tv_imt_name));
        assertEquals("1", textOrEmpty(row(level1, 0), R.id.tv_imt_num));
        assertEquals("大华", textOrEmpty(row(list(tab(team, 1)), 0), R.id.tv_imt_name));

        // Each row opens a next-level screen titled with that member's name.
        clickRow(level1, 0);
        WjhMyTeamNextListActivity next = follow(team, WjhMyTeamNextListActivity.class);
        assertEquals("阿美的下级成员", textOrEmpty(next, R.id.hh_tv_top_title));
        waitFor("阿美's members", () -> nextLevel(next.getWindow().getDecorView()) != null);
        assertEquals("大华", textOrEmpty(row(nextLevel(next.getWindow().getDecorView()), 0), R.id.tv_imt_name));
        // The team screen stays open, so 小林's row can be clicked too; nobody is under 小林, so the
        // not-have-next state shows.
        clickRow(level1, 1);
        WjhMyTeamNextListActivity none = follow(team, WjhMyTeamNextListActivity.class);
        waitFor("no members under 小林", () -> string(R.string.mtnl_not_have_next).equals(state(none.getWindow().getDecorView())));

        // The WeChat icon copies the member's account name to the clipboard.
        row(level1, 0).findViewById(R.id.img_imt_wx).performClick();
        ClipboardManager clipboard = (ClipboardManager) team.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("amei1301", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(level1, 0).findViewById(R.id.img_imt_head).performClick();
        WjhMemberInfoActivity info = follow(team, WjhMemberInfoActivity.class);
        assertEquals("阿美", textOrEmpty(info, R.id.tv_member_nick_name));
        // Member info has the member's next level on tab 0 and orders on tab 1, and both must have
        // loaded.
        waitFor("阿美's team and orders", () -> tab(info, 0).getView() != null && nextLevel(tab(info, 0).getView()) != null
                && rowCount(list(tab(info, 1))) == 1);
        assertEquals("大华", textOrEmpty(row(nextLevel(tab(info, 0).getView()), 0), R.id.tv_imt_name));
        assertEquals("订单号：W201611050001", textOrEmpty(row(list(tab(info, 1)), 0), R.id.tv_order_num));
        // The cloud entry is refused with the not-allowed hint.
        click(info, R.id.tv_member_cloud);
        waitForToast(R.string.mi_not_allow_hint);
    }

    @Test
    public void theSearchFindsMembersOfBothLevelsAndWantsAWord() {
        logIn("2");
        WjhMyTeamSearchActivity search = open(WjhMyTeamSearchActivity.class);
        // A search made only of a space is refused as no words.
        search(search, " ");
        waitForToast(R.string.kws_input_search_key_words);
        search(search, "大华");
        // Results go to their own list, not to the shared one, and its rows appear once the
        // adapter is set.
        ListView found = (ListView) search.findViewById(R.id.rlv_common);
        waitFor("the level-2 member", () -> found.getAdapter() != null && rowCount(found) == 1);
        assertEquals("大华", textOrEmpty(row(found, 0), R.id.tv_imt_name));
        // A name that is not in the team leaves the no-data state.
        search(search, "老王");
        waitFor("no such member", () -> string(R.string.hh_no_data).equals(state(search.getWindow().getDecorView())));
    }
}
