package com.valbetia.aecnewstoday.utils;

import com.valbetia.aecnewstoday.model.PostModelAuthor;
import com.valbetia.aecnewstoday.model.PostModelCategory;
import com.valbetia.aecnewstoday.model.PostModelThumbnailImages;

import java.util.List;

/**
 * One post of a portal search or slug answer, as Gson reads it; field names are the portal's JSON
 * keys. author and thumbnail_images are null when the post has none.
 */
public class PostDetail {
    private int id;
    private String url;
    private String title;
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss", so string order is date order.
     */
    private String date;
    private PostModelAuthor author;
    private List<PostModelCategory> categories;
    private PostModelThumbnailImages thumbnail_images;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public PostModelAuthor getAuthor() {
        return author;
    }

    public List<PostModelCategory> getCategories() {
        return categories;
    }

    public PostModelThumbnailImages getThumbnail_images() {
        return thumbnail_images;
    }
}
