// Stand-in for the RongCloud IM SDK's ConversationFragment, placed in the app's conversation
// screen: shows the conversation that the screen's Uri names (.../conversation/<type>?targetId=..),
// with the other side's name on top (a tap on it is a portrait tap), its messages (taps and long
// presses go to the app's conversation listener), and a location button that asks the app's
// LocationProvider for a position and adds the answer as a message.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

/**
 * Unlike RongCloud's screen, there is no text or voice input. The location button is the only way
 * to add a message, and a failed location shows nothing. Messages are plain text rows of the form
 * "name: lat, lng" with six decimals, e.g. "u1: 39.904200, 116.407400", rather than RongCloud's
 * bubbles with portraits. The view is rebuilt on each RongIM change while the fragment is started.
 */
public class ConversationFragment extends Fragment {
    private Conversation conversation;
    private TextView header;
    private ArrayAdapter<String> adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            UserInfo other = RongIM.getInstance().getUserInfo(conversation.getTargetId());
            header.setText(other != null ? other.getName() : conversation.getConversationTitle());
            adapter.clear();
            for (Message message : conversation.getMessages()) {
                UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
                String name = sender != null ? sender.getName() : message.getSenderUserId();
                LocationMessage location = (LocationMessage) message.getContent();
                adapter.add(String.format(Locale.US, "%s: %.6f, %.6f", name, location.getLat(), location.getLng()));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        Uri uri = getActivity().getIntent().getData();
        final Conversation.ConversationType type = Conversation.ConversationType.valueOf(
                uri.getLastPathSegment().toUpperCase(Locale.US));
        conversation = RongIM.getInstance().obtainConversation(type, uri.getQueryParameter("targetId"),
                uri.getQueryParameter("title"));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setPadding(24, 24, 24, 24);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo other = RongIM.getInstance().getUserInfo(conversation.getTargetId());
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (other != null && listener != null) {
                    listener.onUserPortraitClick(v.getContext(), type, other);
                }
            }
        });
        root.addView(header);

        ListView messages = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        messages.setAdapter(adapter);
        messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) {
                    listener.onMessageClick(view.getContext(), view, conversation.getMessages().get(position));
                }
            }
        });
        messages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                return listener != null
                        && listener.onMessageLongClick(view.getContext(), view, conversation.getMessages().get(position));
            }
        });
        root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button location = new Button(context);
        location.setText("位置");
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.LocationProvider provider = RongIM.getLocationProvider();
                if (provider != null) {
                    provider.onStartLocation(v.getContext(), new RongIM.LocationProvider.LocationCallback() {
                        @Override
                        public void onSuccess(LocationMessage message) {
                            RongIM.getInstance().sendMessage(conversation, message);
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                }
            }
        });
        root.addView(location);
        return root;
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
