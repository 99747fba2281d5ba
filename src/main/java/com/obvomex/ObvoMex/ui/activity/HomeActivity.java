/*
 * Shows the merchandise feed: onCreate sets up the list, requests the feed and fills the adapter
 * when the answer arrives. A buy action lands in onBuyNowClicked, which stacks the product variant
 * screen over the feed.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ItemsResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseHomeScreenAdapter;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishTypeDialog;
import com.obvomex.ObvoMex.ui.fragment.ProductVariantFragment;

/**
 * The start: the merchandise feed as cards, and a publish button that opens the self-publish flow.
 */
public class HomeActivity extends ParentBaseActivity implements OnMerchandiseClick {
    private MerchandiseHomeScreenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        RecyclerView rvMerchandise = findViewById(R.id.rv_merchandise);
        rvMerchandise.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MerchandiseHomeScreenAdapter(this, this, null);
        rvMerchandise.setAdapter(adapter);
        findViewById(R.id.btn_publish).setOnClickListener(v -> new SelfPublishTypeDialog(this).show());
        RestContext.getMerchandiseFeed(response -> {
            if (response.isSuccess()) {
                // Runs on the main thread because RestContext posts there; the cast holds because
                // getMerchandiseFeed parses into ItemsResponse<NewsFeedItem>.
                adapter.notifyData(((ItemsResponse<NewsFeedItem>) response).getItems());
            } else {
                // On failure RestContext always sets a RestError with a message, taken from the
                // server, the status line or the exception.
                Toast.makeText(this, response.getRestError().getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBuyNowClicked(int position, NewsFeedItem newsFeedItem) {
        // add rather than replace keeps the feed underneath, and the back stack entry lets Back
        // remove the fragment and return to the feed.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ProductVariantFragment.newInstance(newsFeedItem))
                .addToBackStack(null)
                .commit();
    }
}
