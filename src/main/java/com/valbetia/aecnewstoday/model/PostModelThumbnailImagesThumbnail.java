package com.valbetia.aecnewstoday.model;

/**
 * The small image of a post. Gson fills url, but the app only shows the full-size entry.
 */
public class PostModelThumbnailImagesThumbnail {
    private String url;
}
