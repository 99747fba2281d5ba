/*
 * Tests the live broadcast activity: its publish button and timers, orientation changes, the
 * owner's status and heartbeat calls, leaving, error dialogs and the chat list. start() builds the
 * activity from an intent carrying the URL, a minimal feed item and, optionally, the owner flag.
 * Publisher actions are checked through its log lines, and server effects through the server's
 * recorded calls. Time moves through advance, so the activity's delayed tasks run without real
 * waiting.
 */
package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.ui.activity.StreamaxiaBroadcastActivity;
import com.obvomex.ObvoMex.ui.adapter.LiveVideoChatAdapter;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LiveBroadcastTest extends AppTestBase {
    private static final String URL = "rtmp://localhost:1935/live/key-1";
    /**
     * The content id, which the server uses as the key for heartbeats, ended chats and messages;
     * the feed item's own id is feed-4242.
     */
    private static final String CONTENT_ID = "4242";
    private ActivityController<StreamaxiaBroadcastActivity> controller;
    private StreamaxiaBroadcastActivity activity;

    private void start(String url, boolean owner) {
        NewsFeedItem item = new Gson().fromJson("{\"id\":\"feed-4242\",\"content\":{\"id\":4242}}", NewsFeedItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamaxiaBroadcastActivity.class)
                .putExtra("rtml_url", url).putExtra("newsfeeditem", ConversionHelper.objectToBundle(item));
        // For viewers the owner flag is left out entirely rather than set to false.
        if (owner) intent.putExtra("is_live_chat_owner", true);
        controller = Robolectric.buildActivity(StreamaxiaBroadcastActivity.class, intent).setup();
        activity = controller.get();
    }

    private String startStop() {
        return ((TextView) activity.findViewById(R.id.start_stop)).getText().toString();
    }

    private static boolean logged(String message) {
        // Reads the entries captured under the publisher's log tag and matches whole messages
        // only.
        return ShadowLog.getLogsForTag("StreamaxiaPublisher").stream().anyMatch(log -> log.msg.equals(message));
    }

    private static boolean dialogShows(int messageId) {
        // True only when the latest dialog is a showing AlertDialog whose message is exactly that
        // string.
        return latestDialog() instanceof AlertDialog && latestDialog().isShowing() && dialogMessage().equals(string(messageId));
    }

    private static void press(int button) {
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        idle();
    }

    private ListView chatList() {
        return activity.findViewById(R.id.lv_messages);
    }

    private LiveVideoChatAdapter chat() {
        return (LiveVideoChatAdapter) chatList().getAdapter();
    }

    @Test
    public void publishingStartsByItselfAndASecondTapStops() {
        start(URL, false);
        // A tap one second in leaves the label at START, and by four seconds publishing has begun
        // unprompted, shown by STOP and the publish log line.
        advance(1);
        click(activity.findViewById(R.id.start_stop));
        assertEquals("START", startStop());
        advance(3);
        assertEquals("STOP", startStop());
        assertTrue(logged("publishing to " + URL));
        click(activity.findViewById(R.id.live_broadcast_bt_toggle));
        assertTrue(logged("switched camera"));
        click(activity.findViewById(R.id.start_stop));
        assertEquals("START", startStop());
        assertTrue(logged("stopped publishing"));
    }

    @Test
    public void afterAPauseTheButtonSaysStartAndOneTapPublishesAgain() {
        start(URL, false);
        advance(4);
        // After a pause and resume the button reads START, and one tap publishes again.
        controller.pause().resume();
        assertEquals("START", startStop());
        // Clearing the log makes the next check see only this new publish.
        ShadowLog.clear();
        click(activity.findViewById(R.id.start_stop));
        assertEquals("STOP", startStop());
        assertTrue(logged("publishing to " + URL));
    }

    @Test
    public void turningTheDeviceKeepsTheSameActivityPublishing() {
        start(URL, false);
        // Getting the same instance back means the activity handles the configuration change
        // itself instead of being recreated.
        assertSame(activity, turn(controller, "land"));
        advance(5);
        // The log is cleared so the checks below see only what the second turn causes.
        ShadowLog.clear();
        assertSame(activity, turn(controller, "port"));
        assertTrue(logged("screen orientation portrait"));
        assertFalse(logged("stopped publishing"));
        assertEquals("STOP", startStop());
    }

    @Test
    public void aUrlThatIsNotRtmpIsReported() {
        start("http://localhost:1935/live", false);
        advance(4);
        assertEquals("Not an RTMP URL: http://localhost:1935/live", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnersStatusAndHeartbeatReachTheServer() {
        start(URL, true);
        // The status call carries the feed id, while heartbeats are keyed by content id; none is
        // sent before 90 seconds pass, and exactly one after.
        waitFor(() -> server.statusCalls.contains("feed-4242"));
        assertFalse(server.heartbeats.containsKey(CONTENT_ID));
        advance(90);
        waitFor(() -> server.heartbeats.getOrDefault(CONTENT_ID, 0) == 1);
    }

    @Test
    public void leavingAsksTheOwnerAndOkEndsTheChat() throws InterruptedException {
        start(URL, true);
        advance(4);
        // For the owner, back asks first, and the negative button keeps the activity open and
        // still publishing.
        activity.onBackPressed();
        idle();
        assertTrue(dialogShows(R.string.text_leave_live_chat));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals("STOP", startStop());

        activity.onBackPressed();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        // OK ends the chat on the server, sends the chat-ended broadcast carrying the feed id, and
        // stops publishing.
        assertEquals(Integer.valueOf(5), server.endedChats.get(CONTENT_ID));
        Intent ended = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED", ended.getAction());
        assertEquals("feed-4242", ended.getStringExtra("item"));
        assertTrue(logged("stopped publishing"));
        controller.pause().stop().destroy();
        advance(200);
        // After destroy, 200 simulated seconds plus a real half second give any leftover timer or
        // request time to reach the server, yet no heartbeat may arrive.
        Thread.sleep(500);
        assertFalse(server.heartbeats.containsKey(CONTENT_ID));
    }

    @Test
    public void aViewerJustLeaves() {
        start(URL, false);
        activity.onBackPressed();
        idle();
        // A viewer gets no dialog, finishes at once and ends no chat on the server.
        assertTrue(activity.isFinishing());
        assertTrue(server.endedChats.isEmpty());
        controller.pause().stop().destroy();
        advance(5);
        // The publisher's output log line must not appear once the activity is gone.
        assertFalse(logged("output 720x1280"));
    }

    @Test
    public void aFailedStatusAnswerOffersToEndTheChat() {
        // Failing the status endpoint brings up the interruption dialog, and its positive button
        // ends the chat on the server.
        server.failing.add("/live_chat/status");
        start(URL, true);
        waitFor(() -> dialogShows(R.string.error_interruption));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.endedChats.containsKey(CONTENT_ID));
    }

    @Test
    public void aLostNetworkShowsTheConnectionLostDialog() {
        start(URL, false);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Every network callback the activity registered is told that the network was lost.
            callback.onLost(null);
        }
        idle();
        assertTrue(dialogShows(R.string.error_connetion_lost));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seededMessagesShowWithTheirUsernamesAndTheVerifiedBadge() {
        server.addMessage(CONTENT_ID, "alice", "Hello all", true);
        server.addMessage(CONTENT_ID, "bob", "Hi", false);
        start(URL, false);
        waitFor(() -> chat().getCount() == 2);
        View alice = chat().getView(0, null, chatList());
        View bob = chat().getView(1, null, chatList());
        assertEquals("alice", ((TextView) alice.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Hello all", ((TextView) alice.findViewById(R.id.message_text)).getText().toString());
        // A message added just before reads its timestamp as now.
        assertEquals("now", ((TextView) alice.findViewById(R.id.tv_timestamp)).getText().toString());
        assertEquals(View.VISIBLE, alice.findViewById(R.id.ivVerified).getVisibility());
        assertEquals("Verified", ((TextView) alice.findViewById(R.id.tvVerified)).getText().toString());
        assertEquals("bob", ((TextView) bob.findViewById(R.id.tvUserName)).getText().toString());
        // An unverified author's badge is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.ivVerified).getVisibility());
    }

    @Test
    public void sendingShowsTheMessageAtOnceAndThenCarriesTheServersId() {
        start(URL, false);
        click(activity.findViewById(R.id.tv_send));
        // Sending with an empty field adds nothing to the list.
        assertEquals(0, chat().getCount());
        ((EditText) activity.findViewById(R.id.et_message)).setText("hello");
        click(activity.findViewById(R.id.tv_send));
        assertEquals(1, chat().getCount());
        assertEquals("hello", chat().getItem(0).getText());
        assertEquals("demo_host", chat().getItem(0).getCreatedByUsername());
        // The message appears at once with a local_ id, and once the server answers, that id is
        // replaced by the one the server stored.
        waitFor(() -> !chat().getItem(0).getObjectId().startsWith("local_"));
        JsonObject saved = server.messages(CONTENT_ID).get(0);
        assertEquals(saved.get("objectId").getAsString(), chat().getItem(0).getObjectId());
        assertEquals("hello", saved.get("text").getAsString());
    }

    @Test
    public void aSentMessageThatAPollBroughtFirstShowsOnce() throws InterruptedException {
        start(URL, false);
        ((EditText) activity.findViewById(R.id.et_message)).setText("hello");
        // performClick without idle leaves the send's server answer queued on the looper while the
        // test acts.
        activity.findViewById(R.id.tv_send).performClick();
        int[] notifiedCount = new int[1];
        chat().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Records the item count at each change notification so the last one can be
                // checked.
                notifiedCount[0] = chat().getCount();
            }
        });
        while (server.messages(CONTENT_ID).isEmpty()) Thread.sleep(10);
        // After spinning until the server has stored the message, its copy is added as a poll
        // would add it, before the send's own answer is drained; the list must still settle at one
        // item.
        chat().addItemWithAnimation(new Gson().fromJson(server.messages(CONTENT_ID).get(0), DiscussionMessage.class));
        waitFor(() -> chat().getCount() == 1);
        assertEquals(1, notifiedCount[0]);
    }

    @Test
    public void aMessageFromALaterPollComesAfterTheOlderOnesAndBeforeOneSentLater() {
        server.addMessage(CONTENT_ID, "maria", "Hi from Lisbon!", false);
        server.addMessage(CONTENT_ID, "tom", "Sound is great", false);
        start(URL, false);
        waitFor(() -> chat().getCount() == 2);
        server.addMessage(CONTENT_ID, "lee", "Third message", false);
        // Advancing five seconds lets a poll bring the newer message.
        advance(5);
        waitFor(() -> chat().getCount() == 3);
        ((EditText) activity.findViewById(R.id.et_message)).setText("mine");
        click(activity.findViewById(R.id.tv_send));
        String texts = "";
        for (int i = 0; i < chat().getCount(); i++) texts += chat().getItem(i).getText() + "|";
        // Polled messages keep server order, and the locally sent one comes after them.
        assertEquals("Hi from Lisbon!|Sound is great|Third message|mine|", texts);
    }

    @Test
    public void theEndKeyAsksTheOwnerToLeaveAndIsNotShown() {
        // A message whose text is the server's end key brings up the owner's leave dialog and is
        // never added to the list.
        server.addMessage(CONTENT_ID, "system", BackendServer.END_CHAT_KEY, false);
        start(URL, true);
        waitFor(() -> dialogShows(R.string.text_leave_live_chat));
        assertEquals(0, chat().getCount());
    }

    @Test
    public void aFailedPollShowsTheInterruptionDialog() {
        // Failing the messages endpoint makes the poll show the interruption dialog.
        server.failing.add("/live_chat/" + CONTENT_ID + "/messages");
        start(URL, false);
        waitFor(() -> dialogShows(R.string.error_interruption));
    }
}
