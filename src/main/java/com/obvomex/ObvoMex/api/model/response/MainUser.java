/*
 * Profile image addresses, full size and thumbnail, of the session's mainUser entry.
 */
package com.obvomex.ObvoMex.api.model.response;

public class MainUser {
    private String imgUrl;
    private String thumbImgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }
}
