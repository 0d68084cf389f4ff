/*
 * Pairs two image descriptors, a thumbnail and a full variant, each with its own type. Both start
 * null and are stored and returned as given.
 */
package com.valbetia.aecnewstoday.model;

public class PostModelThumbnailImages {
    private PostModelThumbnailImagesThumbnail thumbnail;
    private PostModelThumbnailImagesFull full;

    public PostModelThumbnailImagesThumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(PostModelThumbnailImagesThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public PostModelThumbnailImagesFull getFull() {
        return full;
    }

    public void setFull(PostModelThumbnailImagesFull full) {
        this.full = full;
    }
}
