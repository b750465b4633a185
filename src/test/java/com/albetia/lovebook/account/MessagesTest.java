/*
 * Exercises the system-message list and detail page, the customer-service chat with its canned
 * answers, and the leave-a-message form, checking both the views and the rows the server stores.
 * Two helpers are shared: messages() reads user 1's system_msgs rows from the store, and withText
 * walks a view tree for a TextView by its text when a button has no id to find it by. Within each
 * test the steps build on one another, so later counts include the rows removed by earlier
 * deletes.
 */
package com.albetia.lovebook.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.user.UserCustomerServiceActivity;
import com.albetia.lovebook.ui.CustomerMessagerActivity;
import com.albetia.lovebook.ui.MySystemMsgActivity;
import com.albetia.lovebook.ui.MySystemMsgDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import apistub.Store;

/** System messages, customer service and leaving a message. */
public class MessagesTest extends AccountTestCase {

    /**
     * Store order differs from screen order: in the first test, row 0 on screen is store index 2.
     */
    static List<Map<String, Object>> messages() {
        return server.store.where("system_msgs", "user_id", "1");
    }

    /**
     * Searches depth first, checking the view itself before its children, and returns the first
     * TextView whose text equals the given text. It returns null when nothing matches, so a caller
     * that clicks the result fails with a NullPointerException.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void systemMessagesAreReadOpenedDeletedAndCleared() {
        logIn();
        MySystemMsgActivity page = open(MySystemMsgActivity.class);
        waitFor("the messages", () -> list(page) != null);
        assertEquals("系统升级", textOrEmpty(row(page, 0), R.id.tv_system_msg_name));
        assertEquals("冲印活动", textOrEmpty(row(page, 1), R.id.tv_system_msg_name));
        // The state badge marks unread messages: it is hidden on the third row and shown on the
        // first.
        assertEquals(View.GONE, row(page, 2).findViewById(R.id.tv_system_msg_state).getVisibility());
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.tv_system_msg_state).getVisibility());

        ListView list = list(page);
        // Passing the header count as the position makes the item click land on adapter index 0.
        list.performItemClick(row(page, 0), list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MySystemMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening a message also sends the read request, and the row's badge then hides without
        // the list being reloaded.
        waitFor("the message read", () -> "2".equals(messages().get(2).get("state")));
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.tv_system_msg_state).getVisibility());
        MySystemMsgDetailActivity shown = open(MySystemMsgDetailActivity.class, detail);
        waitFor("the page", () -> shown.findViewById(R.id.webview_msg_detail) != null);
        assertEquals(server.baseUrl() + "/img/notice3.png",
                shadowOf((WebView) shown.findViewById(R.id.webview_msg_detail)).getLastLoadedUrl());

        // The first child of the bottom bar is mark-all-read. It needs confirming, and its success
        // toast is a literal string rather than a resource, so the wait compares that text.
        page.getBaseBottomLayout().getChildAt(0).performClick();
        sure();
        waitFor("all read", () -> "已全部标为已读".equals(latestToast()));
        assertEquals("2", messages().get(1).get("state"));

        // The row's delete button is found by its label, and it removes one message both on the
        // server and from the list.
        withText(row(page, 1), page.getString(R.string.del)).performClick();
        waitForToast(R.string.del_su);
        assertEquals(2, messages().size());
        assertEquals(2, rows(page));

        // After confirmation, the top-bar more action clears user 1's messages only, which is why
        // user 301's message 4 is still there.
        click(page, com.albetia.hhbaseutils.R.id.hh_ll_top_more);
        sure();
        waitForToast(R.string.deal_su);
        assertTrue(messages().isEmpty());
        assertEquals("4", Store.str(server.store.where("system_msgs", "user_id", "301").get(0), "system_id"));
    }

    @Test
    public void customerServiceAnswersKnownQuestionsAndOffersAMessageOtherwise() throws java.io.IOException {
        logIn();
        UserCustomerServiceActivity chat = open(UserCustomerServiceActivity.class);
        ListView list = (ListView) chat.findViewById(R.id.lv_customer);
        // A question that matches a known keyword gets its stored answer, which makes two items:
        // the question and the reply.
        type(chat, R.id.et_customer_bottom_input, "什么时候发货？");
        click(chat, R.id.tv_customer_bottom_send);
        waitFor("the answer", () -> list.getAdapter().getCount() == 2);
        View answer = list.getAdapter().getView(1, null, list);
        assertEquals("订单付款后3个工作日内发货。", textOrEmpty(answer, R.id.tv_customer_msg));
        // A known answer hides the leave-a-message link.
        assertEquals(View.GONE, answer.findViewById(R.id.tv_ics_leave_msg).getVisibility());

        type(chat, R.id.et_customer_bottom_input, "你好");
        click(chat, R.id.tv_customer_bottom_send);
        // An unmatched greeting adds items 3 and 4. The reply at index 3 offers the service
        // account and the message form.
        waitFor("the second answer", () -> list.getAdapter().getCount() == 4);
        View other = list.getAdapter().getView(3, null, list);
        other.findViewById(R.id.tv_ics_customer_service).performClick();
        // Tapping the service account copies its id to the clipboard.
        waitForToast(R.string.ull_copy_su);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("lovebook_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        other.findViewById(R.id.tv_ics_leave_msg).performClick();
        CustomerMessagerActivity leave = follow(chat, CustomerMessagerActivity.class);

        // Submitting with an empty form is refused with the publish_liuyan prompt.
        click(leave, R.id.tv_liuyan_sure);
        waitForToast(R.string.publish_liuyan);
        type(leave, R.id.et_liuyan_content, "照片书能加急吗？");
        // The counter shows the characters typed out of 200: the question is eight characters, so
        // it reads 8/200.
        assertEquals("8/200", textOrEmpty(leave, R.id.tv_liuyan_count));
        click(leave, R.id.img_liuyan_pic);
        // pick hands the form the picture the chooser would return, and the picture is uploaded
        // with the message.
        pick(leave, picture("question.png", 6, 6));
        click(leave, R.id.tv_liuyan_sure);
        waitForToast(R.string.deal_su);
        Map<String, Object> word = server.store.find("leave_words", "user_id", "1");
        assertEquals("照片书能加急吗？", word.get("key_word"));
        // answer_img holds the uploaded file's name on the server, and a non-empty upload proves
        // that the file reached the server.
        assertTrue(server.upload(Store.str(word, "answer_img")).length > 0);
    }
}
