/*
 * Drives the business management screens of a logged-in store under Robolectric against the test
 * server, then checks what the screens show and which rows of the server's store changed. The
 * manager's expandable list holds the groups and their members. The screens it starts for a
 * result, for moving a member or editing groups, are opened by the test from the recorded intent,
 * and their results are fed back so that the manager reloads. Later steps in a test depend on the
 * server state that earlier steps left, so their order matters. Taking over a member switches the
 * stored user ids, and the hand-back button restores them.
 */
package com.albetia.lovebook.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.WjhBusinessManagerActivity;
import com.albetia.lovebook.ui.WjhBusinessManagerGroupActivity;
import com.albetia.lovebook.ui.WjhBusinessManagerMoveGroupActivity;
import com.albetia.lovebook.ui.WjhBusinessManagerSearchActivity;
import com.albetia.lovebook.ui.model.WjhBusinessGroupListModel;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import apistub.Store;

/**
 * Business management of store 1: its groups 老客户 (阿杰) and 新客户, 未分组 (小雨); moving members, the groups
 * themselves, the search, and taking over a member who allows it.
 */
public class BusinessTest extends TeamTestCase {

    /**
     * Waits until both the list and its adapter exist. The manager sets a new adapter each time it
     * reloads, which the move test uses to detect the reload.
     */
    private static ExpandableListAdapter groups(WjhBusinessManagerActivity manager) {
        waitFor("the groups", () -> manager.findViewById(R.id.elv_bm) != null
                && ((ExpandableListView) manager.findViewById(R.id.elv_bm)).getExpandableListAdapter() != null);
        return ((ExpandableListView) manager.findViewById(R.id.elv_bm)).getExpandableListAdapter();
    }

    private static String name(ExpandableListAdapter adapter, int group) {
        return ((WjhBusinessGroupListModel) adapter.getGroup(group)).getGrouping_name();
    }

    /** Names a group in the name dialog the group screen shows. */
    private static void nameGroup(String name) {
        // Uses the latest dialog, so it must be called right after the add button or a row click
        // has opened the name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dbmg_input_name)).setText(name);
        dialog.findViewById(R.id.tv_dbmg_sure).performClick();
    }

    private static ListView groupList(Activity screen, int id) {
        waitFor("the group list", () -> screen.findViewById(id) != null && ((ListView) screen.findViewById(id)).getAdapter() != null);
        return (ListView) screen.findViewById(id);
    }

    @Test
    public void theManagerListsTheGroupsMovesAMemberAndSearches() {
        logIn("2");
        MainActivity main = userCenter();
        click(main, R.id.tv_uc_business_manager);
        WjhBusinessManagerActivity manager = follow(main, WjhBusinessManagerActivity.class);
        ExpandableListAdapter adapter = groups(manager);
        // There are three groups, the last being 未分组, and the second starts empty.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("老客户", name(adapter, 0));
        assertEquals("未分组", name(adapter, 2));
        assertEquals(0, adapter.getChildrenCount(1));
        assertEquals("小雨", textOrEmpty(adapter.getChildView(2, 0, true, null, null), R.id.tv_ibmc_name));

        ExpandableListView list = (ExpandableListView) manager.findViewById(R.id.elv_bm);
        // With group 0 expanded, flat position 0 is its header and position 1 is its first member,
        // so the click opens the move screen for that member.
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
        WjhBusinessManagerMoveGroupActivity move = open(WjhBusinessManagerMoveGroupActivity.class, request.intent);
        ListView targets = groupList(move, R.id.lv_bmmg);
        // Index 2 of the compound drawables is the right-hand one. Only row 0 is checked for it,
        // and moving into that row is refused.
        assertNotNull(((TextView) row(targets, 0).findViewById(R.id.tv_ibmmg_name)).getCompoundDrawables()[2]);
        // Moving into row 0 is refused with the 105 toast. Row 1 moves the member, which is stored
        // as grouping_id 2 for user 801.
        clickRow(targets, 0);
        waitForToast(R.string.bmmg_move_failed_105);
        clickRow(targets, 1);
        waitFor("the move", move::isFinishing);
        assertEquals("2", Store.str(user("801"), "grouping_id"));
        // Feeding RESULT_OK back makes the manager reload, so a different adapter appears and the
        // second group now holds one member.
        shadowOf(manager).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor("the groups again", () -> groups(manager) != adapter);
        assertEquals(1, groups(manager).getChildrenCount(1));

        click(manager, R.id.hh_ll_top_more);
        WjhBusinessManagerSearchActivity search = follow(manager, WjhBusinessManagerSearchActivity.class);
        // An empty keyword is refused with a toast. "0802" matches a single member, and an unknown
        // name ends with the no-data toast.
        search(search, "");
        waitForToast(R.string.kws_input_search_key_words);
        search(search, "0802");
        ListView found = (ListView) search.findViewById(R.id.lv_common);
        waitFor("小雨", () -> found.getAdapter().getCount() == 1);
        assertEquals("小雨", textOrEmpty(row(found, 0), R.id.tv_imt_name));
        search(search, "老王");
        waitForToast(com.albetia.hhbaseutils.R.string.hh_no_data);
    }

