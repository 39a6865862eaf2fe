/*
 * Holds the data for one share action: title, link, text, a first-share flag, an associated User,
 * an object id and an optional bitmap. Within this class, title, url, content and firstShare have
 * getters but no setters.
 */
package com.meltavio.freelance.domain.common;

import android.graphics.Bitmap;

import com.meltavio.freelance.domain.User;

public class ShareInfo {
    private String title;
    private String url;
    private String content;
    private boolean firstShare;
    private User treasure;
    private long objectId;
    private Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public boolean isFirstShare() {
        return firstShare;
    }

    public User getTreasure() {
        return treasure;
    }

    public void setTreasure(User treasure) {
        this.treasure = treasure;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public long getObjectId() {
        return objectId;
    }

    /**
     * The bitmap is held by reference and is not copied or recycled here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
