/*
 * Drives the broadcast setup flow from HomeActivity. A device-choice dialog leads either to a
 * self-publish options dialog for the mobile path, or, for the computer path, to an optional
 * instructions dialog and then a dialog showing an RTMP URL. Tests tweak the session's
 * self-publish setting by reflection and make server endpoints fail, then check the dialogs, the
 * clipboard, the started intents and the posts the server received. The last two tests cover the
 * instructions dialog's play button and InternalVideoPlayer.
 */
package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.activity.HomeActivity;
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer;
import com.obvomex.ObvoMex.ui.activity.StreamaxiaBroadcastActivity;
import com.obvomex.ObvoMex.ui.dialogs.BrightCoveBroadcastUrlDialog;
import com.obvomex.ObvoMex.ui.dialogs.BroadcastDeviceOptionDialog;
import com.obvomex.ObvoMex.ui.dialogs.LiveStreamInstructionsDialog;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishOptionsDialog;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;

public class BroadcastSetupTest extends AppTestBase {
    /**
     * Every URL the server hands out is expected to start with this prefix and carry a non-empty
     * key after it.
     */
    private static final String RTMP_PREFIX = "rtmp://localhost:1935/live/";
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    private BroadcastDeviceOptionDialog openDeviceChoice() {
        // setup() takes the activity through create, start and resume, and the controller is kept
        // so a test can rotate it later.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        BroadcastDeviceOptionDialog dialog = new BroadcastDeviceOptionDialog(activity);
        dialog.show();
        return dialog;
    }

    private static void withoutInstructions() throws Exception {
        // Nulling all four fields leaves the setting with nothing to show, and the tests that call
        // this expect the computer path to skip the instructions dialog.
        for (String field : new String[]{"videoUrl", "merchandiseImageUrl", "merchandiseUrl", "instructionText"}) {
            setPostSetting(field, null);
        }
    }

