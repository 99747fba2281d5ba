/*
 * An account: id, name and thumbnail address come from the constructor, and tagged has no setter,
 * so it stays false unless Gson fills it from JSON.
 */
package com.obvomex.ObvoMex.dao;

public class User {
    private String objectId;
    private String username;
    private boolean tagged;
    private String photoThumbUrl;

    public User(String objectId, String username, String photoThumbUrl) {
        this.objectId = objectId;
        this.username = username;
        this.photoThumbUrl = photoThumbUrl;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUsername() {
        return username;
    }

    public boolean getTagged() {
        return tagged;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }
}
