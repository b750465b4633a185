/*
 * Covers the message centre, a private chat and push handling, using the IM client and the push
 * intent service inside Robolectric. The chat test seeds a conversation through RongIM and finds
 * its row by title. It opens the chat and checks that the title turns into the other user's
 * nickname once the profile loads, then removes the row with a long press. The push test feeds
 * intents to GeTuiIntentService: first a client id, which the server must keep as device_token,
 * then JSON payloads. A payload's type decides whether it posts a message notification or forces a
 * log-out.
 */
package com.albetia.lovebook.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.rong.ConversationActivity;
import com.albetia.lovebook.rong.XiaoXiActivity;
import com.albetia.lovebook.second.activity.community.UserInfoTopicListActivity;
import com.albetia.lovebook.service.GeTuiIntentService;
import com.albetia.lovebook.ui.MySystemMsgDetailActivity;
import com.albetia.lovebook.util.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** The message centre and a chat on the IM stand-in, and a push from the push stand-in. */
public class ChatPushTest extends AccountTestCase {

    /**
     * The message centre puts its conversation list as the first child of the fl_xiao_xi
     * container, so the list is found by position, not by id.
     */
    static ListView conversations(XiaoXiActivity centre) {
        return (ListView) ((ViewGroup) centre.findViewById(R.id.fl_xiao_xi)).getChildAt(0);
    }

    /**
     * Searches linearly, comparing the title with each adapter item by equals, so the adapter's
     * items must be the title strings themselves. It returns -1 when no item matches, and the last
     * assertion of the chat test relies on that to prove a row is gone.
     */
    static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The push stand-in delivering what Getui would: a client id and a pass-through message. */
    static void push(Intent intent) {
        // Builds the service with the given intent and runs handleIntent on the test thread, so
        // any notification, preference or request it makes has happened by the time this returns.
        Robolectric.buildIntentService(GeTuiIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void aConversationOpensFromTheMessageCentreWithTheOtherUsersProfile() {
        logIn();
        // a chat that another user has begun
        RongIM.getInstance().obtainConversation(Conversation.ConversationType.PRIVATE, "301", "13800000301");
        XiaoXiActivity centre = open(XiaoXiActivity.class);
        ListView list = conversations(centre);
        int row = position(list, "13800000301");
        // The click goes through the list's item listener, which starts the chat instead of
        // showing it, so the started intent is captured here and checked.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent view = shadowOf(centre).getNextStartedActivity();
        // Resolving through the package manager also covers an implicit intent, as long as it maps
        // to ConversationActivity.
        assertEquals(ConversationActivity.class.getName(), centre.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ConversationActivity chat = open(ConversationActivity.class, view);
        TextView title = (TextView) chat.findViewById(com.albetia.hhbaseutils.R.id.hh_tv_top_title);
        // The title is filled asynchronously once the other user's profile arrives, so the test
        // waits for the nickname.
        waitFor("the other user's profile", () -> "阿青".equals(title.getText().toString()));
        View header = ((ViewGroup) chat.findViewById(R.id.fr_rong_conversation)).getChildAt(0);
        assertEquals("阿青", ((TextView) header).getText().toString());
        // Tapping the nickname header opens that user's topic list, with p_user_id set to the
        // conversation target.
        header.performClick();
        assertEquals("301", follow(chat, UserInfoTopicListActivity.class).getIntent().getStringExtra("p_user_id"));

        // Draining the main looper lets the list refresh. The row's title is now the nickname, so
        // the row is looked up again under that name.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int renamed = position(list, "阿青");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(renamed), renamed, renamed);
        // The delete item of the long-press dialog removes the conversation, and a second idle
        // pass is needed before the list shows that.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ti_shi_rong_yi).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(-1, position(list, "阿青"));
    }

    @Test
    public void aPushIsShownAndOpensTheMessageItNames() {
        logIn();
        // A client_id extra on its own registers the device, which the server keeps as user 1's
        // device_token.
        push(new Intent().putExtra("client_id", "cid-7"));
        waitFor("the device kept", () -> "cid-7".equals(user("1").get("device_token")));

        // Type 0 carries a system message: id names the stored message to open, and link_url is
        // built from the test server's base URL.
        String payload = "{\"code\":100,\"result\":{\"type\":\"0\",\"id\":\"2\",\"title\":\"冲印活动\","
                + "\"content\":\"本周照片书八折。\",\"link_url\":\"" + server.baseUrl() + "/img/notice2.png\"}}";
        push(new Intent().putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The message notification is posted with id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("冲印活动", shown.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent inside the content PendingIntent is opened directly, in place of
        // tapping the notification.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MySystemMsgDetailActivity.class.getName(), tap.getComponent().getClassName());
        open(MySystemMsgDetailActivity.class, tap);
        // Opening the detail marks message 2 read on the server, and state 2 means read.
        waitFor("the message marked read", () -> "2".equals(server.store.find("system_msgs", "system_id", "2").get("state")));

        // A type 1 payload forces a log-out. It clears the login, starts LoginActivity from the
        // application, and posts its title under the same id 1, which replaces the earlier
        // notification.
        push(new Intent().putExtra("payload", "{\"code\":100,\"result\":{\"type\":\"1\",\"title\":\"下线通知\"}}".getBytes(StandardCharsets.UTF_8)));
        assertFalse(UserPrefs.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("下线通知", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }
}
