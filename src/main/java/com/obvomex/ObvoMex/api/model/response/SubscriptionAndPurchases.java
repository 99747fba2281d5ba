/*
 * Answer of self_publish/options: Gson fills both lists from the body's singlePurchases and
 * subscriptionLevels keys, and AppDelegate can cache them.
 */
package com.obvomex.ObvoMex.api.model.response;

import java.util.List;

public class SubscriptionAndPurchases extends Response {
    private List<String> singlePurchases;
    private List<SubscriptionLevelBean> subscriptionLevels;

    public List<String> getSinglePurchases() {
        return singlePurchases;
    }

    public List<SubscriptionLevelBean> getSubscriptionLevels() {
        return subscriptionLevels;
    }
}
