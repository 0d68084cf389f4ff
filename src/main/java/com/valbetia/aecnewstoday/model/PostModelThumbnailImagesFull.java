package com.valbetia.aecnewstoday.model;

/**
 * The full-size image of a post; url is null when the portal sent none.
 */
public class PostModelThumbnailImagesFull {
    private String url;

    public String getUrl() {
        return url;
    }
}
