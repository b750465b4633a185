/*
 * Tests commenting on a topic, replying from a topic and from my community, deleting one's own
 * comment, collecting and uncollecting a topic, and reporting someone else's. Each action is
 * checked on screen and in the stub store's topic_comments, collection or topic_reports rows. send
 * writes into the view of the CommentInputDialog's shared instance, so the comment or reply button
 * must open that dialog first. Results of screens opened for a result are handed back by hand
 * through shadowOf(...).receiveResult.
 */
package com.albetia.lovebook.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.comment.dialog.CommentInputDialog;
import com.albetia.lovebook.second.activity.community.CommunityDetailActivity;
import com.albetia.lovebook.second.activity.community.CommunityIndexActivity;
import com.albetia.lovebook.second.activity.community.UserCommunityMyActivity;
import com.albetia.lovebook.second.activity.community.UserInfoTopicListReportActivity;

import org.junit.Test;

/** Job 3: comments and replies, deleting one's own, collecting a topic, reporting one. */
public class CommentTest extends CommunityCase {

    /**
     * Types into the shared input dialog's comment field and presses send; the dialog must already
     * be opened by a comment or reply button.
     */
    private static void send(String words) {
        View box = CommentInputDialog.getInstance().getView();
        ((TextView) box.findViewById(R.id.et_comment)).setText(words);
        box.findViewById(R.id.tv_send).performClick();
    }

    private static CommunityDetailActivity detail(String topicId) {
        return open(CommunityDetailActivity.class, intent(CommunityDetailActivity.class).putExtra("topic_id", topicId));
    }

    @Test
    public void theUserCommentsRepliesAndDeletesOwnComment() {
        CommunityDetailActivity detail = detail("3");
        rows(decor(detail), R.id.hh_lv_base, 1);
        click(detail, R.id.tv_news_to_comment);
        // Two spaces count as empty, so the send is refused with the comment hint toast.
        send("  ");
        waitForToast(R.string.hint_comment);
        send("谢谢大家");
        ListView comments = rows(decor(detail), R.id.hh_lv_base, 2);
        assertEquals("谢谢大家", text(row(comments, 1), R.id.tv_content));

        row(comments, 0).findViewById(R.id.tv_reply).performClick();
        // Runs the main looper's pending work so the reply dialog set up by the click is ready
        // before send writes into it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        send("下次一起做");
        waitFor("the reply", () -> ((ViewGroup) row(comments, 0).findViewById(R.id.ll_topic_comment_second)).getChildCount() == 1);
        // The reply is stored with post_id 3, the id of the topic it was made on.
        assertEquals("3", server.store.find("topic_comments", "content", "下次一起做").get("post_id"));

        // On one's own comment the report slot reads delete; confirming it removes the comment
        // from both the list and the store.
        assertEquals(detail.getString(R.string.del), text(row(comments, 1), R.id.tv_report));
        row(comments, 1).findViewById(R.id.tv_report).performClick();
        sure();
        rows(decor(detail), R.id.hh_lv_base, 1);
        assertNull(server.store.find("topic_comments", "content", "谢谢大家"));
    }

    @Test
    public void repliesToMeAreAnsweredFromMyCommunity() {
        UserCommunityMyActivity my = open(UserCommunityMyActivity.class);
        // Page 0 of my community lists the three replies made to the user.
        ListView replies = rows(page(my, R.id.vp_topic_list, 0), R.id.hh_lv_base, 3);
        assertEquals("做得真好", text(row(replies, 0), R.id.reply_comment));
        clickRow(replies, 0);
        android.widget.PopupWindow popup = latestPopup();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.listView);
        // Position 2 of the popup's options is the one this test uses to answer the reply.
        options.performItemClick(null, 2, 0);
        ((TextView) decor(my).findViewById(R.id.et_topic_reply)).setText("谢谢你的鼓励");
        click(my, R.id.tv_topic_send);
        // The answer appears as one child under the reply row and is stored against topic 3.
        waitFor("the reply", () -> ((ViewGroup) row(replies, 0).findViewById(R.id.ll_topic_my_reply_comment)).getChildCount() == 1);
        assertEquals("3", server.store.find("topic_comments", "content", "谢谢你的鼓励").get("post_id"));
    }

    @Test
    public void aCollectedTopicIsListedUntilTakenBack() {
        CommunityDetailActivity detail = detail("1");
        rows(decor(detail), R.id.hh_lv_base, 1);
        click(detail, R.id.img_collect);
        String collected = detail.getString(R.string.topic_collect_is);
        // The collect button's text switches to collected only after the request returns, so the
        // test waits for it.
        waitFor("collected", () -> collected.equals(text(decor(detail), R.id.img_collect)));

        UserCommunityMyActivity my = open(UserCommunityMyActivity.class);
        // Page 2 of my community lists collected topics: two here, including topic 1 just
        // collected.
        ListView list = rows(page(my, R.id.vp_topic_list, 2), R.id.hh_lv_base, 2);
        assertEquals("宝宝第一次自己走路啦", text(row(list, 0), R.id.tv_content));
        clickRow(list, 0);
        Intent asked = shadowOf(my).getNextStartedActivityForResult().intent;
        CommunityDetailActivity again = open(CommunityDetailActivity.class, asked);
        rows(decor(again), R.id.hh_lv_base, 1);
        click(again, R.id.img_collect);
        waitFor("taken back", () -> again.getString(R.string.topic_collect_not).equals(text(decor(again), R.id.img_collect)));
        // Pressing back on the detail sets its result; handing that code and intent back makes my
        // community reload its collected page to one row.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(my).receiveResult(asked, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        rows(page(my, R.id.vp_topic_list, 2), R.id.hh_lv_base, 1);
    }

    @Test
    public void anotherUsersTopicIsReportedWithAReason() {
        CommunityIndexActivity index = open(CommunityIndexActivity.class);
        ListView newest = rows(page(index, R.id.vp_community_index_page, 0), R.id.hh_lv_base, 4);
        // On another user's topic the operate button reads report rather than delete.
        assertEquals(index.getString(R.string.us_topiclist_report), text(row(newest, 0), R.id.tv_topic_list_operate));
        row(newest, 0).findViewById(R.id.tv_topic_list_operate).performClick();
        UserInfoTopicListReportActivity report = follow(index, UserInfoTopicListReportActivity.class);
        click(report, R.id.hh_ll_top_more);
        // Sending with an empty reason is refused with a toast and the report screen stays.
        assertEquals("原因不能为空", latestToast());
        type(report, R.id.et_userinfo_topiclist_report_reason, "广告");
        click(report, R.id.hh_ll_top_more);
        waitFor("the report", report::isFinishing);
        // The report is stored under key_id 4 with the reporting user's id and the typed reason.
        java.util.Map<String, Object> row = server.store.find("topic_reports", "key_id", "4");
        assertNotNull(row);
        assertEquals("603", row.get("user_id"));
        assertEquals("广告", row.get("report_reason"));
    }
}
