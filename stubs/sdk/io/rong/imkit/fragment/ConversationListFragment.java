// Stand-in for the RongCloud IM SDK's ConversationListFragment: lists the conversations that the
// stand-in RongIM keeps, of the types named in the Uri the app sets (conversations set on top
// first). A tap goes to the app's list listener and, unless it takes it, opens the conversation;
// a long press goes to the listener.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

/**
 * Rows are plain titles with no portrait, last message, time or unread count, unlike RongCloud's
 * list. For that reason the listener's portrait click and long click are never called. While the
 * fragment is started it follows RongIM's observer, so a conversation set on top or removed
 * elsewhere moves or disappears at once.
 */
public class ConversationListFragment extends Fragment {
    private final List<Conversation.ConversationType> types = new ArrayList<Conversation.ConversationType>();
    private final List<UIConversation> rows = new ArrayList<UIConversation>();
    private ArrayAdapter<String> adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            rows.clear();
            rows.addAll(RongIM.getInstance().getUIConversations(types));
            adapter.clear();
            for (UIConversation row : rows) {
                adapter.add(row.getUIConversationTitle());
            }
        }
    };

    public void setUri(Uri uri) {
        types.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation row = rows.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(view.getContext(), view, row)) {
                    RongIM.getInstance().startConversation(view.getContext(), row.getConversationType(),
                            row.getConversationTargetId(), row.getUIConversationTitle());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                return listener != null && listener.onConversationLongClick(view.getContext(), view, rows.get(position));
            }
        });
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIM.getInstance().addObserver(refresh);
        refresh.run();
    }

    @Override
    public void onStop() {
        RongIM.getInstance().removeObserver(refresh);
        super.onStop();
    }
}
