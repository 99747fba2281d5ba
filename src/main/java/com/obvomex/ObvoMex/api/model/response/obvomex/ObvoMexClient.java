/*
 * The client's settings, nested under the client key of session.json and read by Gson.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.HomeScreenBean;

/**
 * The client's settings, read from session.json.
 */
public class ObvoMexClient {
    /**
     * Fields named with underscores must keep those names, because Gson maps each field to the
     * JSON key of exactly the same name; so live_streaming_icon and home_screen are the keys it
     * reads.
     */
    private String live_streaming_icon;
    private String primaryColor;
    private boolean makemojiEnabled;
    private HomeScreenBean home_screen;
    private SelfPublishPostSetting selfPublishPostSetting;

    public String getLive_streaming_icon() {
        return live_streaming_icon;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public boolean isMakemojiEnabled() {
        return makemojiEnabled;
    }

    public HomeScreenBean getHome_screen() {
        return home_screen;
    }

    public SelfPublishPostSetting getSelfPublishPostSetting() {
        return selfPublishPostSetting;
    }
}
