/*
 * Opens each community screen against the stub server's seeded topics and checks rows as they are
 * shown. The index pager's pages hold the newest topics, the featured topics and two class lists.
 * A class of the first list leads to its topics, and a class of the second list asks an ordinary
 * user to join first. Other tests cover the my button, a search that goes through the keyword
 * screen and back, an author deleting their topic from the results, a topic's comments with
 * replies, a picture URL with no size or extension, and an unknown topic failing to load.
 */
package com.albetia.lovebook.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.BaseKeyWorldActivity;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.activity.community.CommunityIndexActivity;
import com.albetia.lovebook.second.activity.community.CommunityListActivity;
import com.albetia.lovebook.second.activity.community.CommunitySearchListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the community home, topics by class, search, a topic with its comments and replies. */
public class BrowseTest extends CommunityCase {

    @Test
    public void theHomeListsNewestAndFeaturedTopicsAndAClassLeadsToItsTopics() {
        CommunityIndexActivity index = open(CommunityIndexActivity.class);
        // Page 0 of the index pager lists the four newest topics, and page 1 below lists two
        // featured ones.
        ListView newest = rows(page(index, R.id.vp_community_index_page, 0), R.id.hh_lv_base, 4);
        TabLayout tabs = (TabLayout) index.findViewById(R.id.tl_community_index_tab);
        assertEquals(4, tabs.getTabCount());
        // Tab 2's custom view carries the class name shown on that tab.
        assertEquals("亲子", text(tabs.getTabAt(2).getCustomView(), R.id.tv_community_topic_class));
        assertEquals("夜里宝宝总醒怎么办", text(row(newest, 0), R.id.tv_topic_list_content));
        assertEquals("阿杰", text(row(newest, 3), R.id.tv_topic_list_nickname));
        ListView featured = rows(page(index, R.id.vp_community_index_page, 1), R.id.hh_lv_base, 2);
        assertEquals("海边的日落", text(row(featured, 0), R.id.tv_topic_list_content));

        ListView classes = rows(page(index, R.id.vp_community_index_page, 2), R.id.hh_lv_base, 2);
        // The first class on page 2 opens that class's topic list.
        clickRow(classes, 0);
        CommunityListActivity list = follow(index, CommunityListActivity.class);
        ListView topics = rows(decor(list), R.id.lv_community_list, 2);
        assertEquals("宝宝成长", text(decor(list), R.id.tv_community_list_class_name));
        assertEquals("今天做了一本宝宝相册", text(row(topics, 0), R.id.tv_topic_list_content));
        clickRow(topics, 1);
        // The second topic row starts the detail with topic_id "1" as a string extra.
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("topic_id"));
    }

    @Test
    public void theMyButtonOpensTheUserCenter() {
        CommunityIndexActivity index = open(CommunityIndexActivity.class);
        shown(index, R.id.tv_include_search_right).performClick();
        MainActivity main = follow(index, MainActivity.class);
        // The nickname fills in once the user center loads, so the test waits for it instead of
        // reading it at once.
        waitFor("the user center", () -> "小爱".equals(textOrEmpty(main, R.id.tv_center_nick_name)));
    }

    @Test
    public void aTeamClassAsksAnOrdinaryUserToJoinFirst() {
        CommunityIndexActivity index = open(CommunityIndexActivity.class);
        // On page 3, row 1 is a team class. Clicking it shows a dialog and starts no screen.
        ListView classes = rows(page(index, R.id.vp_community_index_page, 3), R.id.hh_lv_base, 2);
        clickRow(classes, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void searchFindsTopicsByTheirWords() {
        CommunityIndexActivity index = open(CommunityIndexActivity.class);
        shown(index, R.id.ll_include_search_bg).performClick();
        // The search box starts the keyword screen for a result; the same intent opens it here so
        // the result can be fed back.
        android.content.Intent asked = shadowOf(index).getNextStartedActivityForResult().intent;
        BaseKeyWorldActivity keys = open(BaseKeyWorldActivity.class, asked);
        click(keys, R.id.img_key_search);
        // Searching with an empty field only toasts the hint and keeps the screen open.
        waitForToast(R.string.hint_key);
        // The word is typed with a trailing space; the search then finishes the keyword screen.
        type(keys, R.id.et_key_word, "宝宝 ");
        click(keys, R.id.img_key_search);
        assertTrue(keys.isFinishing());

        // Hands the keyword screen's result to the index, which then starts the search list with
        // three matches.
        shadowOf(index).receiveResult(asked, Activity.RESULT_OK, shadowOf(keys).getResultIntent());
        CommunitySearchListActivity found = follow(index, CommunitySearchListActivity.class);
        ListView list = rows(decor(found), R.id.hh_lv_base, 3);
        assertEquals("夜里宝宝总醒怎么办", text(row(list, 0), R.id.tv_topic_list_content));
    }

    @Test
    public void theAuthorDeletesTheirTopicFromTheSearchResults() {
        CommunitySearchListActivity found = open(CommunitySearchListActivity.class,
                intent(CommunitySearchListActivity.class).putExtra("key_words", "宝宝"));
        ListView list = rows(decor(found), R.id.hh_lv_base, 3);
        assertEquals("今天做了一本宝宝相册", text(row(list, 1), R.id.tv_topic_list_content));
        row(list, 1).findViewById(R.id.tv_topic_list_operate).performClick();
        // After the confirmation the results reload to two rows, topic 3 leaves the store and the
        // next topic moves up to row 1.
        confirm(R.string.delete_topic);
        list = rows(decor(found), R.id.hh_lv_base, 2);
        assertNull(server.store.find("topics", "topic_id", "3"));
        assertEquals("宝宝第一次自己走路啦", text(row(list, 1), R.id.tv_topic_list_content));
    }

    @Test
    public void aTopicShowsItsCommentsAndTheirReplies() {
        CommunityDetailActivity detail = open(CommunityDetailActivity.class, intent(CommunityDetailActivity.class)
                .putExtra("topic_id", "1"));
        ListView comments = rows(decor(detail), R.id.hh_lv_base, 1);
        assertEquals("宝宝第一次自己走路啦", text(decor(detail), R.id.tv_content));
        assertEquals("太可爱了", text(row(comments, 0), R.id.tv_content));
        // Replies sit as child views inside the comment row, each shown as the nickname, a colon
        // and the text.
        android.view.ViewGroup replies = (android.view.ViewGroup) row(comments, 0).findViewById(R.id.ll_topic_comment_second);
        assertEquals("阿杰:谢谢", ((android.widget.TextView) replies.getChildAt(0)).getText().toString());
        // The store's visit_count for topic 1 reads "13" once the detail has loaded.
        assertEquals("13", server.store.find("topics", "topic_id", "1").get("visit_count"));
    }

    @Test
    public void aTopicPictureNamedWithoutSizeOrExtensionShows() {
        // The picture URL has no size or extension in its name, yet the picture row still gets
        // full width.
        server.store.find("topic_images", "image_id", "1").put("url", "{base}/img/walk_1");
        CommunityDetailActivity detail = open(CommunityDetailActivity.class, intent(CommunityDetailActivity.class)
                .putExtra("topic_id", "1"));
        rows(decor(detail), R.id.hh_lv_base, 1);
        // The comments load first, and then the detail's own list of two pictures.
        ListView pictures = rows(decor(detail), R.id.lv_dd, 2);
        assertEquals("宝宝第一次自己走路啦", text(decor(detail), R.id.tv_content));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row(pictures, 0).findViewById(R.id.img_icd).getLayoutParams().width);
    }

    @Test
    public void anUnknownTopicShowsTheLoadFailure() {
        CommunityDetailActivity detail = open(CommunityDetailActivity.class, intent(CommunityDetailActivity.class)
                .putExtra("topic_id", "99"));
        String failed = detail.getString(R.string.hh_load_failed);
        // Topic 99 is not in the store, so the detail's state view ends on the load-failed text.
        waitFor("the failure", () -> failed.equals(stateText(decor(detail))));
    }
}