    private void publishFrom(String title) {
        // Looks the fragment up in the activity field, so after a rotation that field must already
        // hold the new activity; requireView throws if the dialog has no view.
        DialogFragment options = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SelfPublishOptionsDialog.TAG);
        ((EditText) options.requireView().findViewById(R.id.et_title)).setText(title);
        click(options.requireView().findViewById(R.id.tv_publish));
    }

    private String shownUrl(BrightCoveBroadcastUrlDialog dialog) {
        // Strips the "RTMP URL: " label so the result can be compared with the clipboard and with
        // posted URLs.
        return ((TextView) dialog.findViewById(R.id.tv_link)).getText().toString().replace("RTMP URL: ", "");
    }

    @Test
    public void computerWithoutInstructionsShowsAFreshUrlToCopy() throws Exception {
        withoutInstructions();
        BroadcastDeviceOptionDialog device = openDeviceChoice();
        click(device.findViewById(R.id.tv_computer));
        // The URL comes from a server request, so the dialog appears only after the looper has
        // been drained enough times.
        waitFor(() -> latestDialog() instanceof BrightCoveBroadcastUrlDialog);
        BrightCoveBroadcastUrlDialog urlDialog = (BrightCoveBroadcastUrlDialog) latestDialog();
        // Choosing the computer dismisses the device dialog, and the back button at the end shows
        // it again.
        assertFalse(device.isShowing());
        String url = shownUrl(urlDialog);
        assertTrue(url, url.startsWith(RTMP_PREFIX) && url.length() > RTMP_PREFIX.length());

        click(urlDialog.findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(urlDialog.findViewById(R.id.tv_back));
        assertTrue(latestDialog() instanceof BroadcastDeviceOptionDialog);
        assertFalse(urlDialog.isShowing());
    }

    @Test
    public void withNoPostSettingTheComputerPathGoesStraightToTheUrlAndBack() throws Exception {
        // Sets the client's whole selfPublishPostSetting to null, to check that the computer path
        // copes with no setting at all and still returns to the device choice.
        Field setting = ObvoMexClient.class.getDeclaredField("selfPublishPostSetting");
        setting.setAccessible(true);
        setting.set(AppSession.getInstance().getObvoMexClient(), null);
        click(openDeviceChoice().findViewById(R.id.tv_computer));
        waitFor(() -> latestDialog() instanceof BrightCoveBroadcastUrlDialog);
        click(latestDialog().findViewById(R.id.tv_back));
        assertTrue(latestDialog() instanceof BroadcastDeviceOptionDialog);
    }

    @Test
    public void aFailedUrlClosesTheComputerPathAndKeepsTheMobileChoiceOpen() throws Exception {
        // Requests to this path fail on the server for the rest of the test.
        server.failing.add("/brightcove/rtmp_url");
        withoutInstructions();
        BroadcastDeviceOptionDialog device = openDeviceChoice();
        click(device.findViewById(R.id.tv_mobile_device));
        // On the mobile choice the failed URL request shows the generic error toast, while the
        // device dialog stays open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.vr_something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(device.isShowing());

        click(device.findViewById(R.id.tv_computer));
        // The computer choice still dismisses the device dialog, and because no new dialog is
        // created, the latest dialog stays the dismissed device dialog.
        waitFor(() -> !device.isShowing());
        assertTrue(latestDialog() == device);
    }

    @Test
    public void mobileGoesLiveOnThisDeviceOncePublishedEvenAfterATurn() {
        click(openDeviceChoice().findViewById(R.id.tv_mobile_device));
        // Rotates while the options fragment is shown; publishFrom then finding it in the new
        // activity shows that the fragment survives the recreation.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(SelfPublishOptionsDialog.TAG) != null);
        activity = turn(controller, "land");
        publishFrom("Live now");
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent, because nextStartedActivity consumes
        // it and a lambda can't assign a local.
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(StreamaxiaBroadcastActivity.class.getName(), started[0].getComponent().getClassName());
        JsonObject post = server.posts.get(0).getAsJsonObject("content");
        // The mobile path posts content of this type, and the broadcast activity receives the same
        // rtmp_url under the rtml_url extra with the owner flag set.
        assertEquals("LIVE_VIDEO_CHAT_BRIGHT_COVE", post.get("type").getAsString());
        assertEquals(post.get("rtmp_url").getAsString(), started[0].getStringExtra("rtml_url"));
        assertTrue(started[0].getStringExtra("rtml_url").startsWith(RTMP_PREFIX));
        assertTrue(started[0].getBooleanExtra("is_live_chat_owner", false));
        // The feed item travels as a Bundle and must match the server's first post by id and carry
        // the typed title.
        NewsFeedItem item = (NewsFeedItem) ConversionHelper.objectFromBundle(started[0].getBundleExtra("newsfeeditem"));
        assertEquals(server.posts.get(0).get("id").getAsString(), item.getId());
        assertEquals("Live now", item.getContent().getTitle());
    }

    @Test
    public void computerWithInstructionsLeadsThroughThemToTheUrlAndTheOptions() {
        click(openDeviceChoice().findViewById(R.id.tv_computer));
        // With the default session setting, the computer choice opens the instructions dialog at
        // once, without waiting on the server.
        LiveStreamInstructionsDialog instructions = (LiveStreamInstructionsDialog) latestDialog();
        assertEquals(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getInstructionText(),
                ((TextView) instructions.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("Get the studio kit", ((TextView) instructions.findViewById(R.id.tv_buy_now)).getText().toString());
        assertEquals(View.GONE, instructions.findViewById(R.id.iv_merchandise).getVisibility());

        // Buy now opens the merchandise link with ACTION_VIEW.
        click(instructions.findViewById(R.id.tv_buy_now));
        Intent shop = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example.com/studio-kit", shop.getDataString());

        click(instructions.findViewById(R.id.tv_next));
        waitFor(() -> latestDialog() instanceof BrightCoveBroadcastUrlDialog);
        BrightCoveBroadcastUrlDialog urlDialog = (BrightCoveBroadcastUrlDialog) latestDialog();
        // Back from the URL dialog returns to the instructions, and back again returns to the
        // device choice, one step at a time.
        click(urlDialog.findViewById(R.id.tv_back));
        assertTrue(latestDialog() instanceof LiveStreamInstructionsDialog);

        click(latestDialog().findViewById(R.id.tv_back));
        assertTrue(latestDialog() instanceof BroadcastDeviceOptionDialog);

        // The dismissed URL dialog still holds its text, and show() reopens the same instance so
        // the flow can continue through Next.
        String url = shownUrl(urlDialog);
        urlDialog.show();
        click(urlDialog.findViewById(R.id.tv_next));
        publishFrom("From the studio");
        waitFor(() -> !server.posts.isEmpty());
        waitFor(() -> string(R.string.text_published).equals(ShadowToast.getTextOfLatestToast()));
        // The computer path publishes with the URL that was shown and starts no activity on this
        // device.
        assertEquals(url, server.posts.get(0).getAsJsonObject("content").get("rtmp_url").getAsString());
        assertNull(nextStartedActivity());
    }

    @Test
    public void playOpensThePlayerForPlainAndYouTubeUrlsAndReportsAMissingId() throws Exception {
        // setupActivity returns a resumed HomeActivity; no controller is kept because nothing is
        // rotated.
        activity = Robolectric.setupActivity(HomeActivity.class);
        // Each pair is a configured videoUrl and the url extra expected in the player intent. A
        // plain URL passes through unchanged, while both YouTube link forms map to the local
        // server's /youtube/<id>.mp4, dropping extra query parameters such as t=3.
        String[][] cases = {
                {"http://localhost:8080/media/intro.mp4", "http://localhost:8080/media/intro.mp4"},
                {"https://youtu.be/abc123", "http://localhost:8080/youtube/abc123.mp4"},
                {"https://www.youtube.com/watch?v=xyz789&t=3", "http://localhost:8080/youtube/xyz789.mp4"}};
        for (String[] c : cases) {
            setPostSetting("videoUrl", c[0]);
            // A new dialog is built for each case so it reads the setting changed just before.
            LiveStreamInstructionsDialog dialog = new LiveStreamInstructionsDialog(activity);
            click(dialog.findViewById(R.id.iv_play));
            Intent player = nextStartedActivity();
            assertEquals(InternalVideoPlayer.class.getName(), player.getComponent().getClassName());
            assertEquals(c[1], player.getStringExtra("url"));
        }
        // A watch URL without a v parameter starts no player and shows an error toast naming the
        // URL.
        setPostSetting("videoUrl", "https://www.youtube.com/watch");
        click(new LiveStreamInstructionsDialog(activity).findViewById(R.id.iv_play));
        assertNull(nextStartedActivity());
        assertEquals("No YouTube video id in https://www.youtube.com/watch", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void internalVideoPlayerPlaysTheUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternalVideoPlayer.class).putExtra("url", "http://localhost:8080/media/intro.mp4");
        InternalVideoPlayer player = Robolectric.buildActivity(InternalVideoPlayer.class, intent).setup().get();
        // The player's VideoView is expected as the first child of the content view.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://localhost:8080/media/intro.mp4", shadow.getVideoURIString());
        // START in the shadow's state means start() was called on the view, not just that a URI
        // was set.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
