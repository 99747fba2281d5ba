/*
 * Reports a merchandise card's buy action; HomeActivity opens ProductVariantFragment for it.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

public interface OnMerchandiseClick {
    void onBuyNowClicked(int position, NewsFeedItem newsFeedItem);
}
