// Stand-in for the RongCloud IM SDK's Conversation: a chat with one user or group, as the
// stand-in RongIM keeps it.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private boolean top;
    private final List<Message> messages = new ArrayList<Message>();

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /** The messages of this conversation, oldest first. */
    public List<Message> getMessages() {
        return messages;
    }

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP;

        /** The type's name in a conversation Uri, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
