/*
 * Holds only a discussion group's id, set by the constructor with no setter.
 */
package com.obvomex.ObvoMex.dao;

public class UserDiscussionGroup {
    private String objectId;

    public UserDiscussionGroup(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