    @Test
    public void groupsAreAddedRenamedAndDeletedAsTheServerAllows() {
        logIn("2");
        WjhBusinessManagerActivity manager = open(WjhBusinessManagerActivity.class);
        groups(manager);
        ExpandableListView list = (ExpandableListView) manager.findViewById(R.id.elv_bm);
        // A long press on a group header starts the group screen for a result. The same intent is
        // reused below to open that screen three times.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(WjhBusinessManagerGroupActivity.class.getName(), request.intent.getComponent().getClassName());

        WjhBusinessManagerGroupActivity add = open(WjhBusinessManagerGroupActivity.class, request.intent);
        // The group screen lists two groups, one fewer than the manager's three.
        assertEquals(2, rowCount(groupList(add, R.id.lv_bmg)));
        click(add, R.id.tv_hbmg_add);
        // A name of one space is refused as empty, and an existing name gets the 103 toast.
        nameGroup(" ");
        waitForToast(R.string.bmg_input_group_name);
        nameGroup("老客户");
        waitForToast(R.string.bmg_group_add_103);
        click(add, R.id.tv_hbmg_add);
        // A free name finishes the screen with RESULT_OK and stores the group for user 1.
        nameGroup("VIP客户");
        waitFor("the new group", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("1", Store.str(server.store.find("business_groups", "grouping_name", "VIP客户"), "user_id"));

        WjhBusinessManagerGroupActivity rename = open(WjhBusinessManagerGroupActivity.class, request.intent);
        ListView named = groupList(rename, R.id.lv_bmg);
        // The added group shows as a third row. Row 1 is renamed first to a name already in use,
        // which is refused, and then to a free one, which changes the row with grouping_id 2.
        assertEquals(3, rowCount(named));
        clickRow(named, 1);
        nameGroup("老客户");
        waitForToast(R.string.bmg_group_update_103);
        clickRow(named, 1);
        nameGroup("新朋友");
        waitFor("the new name", rename::isFinishing);
        assertEquals("新朋友", Store.str(server.store.find("business_groups", "grouping_id", "2"), "grouping_name"));

        WjhBusinessManagerGroupActivity delete = open(WjhBusinessManagerGroupActivity.class, request.intent);
        ListView deleted = groupList(delete, R.id.lv_bmg);
        // Deleting the first group is refused with the 104 toast. Deleting the second removes
        // grouping_id 2 from the store.
        row(deleted, 0).findViewById(R.id.img_ibmgm_del).performClick();
        waitForToast(R.string.bmg_group_delete_104);
        row(deleted, 1).findViewById(R.id.img_ibmgm_del).performClick();
        waitFor("the deletion", delete::isFinishing);
        assertNull(server.store.find("business_groups", "grouping_id", "2"));
    }

    @Test
    public void theManagerTakesOverAMemberWhoAllowsItAndHandsBack() {
        logIn("2");
        WjhBusinessManagerActivity manager = open(WjhBusinessManagerActivity.class);
        ExpandableListAdapter adapter = groups(manager);
        // The member in the last group gets the 103 toast, while the first member of group 0 is
        // taken over, so the manager finishes and starts the main screen.
        adapter.getChildView(2, 0, true, null, null).findViewById(R.id.img_ibmc_control).performClick();
        waitForToast(R.string.bm_remote_control_103);
        adapter.getChildView(0, 0, true, null, null).findViewById(R.id.img_ibmc_control).performClick();
        waitFor("阿杰's account", manager::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        // After the takeover, the current user id is the member's (801), while the A user id keeps
        // the manager's own (1).
        assertEquals("801", UserPrefs.getUserId(RuntimeEnvironment.getApplication()));
        assertEquals("1", UserPrefs.getAUserId(RuntimeEnvironment.getApplication()));

        MainActivity main = AppTestCase.userCenter();
        // The hand-back button must be shown, not just present. Clicking it restores user id 1.
        waitFor("the hand-back button", () -> main.findViewById(R.id.img_fuc_exit_remote) != null
                && main.findViewById(R.id.img_fuc_exit_remote).isShown());
        click(main, R.id.img_fuc_exit_remote);
        waitFor("the own account", () -> "1".equals(UserPrefs.getUserId(RuntimeEnvironment.getApplication())));
    }

    /** The main page, once it shows this store's name. */
    private static MainActivity mainPage(String store) {
        MainActivity main = open(MainActivity.class);
        // The page counts as ready only once its title equals the given name, which also tells
        // whose page is shown.
        waitFor("the main page of " + store, () -> store.equals(textOrEmpty(main, R.id.tv_sfmph_title)));
        return main;
    }

    @Test
    public void onlyAControlledUsersMainPageOffersTheHandBack() {
        logIn("2");
        // The own main page hides the hand-back button. After a takeover, the page shows the
        // member's title and the button, and clicking it returns to the own page and hides the
        // button again.
        assertFalse(mainPage("爱传承").findViewById(R.id.img_sfmp_exit_remote).isShown());
        WjhBusinessManagerActivity manager = open(WjhBusinessManagerActivity.class);
        groups(manager).getChildView(0, 0, true, null, null).findViewById(R.id.img_ibmc_control).performClick();
        waitFor("阿杰's account", manager::isFinishing);
        MainActivity controlled = mainPage("小爱");
        assertTrue(controlled.findViewById(R.id.img_sfmp_exit_remote).isShown());
        click(controlled, R.id.img_sfmp_exit_remote);
        waitFor("the own main page", () -> "爱传承".equals(textOrEmpty(controlled, R.id.tv_sfmph_title)));
        assertFalse(controlled.findViewById(R.id.img_sfmp_exit_remote).isShown());
    }
}
