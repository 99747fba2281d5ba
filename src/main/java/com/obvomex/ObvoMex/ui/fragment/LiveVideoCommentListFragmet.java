/*
 * Each poll schedules the next one on the main looper, five seconds after its own response. This
 * chain ends on a failed poll, on the end key, or when the view is destroyed. A sent message
 * appears at once under a temporary id. On success, the server's copy replaces it.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ItemsResponse;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.adapter.LiveVideoChatAdapter;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The live chat of one content id: polls its messages from the server and sends the user's.
 * The end key from the server sends "liveVideoChatEnd"; a failed poll sends "LiveChatFailure".
 * Polling stops after either.
 */
public class LiveVideoCommentListFragmet extends BaseFragment {
    /**
     * 5 seconds, which is 5000 ms.
     */
    private static final long POLL_INTERVAL = TimeUnit.SECONDS.toMillis(5);
    /**
     * Compared for exact equality with each message's text.
     */
    private static final String END_CHAT_KEY = "kMessage#End$#Chat$=Key";
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so removeCallbacks can find the one that was posted.
     */
    private final Runnable pollRunnable = this::poll;
    private LiveVideoChatAdapter adapter;
    private ListView listView;
    private String contentId;
    private boolean loaded;

    public static LiveVideoCommentListFragmet newInstance(String contentId) {
        LiveVideoCommentListFragmet fragment = new LiveVideoCommentListFragmet();
        Bundle args = new Bundle();
        args.putString("content_id", contentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_video_comment_list, container, false);
        // Expects the arguments set by newInstance.
        contentId = getArguments().getString("content_id");
        adapter = new LiveVideoChatAdapter(getActivity(), new UserDiscussionGroup(contentId), this);
        listView = view.findViewById(R.id.lv_messages);
        listView.setAdapter(adapter);
        EditText etMessage = view.findViewById(R.id.et_message);
        view.findViewById(R.id.tv_send).setOnClickListener(v -> send(etMessage));
        // The first poll runs immediately; only later polls wait the interval.
        poll();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes a pending poll. Nulling listView makes a response already in flight return at
        // the guard in poll.
        pollHandler.removeCallbacks(pollRunnable);
        listView = null;
        super.onDestroyView();
    }

    private void poll() {
        RestContext.getLiveChatMessages(contentId, response -> {
            if (listView == null) return;
            if (!response.isSuccess()) {
                // Returns without rescheduling, so polling stops here.
                sendLocalBroadcast("LiveChatFailure");
                return;
            }
            List<DiscussionMessage> messages = ((ItemsResponse<DiscussionMessage>) response).getItems();
            // The first poll fills the list; messages that later polls bring go at the end.
            if (loaded) {
                for (DiscussionMessage message : messages) adapter.addItemWithAnimation(message);
            } else {
                adapter.addOrUpdateItems(messages);
                loaded = true;
            }
            // The check runs after the batch is added, so the end message itself also lands in the
            // list.
            for (DiscussionMessage message : messages) {
                if (END_CHAT_KEY.equals(message.getText())) {
                    sendLocalBroadcast("liveVideoChatEnd");
                    // Returning skips the postDelayed below, which ends the loop.
                    return;
                }
            }
            // The next poll is scheduled only once this response arrives, so two polls never
            // overlap.
            pollHandler.postDelayed(pollRunnable, POLL_INTERVAL);
        });
    }

    private void send(EditText etMessage) {
        String text = etMessage.getText().toString().trim();
        // Whitespace-only input becomes empty after trim and is dropped.
        if (StringUtils.isBlank(text)) return;
        etMessage.setText("");
        String tmpId = adapter.addLocalMessage(text, null, false);
        // The message just added is read back as the last row to be posted.
        DiscussionMessage localMessage = adapter.getItem(adapter.getCount() - 1);
        RestContext.postLiveChatMessage(contentId, localMessage, response -> {
            if (response.isSuccess()) {
                // Swaps the temporary id for the server's message.
                adapter.updateItemId(tmpId, ((ItemsResponse<DiscussionMessage>) response).getItem());
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), response.getRestError().getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendLocalBroadcast(String action) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(action));
    }

    /**
     * Keeps the newest row in sight.
     */
    public void notifyDataSetChanged() {
        if (listView != null) listView.setSelection(adapter.getCount() - 1);
    }
}
