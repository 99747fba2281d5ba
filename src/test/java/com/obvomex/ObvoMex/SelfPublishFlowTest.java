package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvomex.ObvoMex.ui.activity.HomeActivity;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishTypeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelfPublishFlowTest extends AppTestBase {

    @Test
    public void typeDialogShowsItsButtonsOnceTheLevelsArrive() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        SelfPublishTypeDialog dialog = new SelfPublishTypeDialog(activity);
        dialog.show();
        View audio = dialog.findViewById(R.id.fab_audio);
        waitFor(() -> audio.getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.fab_audio, R.id.fab_pic, R.id.fab_video, R.id.fab_chat, R.id.fab_video_chat}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        assertEquals(3, AppDelegate.getInstance().getSubscriptionLevelList().size());
        assertTrue(dialog.isShowing());
    }
}
