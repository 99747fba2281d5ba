/*
 * A chat message that Gson fills from the live chat messages answer and also writes as the body
 * when a message is posted; the setters let a new message be assembled before posting. Derived
 * getters turn raw fields into what the chat list shows: the author as a User, a verified flag and
 * a label with a fallback.
 */
package com.obvomex.ObvoMex.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obvomex.ObvoMex.R;

/**
 * A live chat message, as the server lists it and as LiveVideoChatAdapter shows it.
 */
public class DiscussionMessage {
    private String objectId;
    private String groupId;
    private String text;
    private String createdById;
    private String createdByUsername;
    private String createdDate;
    private String userImage;
    private String userImageThumb;
    /**
     * Kept as text: only the exact lower-case string true counts as verified, and null or any
     * other spelling means not verified.
     */
    private String isVerified;
    private String verified_user_label;
    private String verified_user_icon;
    private int cached_votes_score;
    private boolean hasRead;
    private boolean tagged;
    /**
     * Marked transient, so Gson neither reads nor posts it; it only carries a decoded image in
     * memory.
     */
    private transient Bitmap bitmap;

    public User getCreatedByUser() {
        // Builds a new User on each call from the author fields, using the thumbnail address
        // rather than userImage as the photo.
        return new User(createdById, createdByUsername, userImageThumb);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByUsername() {
        return createdByUsername;
    }

    public void setCreatedByUsername(String createdByUsername) {
        this.createdByUsername = createdByUsername;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserImageThumb(String userImageThumb) {
        this.userImageThumb = userImageThumb;
    }

    public boolean isUserVerified() {
        return "true".equals(isVerified);
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getVerified_user_label(Context context) {
        // An empty or absent label falls back to the text_verified string resource.
        return TextUtils.isEmpty(verified_user_label) ? context.getString(R.string.text_verified) : verified_user_label;
    }

    public String getVerified_user_icon() {
        return verified_user_icon;
    }

    public int getCached_votes_score() {
        return cached_votes_score;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
