package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.StreamaxiaBroadcastFragment;
import com.obvomex.ObvoMex.ui.fragment.LiveVideoCommentListFragmet;
import com.obvomex.ObvoMex.utils.ConversionHelper;

/**
 * The live broadcast: the camera full screen with the item's live chat over its lower part.
 * Extras: "rtml_url", "newsfeeditem" and "is_live_chat_owner".
 */
public class StreamaxiaBroadcastActivity extends ParentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streamaxia_broadcast);
        if (savedInstanceState == null) {
            NewsFeedItem item = (NewsFeedItem) ConversionHelper.objectFromBundle(getIntent().getBundleExtra("newsfeeditem"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.broadcast_container, new StreamaxiaBroadcastFragment())
                    .add(R.id.chat_container, LiveVideoCommentListFragmet.newInstance(String.valueOf(item.getContent().getId())))
                    .commit();
        }
    }

    /**
     * Leaving goes through the broadcast fragment, which asks a chat owner first.
     */
    @Override
    public void onBackPressed() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("liveVideoChatEnd"));
    }
}
