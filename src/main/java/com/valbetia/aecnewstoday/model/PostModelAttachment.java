package com.valbetia.aecnewstoday.model;

/**
 * A media file attached to a post; parent is the id of the post it belongs to.
 */
public class PostModelAttachment {
    private int parent;

    public int getParent() {
        return parent;
    }
}
