/*
 * Runs the self-publish flow on HomeActivity under Robolectric against the test server. The
 * publish button opens SelfPublishTypeDialog, which loads subscription levels and single-purchase
 * prices into AppDelegate and then shows its buttons. Video chat leads to
 * BroadcastDeviceOptionDialog, and the other buttons lead to the SelfPublishOptionsDialog
 * fragment. Its who-can-see and price rows open bottom sheets that pass a choice back only on
 * apply, and publishing posts the result to the server, which records it. The helpers share the
 * activity field, so a test must create the activity before optionsView runs.
 */
package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.ui.activity.HomeActivity;
import com.obvomex.ObvoMex.ui.dialogs.BroadcastDeviceOptionDialog;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishOptionsDialog;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishTypeDialog;
import com.obvomex.ObvoMex.ui.dialogs.SingleSelectBottomSheet;
import com.obvomex.ObvoMex.ui.dialogs.SubscriptionSelectBottomSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelfPublishFlowTest extends AppTestBase {
    /**
     * Set by openTypeDialog or directly by a test. Calling openTypeDialog again replaces it with a
     * new HomeActivity.
     */
    private HomeActivity activity;

    /** Opens the type dialog on the home screen and waits for its buttons. */
    private SelfPublishTypeDialog openTypeDialog() {
        activity = Robolectric.setupActivity(HomeActivity.class);
        click(activity.findViewById(R.id.btn_publish));
        SelfPublishTypeDialog dialog = (SelfPublishTypeDialog) latestDialog();
        // fab_video_chat becomes visible only after the levels arrive, so the test waits on it
        // before clicking any button.
        waitFor(() -> dialog.findViewById(R.id.fab_video_chat).getVisibility() == View.VISIBLE);
        return dialog;
    }

    private View optionsView() {
        // Looked up again on each call, not cached. It gives null, and then an exception, unless a
        // button other than video chat has opened the options.
        DialogFragment options = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SelfPublishOptionsDialog.TAG);
        return options.requireView();
    }

    /**
     * Robolectric does no layout pass of its own, so without this measure and layout the
     * RecyclerView has no view holders and the lookup returns null.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void typeDialogShowsItsFiveButtonsOnceTheLevelsArrive() {
        SelfPublishTypeDialog dialog = openTypeDialog();
        for (int id : new int[]{R.id.fab_audio, R.id.fab_pic, R.id.fab_video, R.id.fab_chat, R.id.fab_video_chat}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        // These counts and prices are the ones the test server sends from self_publish/options.
        assertEquals(3, AppDelegate.getInstance().getSubscriptionLevelList().size());
        assertEquals(Arrays.asList("0.99", "2.99", "4.99"), AppDelegate.getInstance().getSinglePurchasesList());
    }

    @Test
    public void typeDialogClosesWithTheServersErrorWhenTheLevelsFail() {
        // The server answers this path with 500 and the error "Service unavailable". The dialog
        // toasts that text and closes itself, and the levels list stays null.
        server.failing.add("/self_publish/options");
        activity = Robolectric.setupActivity(HomeActivity.class);
        SelfPublishTypeDialog dialog = new SelfPublishTypeDialog(activity);
        dialog.show();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Service unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(AppDelegate.getInstance().getSubscriptionLevelList());
    }

    @Test
    public void videoChatLeadsToTheDeviceChoiceAndOtherButtonsToTheOptions() {
        SelfPublishTypeDialog dialog = openTypeDialog();
        click(dialog.findViewById(R.id.fab_video_chat));
        assertTrue(latestDialog() instanceof BroadcastDeviceOptionDialog);
        assertFalse(dialog.isShowing());

        // The first dialog closed after its choice, so a new one is shown for the audio button.
        dialog = new SelfPublishTypeDialog(activity);
        dialog.show();
        click(dialog.findViewById(R.id.fab_audio));
        assertFalse(dialog.isShowing());
        assertTrue(optionsView().isShown());
    }

    @Test
    public void sheetsReportTheChoiceOnApplyAndNothingOnClose() {
        activity = Robolectric.setupActivity(HomeActivity.class);
        List<Object> reported = new ArrayList<>();
        SingleSelectBottomSheet single = new SingleSelectBottomSheet(activity);
        single.setOnItemSelectedListener((item, position) -> reported.add(item + "@" + position));
        // Clicking row 1 after row 0 replaces the choice. Close reports nothing, and apply reports
        // the last row as item@position and dismisses the sheet.
        single.addItems(Arrays.asList("0.99", "2.99"), -1);
        single.show();
        clickRow(single.findViewById(R.id.rv_options), 0);
        clickRow(single.findViewById(R.id.rv_options), 1);
        click(single.findViewById(R.id.iv_close));
        assertTrue(reported.isEmpty());
        click(single.findViewById(R.id.tv_apply));
        assertEquals(Arrays.asList("2.99@1"), reported);
        assertFalse(single.isShowing());

        // Opening the type dialog loads the levels into AppDelegate, which the levels sheet is
        // filled from. It also replaces the activity.
        openTypeDialog();
        SubscriptionSelectBottomSheet levels = new SubscriptionSelectBottomSheet(activity);
        levels.setOnItemSelectedListener((items, position) -> reported.add(items.size() + "@" + position));
        levels.addItems(AppDelegate.getInstance().getSubscriptionLevelList(), null);
        levels.show();
        RecyclerView rows = levels.findViewById(R.id.rv_options);
        // Rows toggle: 0 on, 2 on, 0 off, so one level is left. Apply then reports a list of size
        // 1 with position -1.
        clickRow(rows, 0);
        clickRow(rows, 2);
        clickRow(rows, 0);
        click(levels.findViewById(R.id.iv_close));
        // Still only the single sheet's entry, so closing the levels sheet reported nothing.
        assertEquals(1, reported.size());
        click(levels.findViewById(R.id.tv_apply));
        assertEquals("1@-1", reported.get(1));
    }

    @Test
    public void publishingAPictureWithTwoLevelsCreatesItOnTheServer() {
        click(openTypeDialog().findViewById(R.id.fab_pic));
        ((EditText) optionsView().findViewById(R.id.et_title)).setText("Soundcheck");
        click(optionsView().findViewById(R.id.tv_who_can_see));
        SubscriptionSelectBottomSheet sheet = (SubscriptionSelectBottomSheet) latestDialog();
        clickRow(sheet.findViewById(R.id.rv_options), 0);
        clickRow(sheet.findViewById(R.id.rv_options), 1);
        click(sheet.findViewById(R.id.tv_apply));
        // Choosing levels 0 and 1 makes the row show their names joined by a comma.
        assertEquals("Fans, Supporters", ((TextView) optionsView().findViewById(R.id.tv_who_can_see)).getText().toString());

        click(optionsView().findViewById(R.id.tv_who_can_see));
        RecyclerView reopened = latestDialog().findViewById(R.id.rv_options);
        // The sheet reopens with the earlier picks checked. Unchecking row 0 leaves row 1 checked,
        // and closing discards the change, because the post below still sends [1,2].
        clickRow(reopened, 0);
        assertTrue(((android.widget.Checkable) reopened.findViewHolderForAdapterPosition(1).itemView).isChecked());
        click(latestDialog().findViewById(R.id.iv_close));

        click(optionsView().findViewById(R.id.tv_price));
        // Row 2 of the single purchases is 4.99, shown with a dollar sign on the price row.
        clickRow(latestDialog().findViewById(R.id.rv_options), 2);
        click(latestDialog().findViewById(R.id.tv_apply));
        assertEquals("$4.99", ((TextView) optionsView().findViewById(R.id.tv_price)).getText().toString());

        click(optionsView().findViewById(R.id.tv_publish));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.text_published), ShadowToast.getTextOfLatestToast());
        // The server's first recorded post. The picture button sets type IMAGE, the chosen levels
        // go as ids [1,2] and the price goes as a string.
        JsonObject content = server.posts.get(0).getAsJsonObject("content");
        assertEquals("Soundcheck", content.get("title").getAsString());
        assertEquals("IMAGE", content.get("type").getAsString());
        assertEquals("[1,2]", content.get("subscription_level_ids").toString());
        assertEquals("4.99", content.get("price").getAsString());
        // After a successful publish the options dialog fragment is removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SelfPublishOptionsDialog.TAG));
    }

    @Test
    public void publishingWithoutATitleShowsTheServersMessage() {
        click(openTypeDialog().findViewById(R.id.fab_chat));
        // With no title the server answers 400 with its own message. The toast shows that text,
        // nothing is recorded and the options stay open.
        click(optionsView().findViewById(R.id.tv_publish));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A post needs a title", ShadowToast.getTextOfLatestToast());
        assertTrue(server.posts.isEmpty());
        assertTrue(optionsView().isShown());
    }
}
