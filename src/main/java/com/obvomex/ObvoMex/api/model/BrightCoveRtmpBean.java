/*
 * Answer of brightcove/rtmp_url: Gson fills rtmpUrl from the body, and a caller can set
 * broadCastType afterwards through its setter.
 */
package com.obvomex.ObvoMex.api.model;

import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.enums.BroadCastType;

public class BrightCoveRtmpBean extends Response {
    private String rtmpUrl;
    private BroadCastType broadCastType;

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public BroadCastType getBroadCastType() {
        return broadCastType;
    }

    public void setBroadCastType(BroadCastType broadCastType) {
        this.broadCastType = broadCastType;
    }
}
