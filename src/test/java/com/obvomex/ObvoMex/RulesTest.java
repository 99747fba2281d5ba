/*
 * Builds each input directly and checks what the code returns: the order and ids that
 * LiveVideoChatAdapter keeps as batches and local messages arrive, the labels DateUtils gives for
 * dates that ConversionHelper wrote, StringUtils prices, the VIP price row that DiscountCodeUtils
 * shows or hides, and the error VimeoExtractor sends back. Only the Vimeo test waits, polling with
 * the base class's waitFor until its listener fills a one-slot array.
 */
package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.ui.adapter.LiveVideoChatAdapter;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.DiscountCodeUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.OnVimeoExtractionListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoExtractor;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoVideo;
import com.obvomex.backend.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The rules the screens rest on: chat ordering and ids, time ago, prices and discounts, and the
 * Vimeo extractor's failure path.
 */
public class RulesTest extends AppTestBase {
    /**
     * Robolectric's application context, which the adapter, the views and the date labels all use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets only the id and the text, so ordering and merging turn on those two fields alone.
     */
    private static DiscussionMessage message(String id, String text) {
        DiscussionMessage message = new DiscussionMessage();
        message.setObjectId(id);
        message.setText(text);
        return message;
    }

    /**
     * Reads ids in the adapter's display order, so each assertion checks what the list would show.
     */
    private static List<String> ids(LiveVideoChatAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(adapter.getItem(i).getObjectId());
        return ids;
    }

    @Test
    public void chatBatchesGoFirstWithoutRepeatsAndLocalMessagesTakeTheServerId() {
        LiveVideoChatAdapter adapter = new LiveVideoChatAdapter(context, new UserDiscussionGroup("7"), null);
        adapter.addOrUpdateItems(Arrays.asList(message("c", "C")));
        // The first batch held only c, so this result means the new batch goes in front, the
        // repeated c is not added twice and the end-chat message is not listed.
        adapter.addOrUpdateItems(Arrays.asList(message("a", "A"), message("c", "C"), message("b", "B"),
                message("e", BackendServer.END_CHAT_KEY)));
        assertEquals(Arrays.asList("a", "b", "c"), ids(adapter));

        // Local ids count up from local_0 within one adapter, and the local messages come after a,
        // b and c.
        String first = adapter.addLocalMessage("mine", null, false);
        String second = adapter.addLocalMessage("again", null, false);
        assertEquals(Arrays.asList("local_0", "local_1"), Arrays.asList(first, second));
        adapter.updateItemId(first, message("s1", "mine"));
        // s2 arrives from the server before its local copy is renamed, so it goes to the front as
        // a new batch: s2, a, b, c, s1, local_1.
        adapter.addOrUpdateItems(Arrays.asList(message("s2", "again")));
        // Renaming local_1 to an id that is already listed drops the local row instead of adding a
        // second s2.
        adapter.updateItemId(second, message("s2", "again"));
        assertEquals(Arrays.asList("s2", "a", "b", "c", "s1"), ids(adapter));
    }

    @Test
    public void timeAgoCountsMinutesHoursAndDays() {
        long now = System.currentTimeMillis();
        String[] expected = {"now", "5 min ago", "3 h ago", "2 d ago"};
        // Each offset passes its unit by a little, so it is not cut to the unit below: 5 min + 1 s
        // gives 5 min, and 50 h gives 2 d because days are counted whole (50 / 24 = 2).
        long[] ago = {10_000, 5 * 60_000 + 1000, 3 * 3_600_000 + 1000, 50 * 3_600_000};
        for (int i = 0; i < ago.length; i++) {
            String date = ConversionHelper.formatAffinityDate(new Date(now - ago[i]));
            assertEquals(expected[i], DateUtils.timeDiffBetweenNow(date, context));
        }
        // Text that does not parse and null both give an empty label, not an exception.
        assertEquals("", DateUtils.timeDiffBetweenNow("yesterday", context));
        assertEquals("", DateUtils.timeDiffBetweenNow(null, context));
    }

    @Test
    public void pricesAndVipDiscountsFollowTheItem() {
        // A number gets dollar sign, grouping and two decimals, while other text comes back
        // unchanged.
        assertEquals("$1,200.00", StringUtils.formatPrice("1200"));
        assertEquals("on request", StringUtils.formatPrice("on request"));

        RelativeLayout layout = new RelativeLayout(context);
        TextView info = new TextView(context);
        // Each case is percent, price and expected label. For example 20 % off 50 leaves 40, shown
        // as $40.00. The same layout is reused, so the GONE cases also show that the method hides
        // a row an earlier case had shown.
        String[][] cases = {{"20", "50", "VIP price: $40.00"}, {"0", "50", null}, {"20", "soon", null}};
        for (String[] c : cases) {
            // Gson fills only content.vipDiscountPercent, the one field these cases vary.
            NewsFeedItem item = new Gson().fromJson("{\"content\":{\"vipDiscountPercent\":" + c[0] + "}}", NewsFeedItem.class);
            DiscountCodeUtils.checkIfMerchandiseVipDiscountExist(context, item, c[1], layout, info, new LinearLayout(context), false);
            assertEquals(c[2] == null ? View.GONE : View.VISIBLE, layout.getVisibility());
            if (c[2] != null) assertEquals(c[2], info.getText().toString());
        }
    }

    @Test
    public void vimeoReportsAFailureForAUrlWithoutAVideo() {
        Throwable[] failure = new Throwable[1];
        VimeoExtractor.getInstance().fetchVideoWithURL("https://vimeo.com/channels/staff", null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(VimeoVideo video) {
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure[0] = throwable;
            }
        });
        // A one-slot array holds the throwable because the listener can only capture effectively
        // final locals.
        waitFor(() -> failure[0] != null);
        assertTrue(failure[0].getMessage().contains("No Vimeo video id"));
    }
}
