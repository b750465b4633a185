/*
 * Checks following between users, the follows and fans lists with their search, and deleting one's
 * own post, against both the screens and the server's store. The seeded user is logged in before
 * each test, and the follow rows record that user as "1". userPage opens a given user's topic
 * page, and following reads the user_follows table directly, so a test can check what the server
 * stored as well as what the label shows. Server replies arrive after the click, so each check on
 * a changed label polls with waitFor instead of asserting at once.
 */
package com.albetia.lovebook.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.community.UserCommunityMyActivity;
import com.albetia.lovebook.second.activity.community.UserFansListActivity;
import com.albetia.lovebook.second.activity.community.UserFansSearchListActivity;
import com.albetia.lovebook.second.activity.community.UserInfoTopicListActivity;

import org.junit.Test;

/** Job 4: following (counted in the user center), my follows and fans with search, my posts, a user's topics. */
public class PeopleTest extends CommunityCase {

    /**
     * The user is picked by the "p_user_id" extra, and "refresh" is always passed as false.
     */
    private static UserInfoTopicListActivity userPage(String userId) {
        return open(UserInfoTopicListActivity.class, intent(UserInfoTopicListActivity.class)
                .putExtra("p_user_id", userId).putExtra("refresh", false));
    }

    /**
     * Direction matters: following("1", "602") is true only for a row whose user_id is "1" and
     * whose follow_user_id is "602". The reverse follow does not count.
     */
    private static boolean following(String userId, String other) {
        return !server.store.where("user_follows", r -> userId.equals(r.get("user_id")) && other.equals(r.get("follow_user_id"))).isEmpty();
    }

    @Test
    public void aUsersPageShowsTheirTopicsAndFollowsAndUnfollows() {
        UserInfoTopicListActivity page = userPage("602");
        ListView topics = rows(decor(page), R.id.hh_lv_base, 1);
        assertEquals("小雨", text(decor(page), R.id.tv_userinfo_topiclist_nick));
        assertEquals("海边的日落", text(row(topics, 0), R.id.tv_topic_list_content));
        String follow = page.getString(R.string.us_topiclist_attention);
        assertEquals(follow, text(decor(page), R.id.tv_userinfo_topiclist_attention));

        click(page, R.id.tv_userinfo_topiclist_attention);
        // User 602 already follows user 1, since the fans list shows that user as a fan. So once
        // user 1 follows back, the label changes to the mutual-follow text rather than a plain
        // "followed" text.
        String both = page.getString(R.string.us_myfans_eachattenetion);
        waitFor("followed", () -> both.equals(text(decor(page), R.id.tv_userinfo_topiclist_attention)));
        assertTrue(following("1", "602"));
        // A second click on the same button unfollows. The label goes back to the plain follow
        // text, and the follow row is removed from the store.
        click(page, R.id.tv_userinfo_topiclist_attention);
        waitFor("unfollowed", () -> follow.equals(text(decor(page), R.id.tv_userinfo_topiclist_attention)));
        assertTrue(!following("1", "602"));
    }

    @Test
    public void theUserCentersCountsFollowANewFollow() {
        MainActivity center = userCenter();
        // The seeded user starts with 2 follows and 2 fans. The counts come from the server after
        // the screen opens, so the test polls for the follow count before reading the fans count.
        waitFor("the counts", () -> "关注 2".equals(textOrEmpty(center, R.id.tv_fuc_attention_count)));
        assertEquals("粉丝 2", text(center, R.id.tv_fuc_fans_count));
        UserInfoTopicListActivity page = userPage("602");
        // The returned list is not used. The call only waits for the page to load before the
        // follow button is clicked.
        rows(decor(page), R.id.hh_lv_base, 1);
        click(page, R.id.tv_userinfo_topiclist_attention);
        waitFor("followed", () -> following("1", "602"));
        // A fresh user center is opened so the counts are fetched again. Following user 602 raises
        // the follow count from 2 to 3.
        MainActivity again = userCenter();
        waitFor("the new follow counted", () -> "关注 3".equals(textOrEmpty(again, R.id.tv_fuc_attention_count)));
    }

    @Test
    public void followingOneselfOrAGoneUserIsRefused() {
        UserInfoTopicListActivity mine = userPage("1");
        rows(decor(mine), R.id.hh_lv_base, 1);
        click(mine, R.id.tv_userinfo_topiclist_attention);
        // Clicking follow on one's own page gives a refusal toast; the test checks only that
        // toast.
        waitFor("the refusal", () -> "不能关注自己".equals(latestToast()));

        UserInfoTopicListActivity gone = userPage("999");
        // No user has id 999, so the page's loading-state text shows the server's message instead
        // of a topic list.
        waitFor("the server's word", () -> "该用户不存在".equals(stateText(decor(gone))));
    }

    @Test
    public void myFollowsAndFansAreListedFollowedBackAndSearched() {
        UserFansListActivity lists = open(UserFansListActivity.class, intent(UserFansListActivity.class).putExtra("index", "0"));
        ListView follows = rows(page(lists, R.id.vp_my_fans_order, 0), R.id.hh_lv_base, 2);
        assertEquals("老王", text(row(follows, 0), R.id.tv_my_fans_nickname));
        // The second follow row shows the mutual-follow label, because that user follows back.
        assertEquals(lists.getString(R.string.us_myfans_eachattenetion), text(row(follows, 1), R.id.tv_my_fans_isfollow));
        ListView fans = rows(page(lists, R.id.vp_my_fans_order, 1), R.id.hh_lv_base, 2);
        assertEquals("小雨", text(row(fans, 0), R.id.tv_my_fans_nickname));
        // This fan is not followed yet, so the row shows the not-followed label. Clicking that
        // label follows the fan back.
        assertEquals(lists.getString(R.string.us_myfans_unattenetion), text(row(fans, 0), R.id.tv_my_fans_isfollow));

        row(fans, 0).findViewById(R.id.tv_my_fans_isfollow).performClick();
        waitFor("followed back", () -> lists.getString(R.string.us_myfans_eachattenetion)
                .equals(text(row(fans, 0), R.id.tv_my_fans_isfollow)));
        assertTrue(following("1", "602"));
        // Following the fan back adds a third row to the follows page, after the seeded two.
        rows(page(lists, R.id.vp_my_fans_order, 0), R.id.hh_lv_base, 3);

        click(lists, R.id.hh_ll_top_more);
        UserFansSearchListActivity search = follow(lists, UserFansSearchListActivity.class);
        EditText words = (EditText) search.findViewById(R.id.et_search);
        // Enter with an empty box only gives the "enter keywords" toast. The one-character query
        // then returns a single matching follow.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitForToast(R.string.kws_input_search_key_words);
        words.setText("老");
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView found = rows(decor(search), R.id.rlv_common, 1);
        assertEquals("老王", text(row(found, 0), R.id.tv_my_fans_nickname));
    }

    @Test
    public void myPostsAreListedAndOneIsDeleted() {
        UserCommunityMyActivity my = open(UserCommunityMyActivity.class);
        ListView posts = rows(page(my, R.id.vp_topic_list, 1), R.id.hh_lv_base, 1);
        assertEquals("今天做了一本宝宝相册", text(row(posts, 0), R.id.tv_topic_list_content));
        // The operate control on one's own post asks for confirmation, and sure() gives it.
        // Deleting topic 3 also removes its comments from the store.
        row(posts, 0).findViewById(R.id.tv_topic_list_operate).performClick();
        sure();
        waitFor("the deletion", () -> server.store.find("topics", "topic_id", "3") == null);
        assertNull(server.store.find("topic_comments", "topic_id", "3"));
    }
}
