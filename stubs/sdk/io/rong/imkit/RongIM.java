// Stand-in for the RongCloud IM SDK's RongIM. There is no IM server here: the stand-in "connects"
// with any non-empty token (a stand-in token is the id of the user it was issued for), keeps the
// user info the app sets or provides, keeps the conversations started in this process (with their
// messages, e.g. shared locations), and opens a conversation as RongCloud does, with
// ACTION_VIEW on rong://<package>/conversation/<type>?targetId=..&title=.. (the app's conversation
// screen declares that filter). ConversationListFragment and ConversationFragment show them.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

/**
 * Conversations, their messages, cached user info and the set listeners live only in this process
 * and are gone when it ends, unlike RongCloud, whose conversations outlast the app. Every change
 * to conversations or user info runs the registered observers at once, on the calling thread. The
 * two fragments register such an observer while started.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheProvidedUserInfo;
    private static LocationProvider locationProvider;

    private String currentUserId;
    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private final List<Runnable> observers = new ArrayList<Runnable>();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * The callback runs synchronously, before connect returns, where RongCloud calls back only
     * after its server has checked the token. A null or empty token goes to onTokenIncorrect.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
            return;
        }
        INSTANCE.currentUserId = token;
        callback.onSuccess(token);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        changed();
    }

    /** The cached info of a user, else what the app's provider gives (cached if asked so), or null. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheProvidedUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        obtainConversation(type, targetId, title);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /**
     * This answers synchronously from the in-process list, unlike RongCloud, which calls back
     * later. A conversation that was never started here gives null.
     */
    public void getConversation(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Conversation> callback) {
        callback.onSuccess(find(type, targetId));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
            RongIMClient.ResultCallback<Boolean> callback) {
        Conversation conversation = find(type, targetId);
        if (conversation != null) {
            conversation.setTop(top);
            changed();
        }
        callback.onSuccess(conversation != null);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Boolean> callback) {
        Conversation conversation = find(type, targetId);
        if (conversation != null) {
            conversations.remove(conversation);
            changed();
        }
        callback.onSuccess(conversation != null);
    }

    /** The conversations of the given types, those set on top first, as list rows. */
    public List<UIConversation> getUIConversations(List<Conversation.ConversationType> types) {
        List<UIConversation> rows = new ArrayList<UIConversation>();
        for (int pass = 0; pass < 2; pass++) {
            for (Conversation c : conversations) {
                if (c.isTop() == (pass == 0) && types.contains(c.getConversationType())) {
                    UserInfo info = c.getConversationType() == Conversation.ConversationType.PRIVATE
                            ? getUserInfo(c.getTargetId()) : null;
                    rows.add(new UIConversation(c, info != null ? info.getName() : c.getConversationTitle()));
                }
            }
        }
        return rows;
    }

    /** Adds a message from the current user to a conversation. */
    public void sendMessage(Conversation conversation, LocationMessage content) {
        conversation.getMessages().add(new Message(currentUserId, content));
        changed();
    }

    /** The kept conversation with a target, made if there is none yet; a title given renames it. */
    public Conversation obtainConversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation conversation = find(type, targetId);
        if (conversation == null) {
            conversation = new Conversation(type, targetId, title);
            conversations.add(conversation);
            changed();
        } else if (!TextUtils.isEmpty(title)) {
            conversation.setConversationTitle(title);
        }
        return conversation;
    }

    private Conversation find(Conversation.ConversationType type, String targetId) {
        for (Conversation c : conversations) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    /** Runs the observer whenever conversations or user info change, until removed. */
    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    private void changed() {
        for (Runnable observer : new ArrayList<Runnable>(observers)) {
            observer.run();
        }
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String message);
        }
    }
}
