/*
 * Checks the home screen's merchandise list and the product page behind it. Cards are read by
 * measuring and laying out the RecyclerView by hand, because the test has no real window. The
 * product page's binding is recovered from its root view through DataBindingUtil. One test binds a
 * single view holder twice to check that a reused card drops the previous item's text and image.
 */
package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.databinding.FragmentProductVariantBinding;
import com.obvomex.ObvoMex.ui.activity.HomeActivity;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseHomeScreenAdapter;
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class HomeScreenTest extends AppTestBase {

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static View card(RecyclerView feed, int position) {
        // An exact 400 px width with an unspecified height, then a 5000 px tall layout, gives all
        // three cards a view holder; without a layout pass findViewHolderForAdapterPosition
        // returns null.
        feed.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
        feed.layout(0, 0, 400, 5000);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void productVariantBindingInflatesThroughDataBindingUtil() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        FragmentProductVariantBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_product_variant, null, false);
        // The binding's fields must carry the layout's custom text view classes, not plain
        // TextViews.
        assertTrue(binding.tvPName instanceof RobotoBoldTextView);
        assertTrue(binding.tcvPrice instanceof RobotoRegularTextView);
        assertSame(binding.llRoot, binding.getRoot());
        assertNull(binding.getRoot().getTag());
        // getBinding returning this same object is what lets the buy test reach the product page
        // from its ll_root view.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }

    @Test
    public void homeListsTheServersMerchandiseAsCards() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView feed = activity.findViewById(R.id.rv_merchandise);
        // The adapter fills from a server request, so the count of three is awaited rather than
        // read at once.
        waitFor(() -> feed.getAdapter().getItemCount() == 3);
        View poster = card(feed, 0), vinyl = card(feed, 1), pass = card(feed, 2);
        assertEquals("Tour Poster", text(poster, R.id.tvProductTitle));
        // The first card is a plain item: default buy label, no lock layer and no discount row.
        assertEquals(string(R.string.text_buy_now), text(poster, R.id.btnBuy));
        assertEquals(View.GONE, poster.findViewById(R.id.locked_layout).getVisibility());
        assertEquals(View.GONE, poster.findViewById(R.id.rl_merchandise_discount_layout).getVisibility());
        assertEquals("Pre-order", text(vinyl, R.id.btnBuy));
        // The third card is locked: its button shows the price, the VIP line shows the discounted
        // price, and the button text is opaque white (0xFFFFFFFF).
        assertEquals("Buy for $12.50", text(pass, R.id.btnBuy));
        assertEquals(View.VISIBLE, pass.findViewById(R.id.locked_layout).getVisibility());
        assertEquals("VIP price: $10.00", text(pass, R.id.tv_vip_discount_info));
        assertEquals(0xFFFFFFFF, ((TextView) pass.findViewById(R.id.btnBuy)).getCurrentTextColor());
    }

    @Test
    public void buyOpensTheProductPageOfThatItem() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView feed = activity.findViewById(R.id.rv_merchandise);
        waitFor(() -> feed.getAdapter().getItemCount() == 3);
        // Buying from the third card opens that item's product page in the same activity, read
        // back through its binding.
        click(card(feed, 2).findViewById(R.id.btnBuy));
        FragmentProductVariantBinding page = DataBindingUtil.getBinding(activity.findViewById(R.id.ll_root));
        assertEquals("Backstage Pass", page.tvPName.getText().toString());
        assertEquals("$12.50", page.tcvPrice.getText().toString());
        assertEquals("Meet the crew", page.tvTitle.getText().toString());
        assertEquals("Meet the crew. Ships worldwide.", page.tvDescription.getText().toString());
        assertEquals(View.VISIBLE, page.ivEmptyView.getVisibility());
    }

    @Test
    public void aRecycledCardShowsNothingOfThePreviousItem() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView feed = activity.findViewById(R.id.rv_merchandise);
        MerchandiseHomeScreenAdapter adapter = (MerchandiseHomeScreenAdapter) feed.getAdapter();
        Gson gson = new Gson();
        NewsFeedItem shirt = gson.fromJson("{\"content\":{\"id\":1,\"title\":\"Shirt\",\"caption\":\"Cotton\","
                + "\"images\":{\"thumbnail\":{\"originalUrl\":\"http://localhost:8080/shirt.png\"}}}}", NewsFeedItem.class);
        NewsFeedItem bare = gson.fromJson("{\"content\":{\"id\":2,\"title\":\"\",\"caption\":\"\","
                + "\"images\":{\"thumbnail\":{\"originalUrl\":\"\"}}}}", NewsFeedItem.class);
        adapter.notifyData(Arrays.asList(shirt, bare));
        // Passing view type 0 and calling bind directly lets one holder serve both items, as
        // recycling would.
        MerchandiseHomeScreenAdapter.EventsViewHolder holder = adapter.createViewHolder(feed, 0);
        adapter.bindViewHolder(holder, 0);
        ImageView picture = holder.itemView.findViewById(R.id.iv_productImage);
        // Binding an item with a thumbnail URL leaves a tag on the image view; the test then gives
        // it a bitmap as well.
        assertNotNull(picture.getTag());
        picture.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // Rebinding the same holder to an item with an empty title, caption and image URL must
        // clear the text, the drawable and the tag.
        adapter.bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.tvProductTitle));
        assertEquals("", text(holder.itemView, R.id.tvProductCaption));
        assertNull(picture.getDrawable());
        assertNull(picture.getTag());
    }
}
