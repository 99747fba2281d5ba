/*
 * A subscription level with a numeric id and a name, filled by Gson.
 */
package com.obvomex.ObvoMex.api.model.response;

public class SubscriptionLevelBean {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
